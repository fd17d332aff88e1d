package com.garralin.base.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's diagnostic log. Every line goes to logcat under "AppLog"; a call that names a folder
 * and file also appends the line there, and a call with a Context also appends it to app.log in
 * the app's external files folder "log". Each file line starts with the time.
 */
public class AppLog {

    private static final String TAG = "AppLog";
    private static final String FILE_NAME = "app.log";

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
    }

    /** Appends (or, with append false, writes) one line to dir/name; false when it can't. */
    public static synchronized boolean writeToFile(Context context, String dir, String name, String msg, boolean append) {
        Log.i(TAG, String.valueOf(msg));
        if (dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (FileWriter w = new FileWriter(new File(folder, name), append)) {
            w.write(stamp(System.currentTimeMillis()) + " " + msg + "\n");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + name + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean writeLog(Context context, String dir, String name, StringBuffer msg, boolean append) {
        return writeToFile(context, dir, name, String.valueOf(msg), append);
    }

    /** Appends to app.log of the app's log folder. */
    public static boolean writeLog(Context context, String msg) {
        if (context == null) {
            Log.i(TAG, String.valueOf(msg));
            return false;
        }
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        return writeToFile(context, dir.getAbsolutePath(), FILE_NAME, msg, true);
    }

    public static void log(Context context, String msg) {
        writeLog(context, msg);
    }

    // ---- logcat only ----

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void write(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** A line with the time it happened. */
    public static void record(String msg, long millis) {
        Log.i(TAG, stamp(millis) + " " + msg);
    }
}
