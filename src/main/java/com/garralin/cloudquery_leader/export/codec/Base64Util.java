package com.garralin.cloudquery_leader.export.codec;

import android.util.Base64;

/** Base64 text of images and signatures (no line breaks), and back; null or bad text gives no bytes. */
public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
