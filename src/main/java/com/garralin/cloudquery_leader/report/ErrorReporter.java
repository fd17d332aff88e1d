package com.garralin.cloudquery_leader.report;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error and request log of the app. report/reportError append the message with its time to the
 * day's error log (error-yyyyMMdd.log in the app's external "log" files folder); log/record write a
 * request trace line to the system log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Context context, String message) {
        Log.e(TAG, message);
        if (context == null) {
            return;
        }
        File dir = context.getExternalFilesDir("log");
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, "error-" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now) + " " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "report: " + e.getMessage());
        }
    }

    /** A request trace line (the same as log). */
    public static void report(String message, long time) {
        log(message, time);
    }

    public static void reportError(Context context, String message) {
        report(context, message);
    }

    public static void log(String message, long time) {
        Log.i(TAG, new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date(time)) + " " + message);
    }

    public static void record(String message, long time) {
        log(message, time);
    }
}
