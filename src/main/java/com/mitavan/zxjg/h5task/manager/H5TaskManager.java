package com.mitavan.zxjg.h5task.manager;

import com.mitavan.onemap.ksdkmultimedia.five.FiveState;
import com.mitavan.zxjg.h5task.utils.H5FileManager;

/**
 * Gets a task screen's session ready: the package folder exists and no capture of an earlier session
 * counts as running.
 */
public class H5TaskManager {
    private static final H5TaskManager INSTANCE = new H5TaskManager();

    public static H5TaskManager getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        H5FileManager.getInstance().getPackageDir().mkdirs();
        FiveState.status.set(0);
    }
}
