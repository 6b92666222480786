package com.belrorio.HiwearPlus.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * Date formats and text helpers of the app.
 */
public class StringUtils {

    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat yyyy_MM_ddHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    private static final Random RANDOM = new Random();

    /** The MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5Encode32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The number without its decimal part: "68.0" and "66.2" give "68" and "66". */
    public static String removeDecimal(String number) {
        int dot = number.indexOf('.');
        return dot < 0 ? number : number.substring(0, dot);
    }

    /** A random 8-digit number, the nonce of a request. */
    public static String getRandomNum() {
        return String.valueOf(10000000 + RANDOM.nextInt(90000000));
    }

    /** The text's UTF-8 bytes in Base64, as profile fields travel to and from the server. */
    public static String encodeInfo(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The bytes of a Base64 text from the server, such as a dial file or the profile. */
    public static byte[] decodeInfoToBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
