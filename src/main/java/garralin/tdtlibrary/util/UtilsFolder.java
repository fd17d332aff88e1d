package garralin.tdtlibrary.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UtilsFolder {
    public static String getCachePath(Context context) {
        String rootPath = Environment.getDataDirectory().toString() + "/data/";
        rootPath += context.getPackageName();
        rootPath += "/files/";

        return rootPath;
    }

    public static String getExernalSDCardPath() {
        String strPath = null;
        if (isExernalSDCardExist()) {
            strPath = Environment.getExternalStorageDirectory().toString();
        }

        return strPath;
    }

    public static long getExtStorageFreeSize() {
        long nFreeSizes = 0;
        if (isExernalSDCardExist()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            nFreeSizes = stat.getBlockSize() * (long) stat.getFreeBlocks();
        }
        return nFreeSizes;
    }

    public static long getExtStorageTotalSize() {
        long nStorage = 0;
        if (isExernalSDCardExist()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            nStorage = stat.getBlockSize() * (long) stat.getBlockCount();
        }
        return nStorage;
    }

    public static List<String> getListFile(String filePath, Comparator<String> cmp) {
        File file = new File(filePath);
        if (!file.isDirectory()) {
            return null;
        }
        String[] files = file.list();

        List<String> list = new ArrayList<String>();
        for (String fileName : files) {
            list.add(fileName);
        }

        Collections.sort(list, cmp);

        return list;
    }

    public static String getSDCardPath(Context context) {
        String strPath;
        if (isExernalSDCardExist()) {
            strPath = Environment.getExternalStorageDirectory().toString();
        } else {
            String rootPath = Environment.getDataDirectory().toString() + "/data/";
            rootPath += context.getPackageName();
            rootPath += "/files";
            strPath = rootPath;
        }

        return strPath;
    }

    public static boolean isExernalSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
