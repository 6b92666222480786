/*
 * Stand-in for the watch maker's native picture encoder (libwatchface), which cannot be had: it
 * encodes the DIY wallpaper for the watch as RGB565 runs. The payload is a 4-byte header (width,
 * height, little-endian 16-bit) and then one [count, colour low, colour high] triple per run of up
 * to 255 equal pixels, so a picture re-encoded at a lower quality, with fewer fine details, gives
 * fewer and longer runs.
 */
#include <jni.h>
#include <stdlib.h>

static unsigned char *payload;
static jint payloadLen;

static int rgb565(jint argb) {
    return ((argb >> 8) & 0xf800) | ((argb >> 5) & 0x07e0) | ((argb >> 3) & 0x001f);
}

/* Encodes the w x h ARGB pixels and keeps the payload for getPicData; returns its length. */
JNIEXPORT jint JNICALL Java_com_belrorio_HiwearPlus_function_dial_activity_WatchFaceEditActivity_getPicLen(
        JNIEnv *env, jobject self, jintArray data, jint w, jint h) {
    jsize n = (*env)->GetArrayLength(env, data);
    if (n > w * h) n = w * h;
    jint *px = (*env)->GetIntArrayElements(env, data, NULL);
    free(payload);
    payload = malloc(4 + 3 * (size_t) n);
    payload[0] = w & 0xff;
    payload[1] = (w >> 8) & 0xff;
    payload[2] = h & 0xff;
    payload[3] = (h >> 8) & 0xff;
    payloadLen = 4;
    for (jsize i = 0; i < n;) {
        int colour = rgb565(px[i]);
        int run = 1;
        while (i + run < n && run < 255 && rgb565(px[i + run]) == colour) run++;
        payload[payloadLen++] = run;
        payload[payloadLen++] = colour & 0xff;
        payload[payloadLen++] = colour >> 8;
        i += run;
    }
    (*env)->ReleaseIntArrayElements(env, data, px, JNI_ABORT);
    return payloadLen;
}

/* Copies the last payload, at most dataLen bytes, into data, four little-endian bytes an int;
 * returns the number of bytes copied. */
JNIEXPORT jint JNICALL Java_com_belrorio_HiwearPlus_function_dial_activity_WatchFaceEditActivity_getPicData(
        JNIEnv *env, jobject self, jintArray data, jint dataLen) {
    jint len = dataLen < payloadLen ? dataLen : payloadLen;
    jsize ints = (len + 3) / 4;
    if (ints > (*env)->GetArrayLength(env, data)) ints = (*env)->GetArrayLength(env, data);
    jint *out = (*env)->GetIntArrayElements(env, data, NULL);
    for (jsize i = 0; i < ints; i++) {
        unsigned int v = 0;
        for (int b = 3; b >= 0; b--) {
            int at = i * 4 + b;
            v = (v << 8) | (at < len ? payload[at] : 0);
        }
        out[i] = (jint) v;
    }
    (*env)->ReleaseIntArrayElements(env, data, out, 0);
    return len;
}
