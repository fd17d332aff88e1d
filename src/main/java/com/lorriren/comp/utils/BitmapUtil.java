package com.lorriren.comp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes image bytes to files for the form widgets. */
public class BitmapUtil {

    /** Writes the bytes to the path (making its folder); the file, or null when it can't be written. */
    public static File byte2File(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
