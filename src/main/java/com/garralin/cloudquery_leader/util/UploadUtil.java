/*
 * Uploads a local file with an HTTP PUT and reports success only when the server answers with a
 * 2xx status and HttpFileFetcher then reports a positive content length for the given key. An
 * optional "name:value" string supplies one request header, and its value also serves as the
 * body's media type. The client is built through SSLSocketClient.allowSSL, then copied with
 * redirects, connection retries and caching turned off. The call runs synchronously, and every
 * failure or caught exception is logged and becomes false.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.text.TextUtils;

import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.net.SSLSocketClient;

import java.io.File;

import cache.HttpFileFetcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadUtil {

    /**
     * The key is used only for the length lookup and for logging, and filepath must name a
     * readable file.
     */
    public boolean putFileByUrl(Context context, String filepath, String headers, String url, String key) {
        try {
            Request.Builder builder;
            // Only exactly two colon-separated parts are accepted. For example,
            // "Content-Type:image/png" gives the name Content-Type and the value image/png.
            // "a:b:c" has three parts and "Name:" has one part after split drops the trailing
            // empty string, so both fall to the else branch.
            if (!TextUtils.isEmpty(headers)
                    && headers.split(":") != null
                    && headers.split(":").length == 2) {
                LogUtil2.log("uploadTest", "putFileByUrl header: ");
                String [] header = headers.split(":");
                builder = new Request.Builder().header(header[0], header[1]).url(url);

                // The header value doubles as the media type of the uploaded body.
                RequestBody body = RequestBody.create(new File(filepath), MediaType.parse(header[1]));
                builder.put(body);
            } else {
                if (!TextUtils.isEmpty(headers)) {
                    LogUtil2.log("uploadTest", "putFileByUrl no header: " + headers);
                }
                builder = new Request.Builder().url(url);

                RequestBody body = RequestBody.create(new File(filepath), MediaType.parse(""));
                builder.put(body);
            }

            Request request = builder.build();
            OkHttpClient client = SSLSocketClient.allowSSL(context, false, new OkHttpClient.Builder()).build();
            // execute() blocks until the response arrives, so callers must run this off Android's
            // main thread.
            Response response = client.newBuilder()
                    .followRedirects(false)
                    .retryOnConnectionFailure(false)
                    .cache(null)
                    .build()
                    .newCall(request)
                    .execute();
            LogUtil2.log("uploadTest", "putFileByUrl: " + response);
            if (response.isSuccessful()) {
                long contentLength = HttpFileFetcher.getInstance(context).getContentLength(key);
                LogUtil2.log("uploadTest", "putFileByUrl contentLength: " + contentLength);
                // A 2xx status alone is not enough: a length of 0 or below for the key makes the
                // upload count as failed.
                if (contentLength > 0) {
                    LogUtil2.log("uploadTest", "putFileByUrl success: ");
                    // Closed here because this early return skips the close further down.
                    response.close();
                    return true;
                } else {
                    LogUtil2.log("uploadTest", "putFileByUrl fail: " + key);
                }
            } else {
                LogUtil2.log("uploadTest", "putFileByUrl response fail: " + key + ", error: " + response.message());
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.log("uploadTest", "putFileByUrl Exception: " + key + ", error: " + e.getMessage());
        }
        return false;
    }
}
