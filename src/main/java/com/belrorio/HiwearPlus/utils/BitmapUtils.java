package com.belrorio.HiwearPlus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap transforms and the writing of 24-bit BMP files for the DIY watch face.
 */
public class BitmapUtils {

    /** The PAR (RGB565) payload of the last picked wallpaper, for 8-byte devices; null if none. */
    private static byte[] bmp565Bytes;

    public static byte[] getBmp565Bytes() {
        return bmp565Bytes;
    }

    public static void setBmp565Bytes(byte[] bytes) {
        bmp565Bytes = bytes;
    }

    /** The bitmap turned by degrees (clockwise when positive); null stays null. */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A copy with corners rounded to radius pixels; outside the corners is transparent. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The bitmap re-encoded as JPEG at quality (0-100) and decoded again. */
    public static Bitmap compressImage(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Same JPEG re-encode as compressImage, used for each step of the PAR size search. */
    public static Bitmap compressImage2(Bitmap bitmap, int quality) {
        return compressImage(bitmap, quality);
    }

    /** All pixels as ARGB ints, row by row from the top. */
    public static int[] getPicturePixel(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The pixel array of a 24-bit BMP: rows bottom-up, each pixel as B, G, R, each row padded
     * with zeros to a multiple of 4 bytes.
     */
    public static byte[] addBMP_RGB_888(int[] pixels, int width, int height) {
        int rowSize = (width * 3 + 3) / 4 * 4;
        byte[] data = new byte[rowSize * height];
        for (int y = 0; y < height; y++) {
            int offset = (height - 1 - y) * rowSize;
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                data[offset++] = (byte) color;
                data[offset++] = (byte) (color >> 8);
                data[offset++] = (byte) (color >> 16);
            }
        }
        return data;
    }

    /** The 14-byte BMP file header: "BM", file size, two reserved zeros, offset of the pixels. */
    public static byte[] addBMPImageHeader(int fileSize, int offset) {
        byte[] header = new byte[14];
        header[0] = 'B';
        header[1] = 'M';
        putInt(header, 2, fileSize);
        putInt(header, 10, offset);
        return header;
    }

    /** The 40-byte BITMAPINFOHEADER of an uncompressed bottom-up 24-bit image. */
    public static byte[] addBMPImageInfosHeader(int width, int height, int dataSize) {
        byte[] info = new byte[40];
        putInt(info, 0, 40);
        putInt(info, 4, width);
        putInt(info, 8, height);
        info[12] = 1;   // planes
        info[14] = 24;  // bits per pixel
        putInt(info, 16, 0);  // BI_RGB, no compression
        putInt(info, 20, dataSize);
        putInt(info, 24, 2835);  // 72 dpi
        putInt(info, 28, 2835);
        return info;
    }

    /** Writes the bytes to dir/name.bmp, creating dir when missing. */
    public static void saveAsBmpPic(byte[] bytes, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".bmp"))) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Little-endian int at offset. */
    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
