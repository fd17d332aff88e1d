/*
 * Downloads a URL into a local file, using an HTTP Range request so that a partly written file
 * resumes from its current length. One shared OkHttp client comes from a lazily built singleton.
 * Before some downloads, URLs that match certain host markers are swapped through a server call
 * for a temporary address, and the original URL is kept if that fails. Each download first
 * compares the local file length with the server's reported size to skip finished files, then
 * requests "bytes=<length>-" and writes the body at that offset. Every started call is stored by
 * URL in a static table so that other threads can test or cancel it; download reports through
 * DownloadCallback, while downloadFile and downloadResumable block and return a boolean, appending
 * error text to the caller's StringBuffer.
 */
package com.garralin.cloudquery_leader.download;

import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpDownloader {

    /**
     * Shared client, used for the temporary-address call and for the body requests; the length
     * probes build their own default client instead.
     */
    private OkHttpClient client;

    private static HttpDownloader instance;

    /**
     * Keyed by the exact URL string that was requested (the resolved URL in download and
     * downloadFile), so isRunning and cancel must be given that same string. A later download of
     * the same URL replaces the entry, and only cancel removes it.
     */
    private static Map<String,Call> activeCalls = new Hashtable<>();

    /**
     * The 30-minute read timeout lets a slow, large body keep streaming without the read failing
     * between chunks.
     */
    private HttpDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接超时
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        //设置读取数据超时
        builder.readTimeout(30L, TimeUnit.MINUTES);

        client = builder.build();
    }

    /**
     * Double-checked lazy creation under the class lock, so concurrent first callers share one
     * client.
     */
    public static HttpDownloader getInstance() {
        if (instance == null) {
            synchronized (HttpDownloader.class) {
                if (instance == null) {
                    instance = new HttpDownloader();
                }
            }
        }
        return instance;
    }

    public static boolean isRunning(String url)
    {
        // isExecuted stays true after a call finishes, so this reports whether the stored call was
        // ever started, not whether bytes are still arriving.
        Call call = activeCalls.get(url);
        if(call!=null)
        {
            return call.isExecuted();
        }
        return false;
    }

    public static void cancel(String url)
    {
        Call call = activeCalls.get(url);
        if(call!=null)
        {
            // Cancelling makes the blocking execute or read in download throw; download then sees
            // isCanceled and reports onCancel instead of onError.
            call.cancel();
            activeCalls.remove(url);
        }
    }

    // OBS 地址需先向服务端换取临时地址，失败时沿用原地址
    private String resolveObsUrl(String url)
    {
        // Only URLs containing either marker go to the server. The new address is used only when
        // the reply is 2xx, its "status" is OK (case ignored), and "data" is non-empty. Any other
        // reply, a missing JSON field, or an exception keeps the original URL.
        if(!TextUtils.isEmpty(url)&&(url.contains("myhuaweicloud.com")||url.contains("obs"))) {
            // The source URL is appended as-is to the query string.
            String surl = SurveyLogic.getUrlPrefix() + "/tempUrl/getUrl.action?sourceUrl=" + url;
            Log.i("haha","checkObs getUrl.action: "+surl);
            // The stored session for the current prefix is sent as the cookie; with none stored,
            // an empty Cookie header goes out.
            String session = "";
            if (SurveyLogic.MAP_SESSION.containsKey(SurveyLogic.getUrlPrefix())) {
                session = SurveyLogic.MAP_SESSION.get(SurveyLogic.getUrlPrefix());
            }

            final Request.Builder builder = new Request.Builder();
            builder.url(surl);
            builder.header("Cookie", session);
            final Request request = builder.build();

            try {
                // This is a synchronous call on the shared client, so the caller's thread blocks.
                // On Android that must not be the main thread.
                final Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    String json = response.body().string();

                    JSONObject jsonobj = new JSONObject(json);
                    // getString throws JSONException when a key is missing; the catch below turns
                    // that into falling back to the original URL.
                    if (jsonobj.getString("status").equalsIgnoreCase("OK")) {
                        String ret = jsonobj.getString("data");
                        if(!TextUtils.isEmpty(ret))
                        {
                            Log.i("haha","checkObs get: "+ret);
                            return ret;
                        }
                    }
                } else {
                    // The success branch closes the body through string(), so only this branch
                    // closes it explicitly.
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Resolves the URL, sends a plain GET with a new default client, and returns the body's
     * declared length without reading the body. The result is -1 when the server sends no length,
     * and 0 on a non-2xx reply or IOException.
     */
    public long getContentLength(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        url = resolveObsUrl(url);
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.body().close();
                return contentLength;
            }
            if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Blocks until done; every callback runs on the calling thread. Example: a local file of 400
     * bytes and a remote size of 1000 lead to "bytes=400-"; a 206 reply with 600 bytes is written
     * from offset 400 and progress runs up to 1000.
     */
    public void download(String url, String path, String fileName, final DownloadCallback callback) {
        url = resolveObsUrl(url);
        Log.i("haha","download checkObs: "+url);
        final File file = new File(path, fileName);
        long downloadLength = 0;
        // For a new file, parent directories and an empty file are created, and downloadLength
        // stays 0. The size check is then skipped and the request asks for "bytes=0-".
        if (!file.exists()) {
            File fatherFile = new File(path);
            if (!fatherFile.exists()) {
                fatherFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            downloadLength = file.length();
        }
        // The size probe runs only when partial data exists, so an existing empty file is
        // downloaded from the start without a probe.
        if (downloadLength != 0) {
            final long contentLength = getContentLength(url);
            // A failed probe and an empty remote file both return 0 and both end as an error. A
            // length of -1 (unknown) matches neither check, so the download continues.
            if (contentLength == 0) {
                callback.onError(new IllegalArgumentException("获取文件大小为0"));
                return;
            }
            if (contentLength == downloadLength) {
                // 已经下载完成
                callback.onSuccess();
                return;
            }

        }
        long startPos = downloadLength;
        final Request request = new Request.Builder()
                .url(url)
                // 断点续传要用到的，指示下载的区间
                .addHeader("RANGE", "bytes=" + Long.toString(startPos) + "-")
                .build();
        final Call call = client.newCall(request);
        // The call is registered before execute so that cancel, run from another thread, can reach
        // it while this thread is blocked.
        activeCalls.put(url,call);

        Response response = null;
        RandomAccessFile rafile = null;
        try {
            response = call.execute();

            if (response.isSuccessful()) {
                int len;
                byte[] buffer = new byte[1024*2];
                // Any code other than 206 means the whole file was sent, so write from the start.
                if (response.code() != 206) {
                    startPos = 0;
                }
                // The body length covers only the requested range, so startPos is added to get the
                // full size: 600 remaining plus 400 already held gives 1000. An unknown length of
                // -1 is left unchanged.
                long total = response.body().contentLength();
                if (total != -1) {
                    total += startPos;
                }
                int progress = 0;
                final InputStream inputStream = response.body().byteStream();
                // 随机访问文件，可以指定断点续传的起始位置
                rafile = new RandomAccessFile(file, "rwd");
                // In "rwd" mode every write is pushed to storage. Seeking to startPos places
                // resumed bytes right after the existing ones; after a non-206 reply it rewrites
                // from offset 0.
                rafile.seek(startPos);
                while ((len = inputStream.read(buffer)) != -1) {

                    rafile.write(buffer, 0, len);
                    // 计算已经下载的百分比
                    startPos += len;

                    // Whole-number percent of the full size, for example 500*100/1000 = 50.
                    // onProgress fires only when the percent changes and is above 0, so it fires
                    // at most about once per percent rather than once per 2 KB chunk.
                    int cur_progress = (int)(startPos*100/total);
                    if(cur_progress>0 && cur_progress!=progress)
                    {
                        callback.onProgress(cur_progress,startPos,total);
                    }
                    progress = cur_progress;
                }
                // Success is reported when the stream ends, without comparing the bytes written to
                // total.
                callback.onSuccess();
            } else {
                // A non-2xx reply writes nothing and passes the HTTP reason phrase as the error.
                callback.onError(new Throwable(response.message()));
            }
        } catch (Exception e) {
            // Reading from a cancelled call throws, so the call's cancelled flag separates a user
            // cancel from a real failure.
            if(call.isCanceled())
            {
                callback.onCancel();
            }else {
                callback.onError(e);
            }
        } finally {
            // This runs on every exit, including the returns made inside the try block, so the
            // file handle and the response are released either way.
            IOUtils.closeQuietly(rafile);
            IOUtils.closeQuietly(response);
        }
    }

    /**
     * The blocking form of download, without progress: it returns true or false and appends any
     * error text to ret. The size probe receives the unresolved URL (getContentLength resolves it
     * itself), and the URL is resolved for the body request only further down.
     */
    public boolean downloadFile(String url, String path, String fileName, StringBuffer ret) {
        final File file = new File(path, fileName);
        long downloadLength = 0;
        if (!file.exists()) {
            File fatherFile = new File(path);
            if (!fatherFile.exists()) {
                fatherFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            downloadLength = file.length();
        }
        if (downloadLength != 0) {
            final long contentLength = getContentLength(url);
            if (contentLength == 0) {
                // The probe failure becomes text in ret instead of an exception.
                ret.append("获取文件大小为0");
                return false;
            }
            if (contentLength == downloadLength) {
                // 已经下载完成
                return true;
            }

        }
        // Resolved only after the size check, so both the request and the activeCalls key use the
        // resolved URL.
        url = resolveObsUrl(url);
        long startPos = downloadLength;
        final Request request = new Request.Builder()
                .url(url)
                // 断点续传要用到的，指示下载的区间
                .addHeader("RANGE", "bytes=" + Long.toString(startPos) + "-")
                .build();

        final Call call = client.newCall(request);
        activeCalls.put(url,call);

        Response response = null;
        RandomAccessFile rafile = null;
        try {
            response = call.execute();

            if (response.isSuccessful()) {
                int len;
                byte[] buffer = new byte[1024*2];
                // Any code other than 206 means the whole file was sent, so write from the start.
                if (response.code() != 206) {
                    startPos = 0;
                }
                long total = response.body().contentLength();
                final InputStream inputStream = response.body().byteStream();
                // 随机访问文件，可以指定断点续传的起始位置
                rafile = new RandomAccessFile(file, "rwd");
                rafile.seek(startPos);
                while ((len = inputStream.read(buffer)) != -1) {

                    rafile.write(buffer, 0, len);
                    // 计算已经下载的百分比
                    startPos += len;

                    long cur_progress = startPos*100/total;
                }
                // True once the stream reaches its end; the bytes written are not checked against
                // the server's size.
                return true;
            } else {
                ret.append(response.message());
                return false;
            }
        } catch (Exception e) {
            // A cancel from another thread also lands here, so a caller cannot tell cancel from
            // failure by the return value alone; only the message text in ret differs.
            ret.append( e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(rafile);
            IOUtils.closeQuietly(response);
        }
    }


    /**
     * Same probe as getContentLength but with no URL resolution: a non-2xx reply or IOException
     * gives 0, and a missing length gives -1.
     */
    public   long fetchContentLength(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.body().close();
                return contentLength;
            }
            if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same flow as downloadFile, but resolveObsUrl is never called, so the size probe, the ranged
     * request and the activeCalls key all use the URL exactly as given.
     */
    public boolean downloadResumable(final String url, final String path, final String fileName, final StringBuffer ret) {
        final File file = new File(path, fileName);
        long downloadLength = 0;
        if (!file.exists()) {
            File fatherFile = new File(path);
            if (!fatherFile.exists()) {
                fatherFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            downloadLength = file.length();
        }
        if (downloadLength != 0) {
             long length = fetchContentLength(url);
            if (length == 0) {
                ret.append("获取文件大小为0");
                return false;
            }
            if (length == downloadLength) {
                // 已经下载完成
                return true;
            }

        }
        long startPos = downloadLength;
        final Request request = new Request.Builder()
                .url(url)
                // 断点续传要用到的，指示下载的区间
                .addHeader("RANGE", "bytes=" + Long.toString(startPos) + "-")
                .build();
        final Call call = client.newCall(request);
        activeCalls.put(url,call);

        Response response = null;
        RandomAccessFile rafile = null;
        try {
            response = call.execute();

            if (response.isSuccessful()) {
                int len;
                byte[] buffer = new byte[1024*2];
                // Any code other than 206 means the whole file was sent, so write from the start.
                if (response.code() != 206) {
                    startPos = 0;
                }
                long total = response.body().contentLength();
                final InputStream inputStream = response.body().byteStream();
                // 随机访问文件，可以指定断点续传的起始位置
                rafile = new RandomAccessFile(file, "rwd");
                rafile.seek(startPos);
                while ((len = inputStream.read(buffer)) != -1) {
                    rafile.write(buffer, 0, len);
                    // 计算已经下载的百分比
                    startPos += len;
                    long cur_progress = startPos*100/total;
                }
                return true;
            } else {
                ret.append(response.message());
                return false;
            }
        } catch (Exception e) {
            ret.append(e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(rafile);
            IOUtils.closeQuietly(response);
        }
    }
}
