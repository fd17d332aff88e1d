/*
 * Installs itself once, through init, as the process-wide handler for uncaught exceptions, and
 * writes each crash report into the logger's directory. On a crash, uncaughtException builds a
 * report with the thread name and stack trace, overwrites a timestamped crash_log file, and
 * records that file's name in a marker file. It then sends the same report through QXWZLogger,
 * flushes it, waits, and passes the throwable on to the handler that was installed before.
 * getLastCrashFile reads the marker back. QXWZLogger.init must run before init, because the
 * directory is read only once, in the constructor.
 */
package com.melvelia.platform.logger;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QXCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Uses dashes and an underscore instead of colons and spaces so the stamp can go into a file
     * name. It has one-second resolution, so two crashes within the same second produce the same
     * name, and the later report overwrites the earlier one.
     */
    private static final SimpleDateFormat TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

    // 单例
    private static volatile QXCrashHandler instance;
    private final Context appContext;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final File crashDir;

    private QXCrashHandler(Context context) {
        this.appContext = context.getApplicationContext();
        // Captured before init installs this instance. Reading it afterwards would return this
        // handler itself, and uncaughtException would then call itself instead of the previous
        // handler.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Shares the logger's directory; null when QXWZLogger.init has not run or found no
        // directory.
        this.crashDir = QXWZLogger.getLogDir();

        if (crashDir != null && !crashDir.exists()) {
            crashDir.mkdirs();
        }
    }

    /**
     * Deletes only files whose names start with "crash_", so last_crash_marker.txt is kept. The
     * 24L forces long arithmetic: for 30 days the limit is 30*24*3600*1000 = 2,592,000,000 ms,
     * which is larger than the int maximum.
     */
    private void cleanOldCrashes(int days) {
        if (crashDir == null || !crashDir.exists()) return;

        File[] files = crashDir.listFiles((dir, name) -> name.startsWith("crash_"));
        // listFiles returns null on an I/O error or when the path is not a directory.
        if (files == null) return;

        long now = System.currentTimeMillis();
        long keepMillis = days * 24L * 3600 * 1000;

        for (File f : files) {
            if (now - f.lastModified() > keepMillis) {
                f.delete();
            }
        }
    }

    /**
     * Returns null if init has not run, if the marker is missing or empty, if the named file has
     * since been deleted (for example by cleanOldCrashes), or if reading fails.
     */
    public static File getLastCrashFile() {
        if (instance == null) return null;

        File marker = new File(instance.crashDir, "last_crash_marker.txt");
        if (marker.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(marker))) {
                String name = br.readLine();
                if (name != null) {
                    File crash = new File(instance.crashDir, name);
                    if (crash.exists()) return crash;
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    /**
     * Double-checked locking on the volatile instance, so only the first call builds the handler,
     * installs it and runs the 30-day cleanup. Contexts passed to later calls are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (QXCrashHandler.class) {
                if (instance == null) {
                    instance = new QXCrashHandler(context);
                    Thread.setDefaultUncaughtExceptionHandler(instance);
                    instance.cleanOldCrashes(30);
                }
            }
        }
    }

    /**
     * Opened without append, so the marker only ever holds the name of the newest crash file.
     */
    private void writeCrashMarker(String filename) {
        File marker = new File(crashDir, "last_crash_marker.txt");
        try (FileWriter fw = new FileWriter(marker, false)) {
            fw.write(filename);
            fw.flush();
        } catch (Exception ignored) {}
    }

    // 写崩溃文件
    private void writeCrashSync(File file, String content) {
        try (FileWriter fw = new FileWriter(file, false)) { // false=覆盖
            fw.write(content);
            fw.flush(); // 强制刷新
        } catch (Exception ignored) {
            // 为了避免异常中异常，这里不要抛异常
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // 异常栈
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));

            // 文件名（区分崩溃）
            String time = TIMESTAMP.format(new Date());
            String filename = "crash_log_" + time + ".log";
            File logFile = new File(crashDir, filename);

            StringBuilder sb = new StringBuilder();
            sb.append("===== QXWZ APP CRASH REPORT =====\n");
            sb.append("Crash Time: ").append(time).append("\n");
            sb.append("Thread: ").append(t.getName()).append("\n");
            // Appending the throwable uses its toString, which gives the class name followed by
            // the message.
            sb.append("Message: ").append(e).append("\n\n");
            sb.append("Stack Trace:\n").append(sw).append("\n");

            // 同步写覆盖
            writeCrashSync(logFile, sb.toString());

            // 标记最后一次崩溃
            writeCrashMarker(filename);
            // Queued only if file logging is enabled. flush then hands all queued entries to the
            // writer thread, and the sleep gives that thread time to write them.
            QXWZLogger.e("QXWZSDK", sb.toString());

            // flush 保证主 logger 不丢
            QXWZLogger.flush();

            // 等待一下确保写入
            Thread.sleep(500);

        } catch (Exception ignored) {
            // 记录崩溃失败时忽略
        } finally {
            // 最后交给系统
            if (defaultHandler != null) {
                // Passes back the original thread and throwable so the previous handler can carry
                // out its own crash handling. The finally block runs even when writing the report
                // failed.
                defaultHandler.uncaughtException(t, e);
            } else {
                System.exit(2);
            }
        }
    }
}
