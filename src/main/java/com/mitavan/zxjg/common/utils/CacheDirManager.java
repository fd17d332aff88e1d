package com.mitavan.zxjg.common.utils;

import com.mitavan.zxjg.common.base.AppContext;

import java.io.File;

/**
 * The SDK's cache folder for captured and chosen files: the app's external cache when there is
 * one, else its internal cache.
 */
public class CacheDirManager {
    private static final CacheDirManager INSTANCE = new CacheDirManager();

    public static CacheDirManager getInstance() {
        return INSTANCE;
    }

    public File getCacheDir() {
        File dir = AppContext.appContext.getExternalCacheDir();
        if (dir == null) {
            dir = AppContext.appContext.getCacheDir();
        }
        File sdkDir = new File(dir, "ksdk");
        if (!sdkDir.exists()) {
            sdkDir.mkdirs();
        }
        return sdkDir;
    }
}
