package cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches files and their sizes over HTTP for the screens that show or check server files. Every
 * call blocks, so callers run it off the UI thread.
 */
public class HttpFileFetcher {

    private static HttpFileFetcher instance;

    private final OkHttpClient client = new OkHttpClient();

    private HttpFileFetcher() {
    }

    public static synchronized HttpFileFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new HttpFileFetcher();
        }
        return instance;
    }

    /**
     * Saves url as dir/fileName. On failure err holds the reason, and no partial file is left.
     */
    public boolean downloadFile(String url, String dir, String fileName, StringBuffer err) {
        File target = new File(dir, fileName);
        try {
            new File(dir).mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    err.append("下载失败：").append(response.code());
                    return false;
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            target.delete();
            err.append(e.getMessage());
            return false;
        }
    }

    public boolean download(String url, String dir, String fileName, StringBuffer err) {
        return downloadFile(url, dir, fileName, err);
    }

    /**
     * The size the server gives for url (HEAD), or 0 when it gives none or cannot be reached.
     */
    public long getContentLength(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            String length = response.header("Content-Length");
            return response.isSuccessful() && length != null ? Long.parseLong(length) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public long getFileSize(String url) {
        return getContentLength(url);
    }
}
