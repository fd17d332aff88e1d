package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Files and folders of the app's data on the device's storage.
 */
public class FileUtil {

    /** The root of the shared storage the app's folders live in. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Free bytes on the shared storage. */
    public static long getExtStorageFreeSize() {
        StatFs stat = new StatFs(getRootPath());
        return stat.getAvailableBytes();
    }

    /** A new file of the given name in the app's picture folder (for a camera app to write to). */
    public static File createFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, name);
    }

    public static boolean mkDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Size in bytes, 0 for a missing file. */
    /** The callers catch IOException around it (a file that cannot be read). */
    public static long getFileSize(String path) throws IOException {
        return path == null ? 0 : new File(path).length();
    }

    /** The last part of a path: "a/b/c.mp4" gives "c.mp4". */
    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] getFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes what the folder holds, sub-folders included, and the folder itself when deleteDir. */
    public static void deleteAllFilesOfDir(String path, boolean deleteDir) {
        deleteAllFilesOfDir(new File(path), deleteDir);
    }

    public static void deleteAllFilesOfDir(File dir, boolean deleteDir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    deleteAllFilesOfDir(f, true);
                } else {
                    f.delete();
                }
            }
        }
        if (deleteDir) {
            dir.delete();
        }
    }

    public static boolean copyFile(String src, String dst) {
        File to = new File(dst);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies srcDir/srcName to dstDir/dstName; progress (bytes copied so far, as message arg1 of
     * what 0) goes to handler when one is given.
     */
    public static boolean copyFile(String srcDir, String srcName, String dstDir, String dstName, Handler handler, StringBuffer error) {
        error.setLength(0);
        new File(dstDir).mkdirs();
        try (InputStream in = new FileInputStream(new File(srcDir, srcName));
             OutputStream out = new FileOutputStream(new File(dstDir, dstName))) {
            byte[] buf = new byte[8192];
            int n;
            int done = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (handler != null) {
                    handler.obtainMessage(0, done, 0).sendToTarget();
                }
            }
            return true;
        } catch (IOException e) {
            error.append("copyFile: ").append(e.getMessage());
            return false;
        }
    }
}
