/*
 * Provides a static log API whose entries go to an optional listener and, when enabled, to a daily
 * file. write hands every call to the listener. Only once init has run, file logging is on and the
 * directory exists does it queue a timestamped entry. A daemon thread, started when the class
 * loads, polls the queue every 100 ms. When 10 entries are waiting or 5 s have passed, it takes up
 * to 10 of them and submits them to a single-thread executor, which appends them to the file for
 * the current day. flush and safeExit drain the queue on demand, and uploadLogs passes each file
 * in the directory to a caller-supplied uploader.
 */
package com.melvelia.platform.logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.melvelia.platform.api.GnssLogListener;
import com.melvelia.platform.base.NamedThreadFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class QXWZLogger {

    private static final long BATCH_FLUSH_INTERVAL = 5000; // 每5秒强制 flush
    /**
     * Compared with a strict less-than, so a file entry is dropped only when it arrives in the
     * same millisecond as the last accepted one. The listener still receives it.
     */
    private static final long MIN_LOG_INTERVAL = 1;        // 日志最小时间间隔，防止刷屏
    private static final int BATCH_SIZE = 10; // 批量写入达到多少条时触发

    private static QXWZLogger instance;
    private static File logDir;

    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat TIMESTAMP_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * A single thread runs the write tasks one at a time, in the order they were submitted, so
     * batches are appended in sequence and never write the file concurrently.
     */
    private static final ExecutorService loggerExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("LoggerThread"));

    private static boolean initialized = false;
    // 默认不保存log文件，需显式设置true
    private static boolean isLogToFileEnabled = false;

    // 队列与异步处理
    private static final LinkedBlockingQueue<LogEntry> logQueue = new LinkedBlockingQueue<>();
    private static final AtomicBoolean isFlushing = new AtomicBoolean(false);

    /**
     * Set through GnssPositionManager.setGnssLogListener; receives every entry, also when file
     * logging is off.
     */
    private static volatile GnssLogListener logListener;

    private static volatile long lastFlushTime = 0L;
    private static volatile long lastLogTime = 0L;
    /**
     * Created once per class load; it appears in the start header and the init message, which ties
     * the file lines to one run.
     */
    private static String sessionId = UUID.randomUUID().toString();

    static {
        startBatchProcessor();
    }

    private static class LogEntry {
        final String level;
        final String tag;
        final String msg;
        final long timestamp;

        LogEntry(String level, String tag, String msg, long ts) {
            this.level = level;
            this.tag = tag;
            this.msg = msg;
            this.timestamp = ts;
        }
    }

    /**
     * Each call moves at most 10 entries into a new list that only the submitted task then uses.
     * Lines carry the time each entry was queued. The target file is taken from the date at the
     * moment the task runs.
     */
    private static void flushLogs() {
        if (!initialized || logQueue.isEmpty()) return;

        List<LogEntry> batch = new ArrayList<>();
        // 批量取出队列中的日志
        logQueue.drainTo(batch, BATCH_SIZE);

        // 提交任务到独立线程处理文件写入
        loggerExecutor.execute(() -> {
            try (FileWriter fw = new FileWriter(getCurrentLogFile(), true)) {
                for (LogEntry entry : batch) {
                    String dateTime = TIMESTAMP_FORMAT.format(entry.timestamp);
                    fw.write(dateTime + " " + entry.level + "/" + entry.tag + ": " + entry.msg + "\n");
                }
            } catch (IOException ignored) {}
        });
    }

    private static void startBatchProcessor() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    long now = System.currentTimeMillis();
                    // 达到批量阈值或者超过时间间隔时 flush
                    if (logQueue.size() >= BATCH_SIZE || now - lastFlushTime >= BATCH_FLUSH_INTERVAL) {
                        flushLogs();
                        lastFlushTime = now;
                    }
                    Thread.sleep(100); // 避免空转占CPU
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before leaving the loop. Because the thread is a
                    // daemon, it does not keep the process alive.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception ignored) {}
            }
        }, "LoggerBatchThread");
        t.setDaemon(true);
        t.start();
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void flush() {
        // Loops because each flushLogs call takes only 10 entries: 25 queued entries need three
        // calls, taking 10, 10 and 5. It returns once the tasks are submitted, not once they are
        // written, which is why callers sleep afterwards.
        while (initialized && !logQueue.isEmpty()) {
            flushLogs();
        }
    }

    /**
     * 获取单例
     */
    public static QXWZLogger get() {
        if (instance == null) {
            throw new IllegalStateException("QXLogger not initialized");
        }
        return instance;
    }

    /**
     * Gives one file per day, named from the current date; returns null before init.
     */
    public static final File getCurrentLogFile() {
        if (!initialized) return null;
        String date = DATE_FORMAT.format(new Date());
        return new File(logDir, "app_log_" + date + ".log");
    }

    public static File getLogDir() {
        return logDir;
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    /**
     * 初始化日志模块
     */
    public static void init(Context context, boolean isLogToFileEnabled) {
        // A second call is ignored, including its flag; setLogToFileEnabled changes the flag
        // later.
        if (initialized) return;

        // getExternalFilesDir returns null when shared storage is unavailable. write then skips
        // the queue, and the crash handler gets a null directory.
        logDir = context.getExternalFilesDir("qx_config/app_log");

        if (logDir != null && !logDir.exists()) {
            logDir.mkdirs();
        }

        initialized = true;
        instance = new QXWZLogger();
        // log开关
        QXWZLogger.isLogToFileEnabled = isLogToFileEnabled;
        lastFlushTime = System.currentTimeMillis();
        // Goes through write, so the header is queued only when file logging was enabled here.
        writeAppAndDeviceInfo(context);
        i("QXWZLogger", "Logger initialized. Session=" + sessionId);
    }

    /**
     * flush hands over all queued entries, and the sleep gives the writer thread time before the
     * kill. System.exit backs up killProcess.
     */
    public static void safeExit(String reason, int exitCode) {
        e("QXWZSDK", "App exiting: " + reason);
        // 强制 flush 日志
        flush();
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {}

        // 杀掉当前进程
        android.os.Process.killProcess(android.os.Process.myPid());

        // 确保 JVM 退出
        System.exit(exitCode);
    }

    public static void setLogListener(GnssLogListener listener) {
        logListener = listener;
    }

    // 日志配置开关
    public static void setLogToFileEnabled(boolean isLogToFileEnabled) {
        QXWZLogger.isLogToFileEnabled = isLogToFileEnabled;
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void w(String tag, String msg) {
        write("W", tag, msg);
    }

    /**
     * 上传日志目录中的文件
     */
    public static void uploadLogs(FileUploader uploader) {
        // Runs on the caller's thread and passes every file in the directory, with no filter,
        // including crash reports and the marker that QXCrashHandler keeps there.
        if (!initialized || logDir == null || uploader == null) return;

        File[] logFiles = logDir.listFiles();
        if (logFiles == null) return;

        for (File lf : logFiles) {
            uploader.upload(lf);
        }
    }

    // 日志写入到队列
    private static void write(String level, String tag, String msg) {
        // Reads the volatile field once, so a concurrent setLogListener(null) cannot clear it
        // between the check and the call.
        GnssLogListener listener = logListener;
        if (listener != null) {
            listener.onLog(level, tag, msg);
        }
        if (!initialized || !isLogToFileEnabled || logDir == null) return;
        long now = System.currentTimeMillis();
        if (now - lastLogTime < MIN_LOG_INTERVAL) return;
        lastLogTime = now;

        logQueue.offer(new LogEntry(level, tag, msg, now));
    }

    private static void writeAppAndDeviceInfo(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("=== QXWZ APP START ===\n");
            sb.append("Session ID: ").append(sessionId).append("\n");
            sb.append("Model: ").append(Build.MODEL).append("\n");
            sb.append("Brand: ").append(Build.BRAND).append("\n");
            sb.append("Manufacturer: ").append(Build.MANUFACTURER).append("\n");
            sb.append("Android: ").append(Build.VERSION.RELEASE)
                    .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
            sb.append("AppDir: ").append(context.getFilesDir().getAbsolutePath()).append("\n");
            sb.append("======================\n");

            write("I", "QXEnv", sb.toString());
        } catch (Exception e) {
            // Reports the failure through the same write path, so it reaches the listener and,
            // when enabled, the queue.
            e("QXWZSDK", "Failed to write device info，" + e);
        }
    }

    public interface FileUploader {
        void upload(File file);
    }
}
