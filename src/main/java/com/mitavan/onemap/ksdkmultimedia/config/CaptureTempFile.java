package com.mitavan.onemap.ksdkmultimedia.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The capture screen's working file: the camera writes the photo or video of one capture into it.
 */
public class CaptureTempFile {
    public static File tempFile;

    public static void init(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        try {
            tempFile = File.createTempFile("capture_", ".tmp", dir);
        } catch (IOException e) {
            tempFile = new File(dir, "capture_" + System.currentTimeMillis() + ".tmp");
        }
    }
}
