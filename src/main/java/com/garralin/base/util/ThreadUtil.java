package com.garralin.base.util;

/**
 * Main-thread runner under the name some callers use; same behaviour as ThreadUtil2.
 */
public class ThreadUtil {

    public static void runOnUiThread(Runnable r) {
        ThreadUtil2.runOnUiThread(r);
    }
}
