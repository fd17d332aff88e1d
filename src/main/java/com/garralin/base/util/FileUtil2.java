package com.garralin.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File and folder helpers: existence, names and extensions, sizes, copying, reading and writing
 * bytes, and deleting. Paths may be null; a null or missing path counts as absent with size 0.
 */
public class FileUtil2 {

    // ---- existence ----

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    // ---- names ----

    /** The last path segment: "/a/b.jpg" gives "b.jpg". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    /** The file name less its extension: "/a/b.jpg" gives "b". */
    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getBaseName(String path) {
        return getFileNameNoExtension(path);
    }

    public static String getNameWithoutExtension(File file) {
        return file == null ? null : getFileNameNoExtension(file.getName());
    }

    /** The extension with its dot, e.g. ".pdf"; "" when the name has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    public static String getExtension(File file) {
        return file == null ? "" : getExtension(file.getName());
    }

    public static String getFileSuffix(String path) {
        return getExtension(path);
    }

    /** The extension without its dot, e.g. "jpg". */
    public static String getSuffix(String path) {
        String ext = getExtension(path);
        return ext.isEmpty() ? ext : ext.substring(1);
    }

    /** The last path segment of a URL, less any query or fragment. */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url;
        int cut = u.indexOf('?');
        if (cut >= 0) {
            u = u.substring(0, cut);
        }
        cut = u.indexOf('#');
        if (cut >= 0) {
            u = u.substring(0, cut);
        }
        return getFileName(u);
    }

    // ---- folders ----

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirs(String path) {
        return createDir(path);
    }

    public static boolean makeDirs(String path) {
        return createDir(path);
    }

    public static boolean ensureDir(String path) {
        return createDir(path);
    }

    // ---- sizes ----

    /** The callers catch IOException around it (a file that cannot be read). */
    public static long getFileSize(String path) throws java.io.IOException {
        return path == null ? 0L : new File(path).length();
    }

    public static long getFileSize(File file) throws java.io.IOException {
        return file == null ? 0L : file.length();
    }

    public static double fileSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /** Bytes in a file, or in all files below a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getPathSize(String path) {
        return path == null ? 0L : getFolderSize(new File(path));
    }

    /** Free bytes on the external storage. */
    public static long getAvailableSize() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return fs.getAvailableBytes();
    }

    /** Bytes as text with two decimals: 1536 gives "1.50KB". */
    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** A size given in kilobytes (as memory figures are) as text. */
    public static String formatIntSize(int kiloBytes) {
        return formatSize(kiloBytes * 1024L);
    }

    // ---- contents ----

    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readFileBytes(String path) {
        try {
            return readBytes(path);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the bytes to dir/name, creating dir; a failure is told in errMsg. */
    public static boolean writeBytesToFile(byte[] bytes, String dir, String name, StringBuffer errMsg) {
        if (!createDir(dir)) {
            errMsg.append("无法创建目录: ").append(dir);
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            errMsg.append("写文件失败: ").append(e.getMessage());
            return false;
        }
    }

    public static boolean saveBytesToFile(byte[] bytes, String dir, String name, StringBuffer errMsg) {
        return writeBytesToFile(bytes, dir, name, errMsg);
    }

    // ---- deleting ----

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Deletes a file, or everything below a folder and the folder itself when deleteSelf. */
    public static void deleteFile(File file, boolean deleteSelf) {
        deleteFolder(file, deleteSelf);
    }

    public static void deleteFile(String path, boolean deleteSelf) {
        deletePath(path, deleteSelf);
    }

    /** Deletes everything below a folder, and the folder itself when deleteSelf. A file is deleted. */
    public static void deleteFolder(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolder(child, true);
                }
            }
            if (deleteSelf) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    public static void deletePath(String path, boolean deleteSelf) {
        if (path != null) {
            deleteFolder(new File(path), deleteSelf);
        }
    }

    public static void clearDir(File dir, boolean deleteSelf) {
        deleteFolder(dir, deleteSelf);
    }

    public static void deleteDir(String path) {
        deletePath(path, true);
    }

    public static void deleteFiles(File[] files) {
        if (files != null) {
            for (File f : files) {
                deleteFolder(f, true);
            }
        }
    }
}
