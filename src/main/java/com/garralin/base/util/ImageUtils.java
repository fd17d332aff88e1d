package com.garralin.base.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Thumbnails of videos and writing bitmaps to files.
 */
public class ImageUtils {

    public static boolean compressToFile(Bitmap bitmap, File file, int quality) {
        return BitmapUtil.compressToFile(bitmap, file, quality);
    }

    /** Writes the bitmap as a JPEG of full quality. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return path != null && BitmapUtil.compressToFile(bitmap, new File(path), 100);
    }

    /** A frame near the start of the video, or null when none can be read. */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
