package com.garralin.cloudquery_leader.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread, on a pool of worker threads (C) or on one worker thread in
 * order (S).
 */
public class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

    public static void runOnUiThread(Runnable task) {
        MAIN.post(task);
    }

    public static void runOnSubThreadC(Runnable task) {
        CACHED.execute(task);
    }

    public static void runOnSubThreadS(Runnable task) {
        SINGLE.execute(task);
    }
}
