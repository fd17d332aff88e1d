package com.mitavan.zxjg.h5task.utils;

import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.business.interf.ICallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The task SDK's local H5 package: a zip (kingoitAppH5Zip.zip in the app's files) unpacked into
 * the folder kingoitAppH5Zip, whose index.html is the task page that a screen without an address
 * opens.
 */
public class H5FileManager {
    private static final H5FileManager INSTANCE = new H5FileManager();

    public static H5FileManager getInstance() {
        return INSTANCE;
    }

    public File getPackageDir() {
        return new File(AppContext.appContext.getFilesDir(), MitavanSafeUtils.ZIP_DIR_NAME);
    }

    public File getCacheFile() {
        return new File(getPackageDir(), "index.html");
    }

    /**
     * Unpacks a package zip that is waiting (and removes it), then answers whether the task page is
     * there.
     */
    public void load(boolean needPermissions, ICallBack<Boolean> callBack) {
        File zip = new File(AppContext.appContext.getFilesDir(), MitavanSafeUtils.ZIP_DIR_NAME + ".zip");
        if (zip.isFile()) {
            try {
                unzip(zip, getPackageDir());
                zip.delete();
            } catch (IOException e) {
                callBack.onBack(false);
                return;
            }
        }
        callBack.onBack(getCacheFile().exists());
    }

    static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
