package com.belrorio.HiwearPlus.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Raw pixel access for the image converters.
 */
public class ImageUtils {

    /** The pixels as RGBA bytes (4 per pixel, row by row from the top), the raw input of ParTool. */
    public static byte[] getRawImageData(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
