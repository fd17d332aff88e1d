package com.quavefen.mapframe.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread: runInBackground runs on a worker thread, and its result is handed to
 * onResult on the main thread.
 */
public abstract class BackgroundTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T runInBackground();

    public void onResult(T result) {
    }

    public void start() {
        EXECUTOR.execute(() -> {
            T result = runInBackground();
            MAIN.post(() -> onResult(result));
        });
    }
}
