package com.melvelia.platform;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvelia.platform.logger.QXCrashHandler;
import com.melvelia.platform.logger.QXWZLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Log lines go to the day's file, a crash to its own report named by the marker. */
@RunWith(RobolectricTestRunner.class)
public class QXWZLoggerTest {

    private static String read(File file) throws Exception {
        return file != null && file.isFile()
                ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void logLinesAndCrashReportsAreWrittenToFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QXWZLogger.init(app, true);
        // the logger is set up once per process: another test may have set it up before
        QXWZLogger.setLogToFileEnabled(true);
        QXWZLogger.getLogDir().mkdirs();
        for (int i = 0; i < 50 && !read(QXWZLogger.getCurrentLogFile()).contains("E/QXWZSDK: engine lost"); i++) {
            QXWZLogger.e("QXWZSDK", "engine lost");
            QXWZLogger.flush();
            Thread.sleep(100);
        }
        assertTrue(read(QXWZLogger.getCurrentLogFile()).contains("E/QXWZSDK: engine lost"));

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            QXCrashHandler.init(app);
            IllegalStateException crash = new IllegalStateException("decoder state lost");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(passedOn.contains(crash));
            String report = read(QXCrashHandler.getLastCrashFile());
            assertTrue(report, report.contains("Message: java.lang.IllegalStateException: decoder state lost"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
