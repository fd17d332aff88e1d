package com.garralin.cloudquery_leader.view.paint;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the signature image as a JPEG in the app's cache folder, for upload. init must come
 * before saveBitmap.
 */
public class PaintHelper {

    private static final String FILE_NAME = "paint_sign.jpg";
    private static File file;

    public static void init(Context context) {
        file = new File(context.getCacheDir(), FILE_NAME);
    }

    /** Writes the bitmap to the file, replacing what was there. */
    public static void saveBitmap(Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String getFilePath() {
        return file.getAbsolutePath();
    }
}
