package garralin.tdtlibrary.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a URL into a file.
 */
public class UtilsURLToFile {
    public interface OnDownLoadListener {
        void onDownLoadFinished(String path, boolean success);
    }

    /** Whether the file is missing or older than the given days. */
    public static boolean isNeedsUpdateFile(String path, int days) {
        File file = new File(path);
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > days * 24L * 3600 * 1000;
    }

    /** Fetches url into path on a new thread; the listener, when given, is told the outcome there. */
    public void StartDownLoadThread(final String url, final String path, final OnDownLoadListener listener) {
        new Thread(() -> {
            boolean ok;
            try (InputStream in = new URL(url).openStream()) {
                ok = UtilsFile.writeToFile(path, in);
            } catch (IOException e) {
                ok = false;
            }
            if (listener != null) {
                listener.onDownLoadFinished(path, ok);
            }
        }).start();
    }
}
