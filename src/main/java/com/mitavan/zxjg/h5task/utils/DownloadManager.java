/*
 * Lazily created singleton that downloads a URL into a file through OkHttp and reports to a
 * listener. The constructor builds one shared client with redirects, retries and caching turned
 * off. Its TLS uses the platform trust manager and the default hostname verifier. download queues
 * an asynchronous call, and every listener method runs on OkHttp's callback thread. The response
 * body is streamed into the target file in 10240-byte chunks, calling onProgress after each chunk.
 * Any exception deletes the partly written file and calls onFail.
 */
package com.mitavan.zxjg.h5task.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    /**
     * Set by the constructor; download returns silently while it is null.
     */
    private static OkHttpClient client;
    private static DownloadManager instance;
    /**
     * Instance field initialisers run before the constructor body, so this is ready when the
     * SSLContext is built.
     */
    public final X509TrustManager trustManager = createPlatformTrustManager();

    public interface OnDownloadListener {
        void onFail();

        void onProgress(long downloaded, long total);

        void onSuccess(File file);
    }

    private DownloadManager() {
        // The pool keeps at most one idle connection, for 10 seconds. Because redirects are not
        // followed, a 3xx response is not successful and ends in onFail.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).retryOnConnectionFailure(false).cache(null).connectionPool(new ConnectionPool(1, 10L, TimeUnit.SECONDS));
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{this.trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), this.trustManager);
            builder.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
            client = builder.build();
        } catch (Exception e) {
            // A setup failure propagates out of getInstance, and instance stays null.
            throw new RuntimeException(e);
        }
    }

    // The system's default trust manager, validating server certificates against the platform CA store
    private static X509TrustManager createPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        // Reached only when the factory returns no X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    @NonNull
    private static String getFileName(String str) {
        // With no slash, lastIndexOf gives -1, so +1 is 0 and the whole string is returned;
        // "a/b/c.zip" gives "c.zip".
        return str.substring(str.lastIndexOf("/") + 1);
    }

    private static String ensureDirectory(String str) throws IOException {
        File file = new File(str);
        // mkdirs returns false both for an existing path and for one it cannot create.
        // createNewFile then returns false for an existing path, or may throw IOException, which
        // download turns into onFail.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public void download(String url, String inPath, String inFileName, OnDownloadListener onDownloadListener) {
        // Invalid arguments return without calling the listener at all.
        if (client == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(inPath) || TextUtils.isEmpty(inFileName)) {
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and rejected certificates or hostnames end up here.
                onDownloadListener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200–299 is closed and reported as a failure.
                if (!response.isSuccessful()) {
                    response.close();
                    onDownloadListener.onFail();
                    return;
                }
                byte[] buffer = new byte[10240];
                String dirPath;
                try {
                    dirPath = ensureDirectory(inPath);
                } catch (IOException e) {
                    response.close();
                    onDownloadListener.onFail();
                    return;
                }
                String fileName = TextUtils.isEmpty(inFileName) ? getFileName(url) : inFileName;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, so onProgress may
                    // receive a total of -1.
                    long total = response.body().contentLength();
                    File file = new File(dirPath, fileName);
                    outputStream = new FileOutputStream(file);
                    long downloaded = 0L;
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        downloaded += read;
                        // A 25000-byte body read in full chunks reports 10240, 20480 and then
                        // 25000.
                        onDownloadListener.onProgress(downloaded, total);
                    }
                    outputStream.flush();
                    // Runs after flush but before the finally block closes the streams.
                    onDownloadListener.onSuccess(file);
                } catch (Exception e) {
                    // Remove the partially written file
                    File file = new File(dirPath, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    // An exception thrown by onProgress or onSuccess also lands here, so the file
                    // is deleted and onFail follows.
                    onDownloadListener.onFail();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
