package com.garralin.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a JPEG copy of an image no larger than a given size.
 */
public class ImageCompressUtils {

    /**
     * Encodes src as JPEG into dst, starting at quality and stepping down by 10 until the file
     * fits in maxKb kilobytes (or quality reaches 10). Returns dst, or null when src can't be
     * decoded or dst can't be written.
     */
    public static String compressImage(String src, String dst, int quality, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int q = quality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        while (out.size() > maxKb * 1024 && q > 10) {
            q -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            out.writeTo(fos);
            return dst;
        } catch (IOException e) {
            return null;
        }
    }
}
