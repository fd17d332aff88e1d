package com.garralin.cloudquery_leader.gallery.record;

/** The same recording folder as GalleryRecordUtil, under the names the cloud and patrol screens use. */
public class GalleryRecordManager {
    public static void setMediaDir(String dir) {
        GalleryRecordUtil.setRecordDir(dir);
    }

    public static void setRecordPath(String dir) {
        GalleryRecordUtil.setRecordDir(dir);
    }

    public static void init(String dir) {
        GalleryRecordUtil.setRecordDir(dir);
    }
}
