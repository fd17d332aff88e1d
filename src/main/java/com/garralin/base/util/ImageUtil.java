package com.garralin.base.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * JPEG writing under the name some callers use; same behaviour as BitmapUtil.
 */
public class ImageUtil {

    public static boolean compressToFile(Bitmap bitmap, File file, int quality) {
        return BitmapUtil.compressToFile(bitmap, file, quality);
    }
}
