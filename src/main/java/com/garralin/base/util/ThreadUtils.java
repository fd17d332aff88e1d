package com.garralin.base.util;

/**
 * Thread check under the name some callers use; same behaviour as ThreadUtil2.
 */
public class ThreadUtils {

    public static boolean isMainThread() {
        return ThreadUtil2.isMainThread();
    }
}
