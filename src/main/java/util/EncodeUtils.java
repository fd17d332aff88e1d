package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Text for EXIF fields, which hold ASCII only: UTF-8 in Base64. */
public final class EncodeUtils {
    private EncodeUtils() {
    }

    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
