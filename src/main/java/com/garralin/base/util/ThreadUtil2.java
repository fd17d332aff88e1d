package com.garralin.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on background threads. Main-thread calls made on the main
 * thread run at once; background work shares one cached pool, and the serial calls share one
 * single thread so that they run in the order given.
 */
public class ThreadUtil2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Name and id of the calling thread, for logs. */
    public static String getThreadInfo() {
        Thread t = Thread.currentThread();
        return t.getName() + "(" + t.getId() + ")" + (isMainThread() ? " main" : "");
    }

    // ---- main thread ----

    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    // ---- background pool ----

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnSubThread(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnWorker(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnWorkThread(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnPool(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnThreadPool(Runnable r) {
        POOL.execute(r);
    }

    public static void runAsync(Runnable r) {
        POOL.execute(r);
    }

    public static void runTask(Runnable r) {
        POOL.execute(r);
    }

    // ---- one after another ----

    public static void runSerially(Runnable r) {
        SERIAL.execute(r);
    }

    public static void runOnSingleWorker(Runnable r) {
        SERIAL.execute(r);
    }
}
