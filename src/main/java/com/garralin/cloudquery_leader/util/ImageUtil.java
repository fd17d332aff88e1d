package com.garralin.cloudquery_leader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures kept as bytes, written to storage. */
public class ImageUtil {

    /** Writes the picture's bytes to dir/fileName, making the folder if needed. */
    public static void saveToSDCard(byte[] data, String dir, String fileName) throws IOException {
        if (data == null) {
            throw new IOException("没有图片数据");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(data);
        }
    }

    /** The bitmap turned by the angle (degrees, clockwise); the same bitmap for 0, null for none. */
    public static Bitmap rotateImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture file decoded to a thumbnail of about width x height (kept in proportion); null when unreadable. */
    public static Bitmap getThumbBitmap(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth / width, bounds.outHeight / height));
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return null;
        }
        float scale = Math.min((float) width / sampled.getWidth(), (float) height / sampled.getHeight());
        if (scale >= 1) {
            return sampled;
        }
        return Bitmap.createScaledBitmap(sampled, Math.max(1, Math.round(sampled.getWidth() * scale)),
                Math.max(1, Math.round(sampled.getHeight() * scale)), true);
    }

    /** Writes the bitmap as a JPEG to dir/fileName, making the folder if needed. */
    public static void saveBitmapFile(Bitmap bitmap, String dir, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("没有图片数据");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
