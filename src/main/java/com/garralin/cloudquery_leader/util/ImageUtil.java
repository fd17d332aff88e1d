package com.garralin.cloudquery_leader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures of the evidence camera and viewers: decode, rotate, thumbnail and save. */
public class ImageUtil {

    public static Bitmap decodeByteArray(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The bitmap turned by degrees (clockwise); the same bitmap for 0. */
    public static Bitmap rotateImageView(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The picture scaled down to fit width x height. */
    public static Bitmap getThumbBitmap(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        return b == null ? null : Bitmap.createScaledBitmap(b, width, height, true);
    }

    /** Writes the bytes as dir/name (the folder is made). */
    public static void saveToSDCard(byte[] data, String dir, String name) throws IOException {
        File d = new File(dir);
        d.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(d, name))) {
            out.write(data);
        }
    }

    /** Writes the bitmap as a JPEG dir/name; false when it could not be written. */
    public static boolean saveBitmapFile(Bitmap bitmap, String dir, String name) {
        File d = new File(dir);
        d.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(d, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
