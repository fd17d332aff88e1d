package com.garralin.cloudquery_leader.gallery.record;

import java.io.File;

/**
 * The folder where the press-to-talk button saves its recordings: the "record" folder inside the
 * media folder of the snap, plot or project being edited. Each screen sets it when it opens.
 */
public class GalleryRecordUtil {
    public static final String RECORD_DIR_NAME = "record";

    private static String recordDir;

    /** Makes dir/record and records there from now on. */
    public static void setRecordDir(String dir) {
        File f = new File(dir, RECORD_DIR_NAME);
        f.mkdirs();
        recordDir = f.getAbsolutePath();
        AudioManager.getInstance(recordDir).setDirPath(recordDir);
    }

    public static void ensureRecordDir(String dir) {
        setRecordDir(dir);
    }

    public static void initRecordDir(String dir) {
        setRecordDir(dir);
    }

    public static void setCurrentDir(String dir) {
        setRecordDir(dir);
    }

    public static void setPhotoSavePath(String dir) {
        setRecordDir(dir);
    }

    public static String getRecordDir() {
        return recordDir;
    }
}
