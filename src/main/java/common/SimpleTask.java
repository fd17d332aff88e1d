package common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A piece of work run off the main thread whose result is then handed to the main thread.
 */
public abstract class SimpleTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T doInBackground();

    /** Called on the main thread with what {@link #doInBackground} returned. */
    public void onPostExecute(@Nullable T result) {
    }

    public void execute() {
        EXECUTOR.execute(() -> {
            T result = doInBackground();
            MAIN.post(() -> onPostExecute(result));
        });
    }
}
