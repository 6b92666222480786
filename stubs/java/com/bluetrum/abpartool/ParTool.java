package com.bluetrum.abpartool;

/**
 * Stand-in for the chip vendor's PAR converter (com.bluetrum.abpartool), which cannot be had: it
 * turns raw RGBA pixels into the watch's wallpaper payload, RGB565 runs. The payload is "PAR",
 * width and height (little-endian 16-bit), then one [count, colour low, colour high] triple per run
 * of up to 255 equal pixels.
 */
public class ParTool {

    /**
     * The PAR payload of width x height pixels given as RGBA bytes, or null when raw holds fewer
     * pixels. The three flags are the options the app leaves off; the stand-in has no other form.
     */
    public static byte[] rawToPar(byte[] raw, int width, int height, boolean flag1, boolean flag2, boolean flag3) {
        int n = width * height;
        if (raw == null || raw.length < n * 4) {
            return null;
        }
        byte[] out = new byte[7 + 3 * n];
        out[0] = 'P';
        out[1] = 'A';
        out[2] = 'R';
        out[3] = (byte) width;
        out[4] = (byte) (width >> 8);
        out[5] = (byte) height;
        out[6] = (byte) (height >> 8);
        int len = 7;
        for (int i = 0; i < n; ) {
            int colour = rgb565(raw, i);
            int run = 1;
            while (i + run < n && run < 255 && rgb565(raw, i + run) == colour) {
                run++;
            }
            out[len++] = (byte) run;
            out[len++] = (byte) colour;
            out[len++] = (byte) (colour >> 8);
            i += run;
        }
        return java.util.Arrays.copyOf(out, len);
    }

    private static int rgb565(byte[] raw, int pixel) {
        int r = raw[pixel * 4] & 0xff, g = raw[pixel * 4 + 1] & 0xff, b = raw[pixel * 4 + 2] & 0xff;
        return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
    }
}
