package com.garralin.cloudquery_leader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Re-encodes photos as JPEG at a lower quality to make them smaller. */
public class ImgCompressUtil {

    /** Writes a JPEG copy of the image at srcPath to destPath; false if it can't be read or written. */
    public static boolean compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        return qualityCompress(bitmap, dest, quality);
    }

    /** Writes the bitmap to the file as a JPEG of the given quality (0-100). */
    public static boolean qualityCompress(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
