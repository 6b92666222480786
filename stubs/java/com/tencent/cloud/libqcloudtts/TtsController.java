// Stand-in for Tencent Cloud's online speech synthesis (a cloud service): it makes the audio here
// instead of fetching it. Each sentence of the text becomes 16 kHz mono 16-bit PCM, one tone per
// character (silence for spaces), so the audio's length follows the text. The sentences reach the
// listener on the main thread one after another, 100 ms apart, as a stream from a server would;
// cancel drops those not yet delivered. Credentials, voice, language, codec and timeouts have no
// use here: the audio is always PCM.
package com.tencent.cloud.libqcloudtts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TtsController {
    public static final int SAMPLE_RATE = 16000;
    /** Milliseconds of audio for one character at speed 0. */
    private static final int CHAR_MS = 200;
    private static TtsController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TtsResultListener listener;
    private TtsMode mode;
    private float speed;
    private float volume = 1;

    public static TtsController getInstance() {
        if (instance == null)
            instance = new TtsController();
        return instance;
    }

    public static void release() {
        if (instance != null)
            instance.cancel();
        instance = null;
    }

    public void setSecretId(String secretId) {
    }

    public void setSecretKey(String secretKey) {
    }

    /** 0 is the normal pace; each unit up makes it a quarter faster, each unit down a quarter slower. */
    public void setOnlineVoiceSpeed(float speed) {
        this.speed = speed;
    }

    /** 1 is full loudness. */
    public void setOnlineVoiceVolume(float volume) {
        this.volume = volume;
    }

    public void setOnlineVoiceType(int voiceType) {
    }

    public void setOnlineVoiceLanguage(int language) {
    }

    public void setOnlineCodec(String codec) {
    }

    public void setConnectTimeout(int timeoutMs) {
    }

    public void setReadTimeout(int timeoutMs) {
    }

    public void init(Context context, TtsMode mode, TtsResultListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    public void synthesize(String text) {
        String sessionId = UUID.randomUUID().toString();
        long delay = 0;
        for (String sentence : text.split("(?<=[.!?;。！？；])")) {
            if (sentence.trim().isEmpty())
                continue;
            delay += 100;
            handler.postDelayed(() -> listener.onSynthesizeData(audio(sentence), sessionId, sentence, mode.ordinal()), delay);
        }
    }

    /** Drops the audio not yet delivered. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    private byte[] audio(String text) {
        int perChar = (int) (SAMPLE_RATE * CHAR_MS / 1000 / Math.max(0.25f, 1 + speed / 4));
        byte[] pcm = new byte[text.length() * perChar * 2];
        for (int c = 0; c < text.length(); c++) {
            char ch = text.charAt(c);
            double hz = Character.isWhitespace(ch) ? 0 : 180 + ch % 12 * 20;
            for (int i = 0; i < perChar; i++) {
                int s = (int) (volume * 8000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE));
                int at = 2 * (c * perChar + i);
                pcm[at] = (byte) s;
                pcm[at + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }
}
