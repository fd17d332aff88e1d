/*
 * Wraps one shared OkHttp client in RxJava 2 Observables for the app's server calls. Each request
 * method builds and enqueues its request when subscribed, sending the session cookie stored in
 * SurveyLogic.MAP_SESSION for the given URL prefix. It then turns the OkHttp callback into an
 * onNext or an onError. The JSON methods unwrap the server's status/message/data envelope through
 * parseReply and re-wrap the payload as {"data":...}, while getRaw and getBinary pass the body
 * through unchanged. The endpoint methods at the end build a path, and for the feedback posts a
 * form map, then delegate to getJson, getRows or postMultipart.
 */
package com.garralin.cloudquery_leader.net;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.net.SSLSocketClient;
import com.garralin.cloudquery_leader.app.net.ServerBackInfo;
import com.garralin.cloudquery_leader.app.net.ServerBackRowsInfo;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkApiClient {
    /**
     * The one client built in the constructor; every request method queues its calls on it, so the
     * timeouts and SSL setup below apply to all of them.
     */
    private OkHttpClient client;
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static NetworkApiClient instance;
    /**
     * Media type given to every file part in postMultipart, whatever bytes the file actually
     * holds.
     */
    public static final MediaType MEDIA_TYPE_PNG = MediaType.get("image/png");

    /**
     * Private so that instances come from getInstance; connect, read and write each get a
     * 60-second timeout.
     */
    private NetworkApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        // The builder is handed to SSLSocketClient.allowSSL before build(), so whatever that call
        // sets on it becomes part of the client.
        SSLSocketClient.allowSSL(null, false, builder);
        client = builder.build();
    }

    /** The server's reply parsed as the given type, or null (logged) when it is not JSON of that shape. */
    private static <T> T parseReply(String json, Class<T> type) {
        try {
            // fastjson reports parse failures as runtime exceptions; catching them keeps a
            // malformed body from throwing out of the OkHttp callback, and the callers then report
            // it as an HTTP-status error.
            return JSON.parseObject(json, type);
        } catch (RuntimeException ex) {
            Log.e("test", "onResponse: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Double-checked lazy creation: the unlocked test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * clients.
     */
    public static NetworkApiClient getInstance() {
        if (instance == null) {
            synchronized (NetworkApiClient.class) {
                if (instance == null) {
                    instance = new NetworkApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts params and files as a multipart form and emits the envelope payload the same way
     * getJson does. Nothing is sent until subscription, and each subscription sends a new request.
     * A null params map or file list just leaves those parts out, but OkHttp's builder refuses a
     * form with no parts at all, so at least one param or file is needed.
     */
    private Observable postMultipart(final String urlPrefix, final String path, final Map<String, String> params, final List<File> files) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);

                if (null != params) {
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        multipartBuilder.addFormDataPart(key, params.get(key));
                    }
                }

                if (null != files) {
                    for (File file : files) {
                        // Field name and file name are both the file's own name, so photo1.png
                        // becomes a part named photo1.png with filename photo1.png.
                        multipartBuilder.addFormDataPart(file.getName(), file.getName(),
                                RequestBody.create(MEDIA_TYPE_PNG, file));
                    }
                }

                // The session cookie is looked up per URL prefix; with no entry the Cookie header
                // is still added, with an empty value.
                String session = "";
                if (SurveyLogic.MAP_SESSION.containsKey(urlPrefix)) {
                    session = SurveyLogic.MAP_SESSION.get(urlPrefix);
                }

                MultipartBody requestBody = multipartBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlPrefix + path);
                // header() replaces any earlier User-Agent, while addHeader below appends a Cookie
                // header.
                requestBuilder.header("User-Agent", "OkHttp Headers.java");
                requestBuilder.addHeader("Cookie", session);
                // The URL goes both to logcat and to ErrorReporter with the current time, so
                // requests show up in reported logs.
                String log = "url: " + urlPrefix + path;
                Log.i("test", log);
                ErrorReporter.log(log, System.currentTimeMillis());

                requestBuilder.post(requestBody);
                Request request = requestBuilder.build();

                Call call = client.newCall(request);
                // enqueue runs the call on OkHttp's dispatcher threads, so these callbacks, and
                // the emitter calls they make, happen off the subscribing thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        String log = urlPrefix + path + " , error: " + e.getMessage();
                        Log.e("test", log);
                        ErrorReporter.log(log, System.currentTimeMillis());

                        if (null != e.getMessage()) {
                            Log.e("test", "onFailure: " + e.getMessage());
                        }
                        // The order of the tests matters: a message beginning "Failed to connect
                        // to" gets the maintenance text before the timeout test is tried. A
                        // message containing "timeout" gets the slow-network text. Anything else,
                        // including a null message, is passed on as the original IOException.
                        if (null != e.getMessage() && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                        } else if (null != e.getMessage() && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                            emitter.onError(new Throwable("网络连接较慢"));
                        } else {
                            emitter.onError(e);
                        }
                        // Every branch above has already called onError, so the emitter is
                        // terminated and RxJava drops this onComplete.
                        emitter.onComplete();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, so this branch needs no
                            // separate close.
                            String json = response.body().string();
                            String log = urlPrefix + path + " " + json;
                            Log.i("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            // A body that is not an envelope gives null, which is reported as the
                            // status line, such as "200 OK", because the HTTP request itself
                            // succeeded.
                            ServerBackInfo info = parseReply(json, ServerBackInfo.class);
                            if (info == null) {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            Log.i("test", "onResponse: " + info.getStatus() + ", " + info.getMessage());
                            // Status is compared with "ok" ignoring case; any other status makes
                            // the server's message, passed through StringUtil with "null" and "",
                            // the error text.
                            if (StringUtil.getString(info.getStatus(), "").equalsIgnoreCase("ok")) {
                                // Missing or whitespace-only data is emitted as an empty string,
                                // letting subscribers tell success-without-payload from a payload.
                                if (info.getData() == null || info.getData().trim().equals("")) {
                                    emitter.onNext("");
                                } else {
                                    // The raw data text is inserted unquoted under a data key, so
                                    // data [1,2] is emitted as {"data":[1,2]}; the result is valid
                                    // JSON only when that text is itself a JSON value.
                                    emitter.onNext("{\"data\":" + info.getData() + "}");
                                }
                            } else {
                                emitter.onError(new Throwable(StringUtil.getString(info.getMessage(), "null", "")));
                            }
                        } else {
                            // Closed without reading the body; the error text uses the code and
                            // message from the status line, for example "500 Internal Server
                            // Error".
                            response.close();
                            String log = urlPrefix + path + " , error: " + response.code() + ", " + response.message();
                            Log.e("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            // A 404 gets the same maintenance text as a refused connection, not
                            // the status line.
                            if (404 == response.code()) {
                                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                            } else {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                            }
                        }
                        emitter.onComplete();
                        call.cancel();
                    }
                });
            }
        });
    }

    /**
     * Fetches the URL and emits the body text untouched, with no envelope parsing and no request
     * logging. Transport failures skip the mapping to friendly messages used elsewhere, and a
     * non-2xx reply errors with just the status message.
     */
    public Observable<String> getRaw(final String urlPrefix, final String path) {
        final String fileUrl = urlPrefix + path;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                String session = "";
                if (SurveyLogic.MAP_SESSION.containsKey(urlPrefix)) {
                    session = SurveyLogic.MAP_SESSION.get(urlPrefix);
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.header("User-Agent", "OkHttp Headers.java");
                requestBuilder.addHeader("Cookie", session);
                requestBuilder.url(fileUrl);

                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        // new Throwable(e) takes e.toString() as its message, so subscribers see
                        // the exception's class name followed by its message, with the IOException
                        // kept as the cause.
                        emitter.onError(new Throwable(e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // Unlike the JSON methods, this branch emits onNext and onComplete
                            // together; an empty body arrives as an empty string.
                            String content = response.body().string();
                            emitter.onNext(content);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable(response.message()));
                            response.close();
                        }
                        call.cancel();
                    }
                });
            }
        });
    }

    /**
     * GETs urlPrefix + path and emits the unwrapped payload as {"data":...} or an empty string;
     * most endpoint methods below go through it. Its failure mapping, status handling and 404 text
     * match postMultipart.
     */
    public Observable<String> getJson(final String urlPrefix, final String path) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {

                String session = "";
                if (SurveyLogic.MAP_SESSION.containsKey(urlPrefix)) {
                    session = SurveyLogic.MAP_SESSION.get(urlPrefix);
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlPrefix + path);
                requestBuilder.header("User-Agent", "OkHttp Headers.java");
                requestBuilder.addHeader("Cookie", session);
                String log = "url: " + urlPrefix + path;
                Log.i("test", log);
                ErrorReporter.log(log, System.currentTimeMillis());

                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        String log = urlPrefix + path + " , error: " + e.getMessage();
                        Log.e("test", log);
                        ErrorReporter.log(log, System.currentTimeMillis());

                        if (null != e.getMessage()) {
                            Log.e("test", "onFailure: " + e.getMessage());
                        }
                        if (null != e.getMessage() && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                        } else if (null != e.getMessage() && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                            emitter.onError(new Throwable("网络连接较慢"));
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            String log = urlPrefix + path + " " + json;
                            Log.i("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            ServerBackInfo info = parseReply(json, ServerBackInfo.class);
                            if (info == null) {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            Log.i("test", "onResponse: " + info.getStatus() + ", " + info.getMessage());
                            if (StringUtil.getString(info.getStatus(), "").equalsIgnoreCase("ok")) {
                                // Besides null and blank data, the trimmed text goes through
                                // StringUtil.getStringIgnoreCase with "null" and "" before the
                                // empty test, a step that postMultipart, getRows and postFile do
                                // not take.
                                if (info.getData() == null || StringUtil.getStringIgnoreCase(info.getData().trim(), "null", "").equals("")) {
                                    emitter.onNext("");
                                } else {
                                    emitter.onNext("{\"data\":" + info.getData() + "}");
                                }
                            } else {
                                emitter.onError(new Throwable(StringUtil.getString(info.getMessage(), "null", "")));
                            }
                        } else {
                            response.close();
                            String log = urlPrefix + path + " , error: " + response.code() + ", " + response.message();
                            Log.e("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            if (404 == response.code()) {
                                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                            } else {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                            }
                        }
                        emitter.onComplete();
                        call.cancel();
                    }
                });
            }
        });
    }

    /**
     * Same flow as getJson, but the reply is parsed as ServerBackRowsInfo and its rows field is
     * used. The rows are still emitted under a data key, so rows [{"id":1}] become
     * {"data":[{"id":1}]} and subscribers can parse the output of both methods the same way.
     */
    public Observable<String> getRows(final String urlPrefix, final String path) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {

                String session = "";
                if (SurveyLogic.MAP_SESSION.containsKey(urlPrefix)) {
                    session = SurveyLogic.MAP_SESSION.get(urlPrefix);
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlPrefix + path);
                requestBuilder.header("User-Agent", "OkHttp Headers.java");
                requestBuilder.addHeader("Cookie", session);
                String log = "url: " + urlPrefix + path;
                Log.i("test", log);
                ErrorReporter.log(log, System.currentTimeMillis());

                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        String log = urlPrefix + path + " , error: " + e.getMessage();
                        Log.e("test", log);
                        ErrorReporter.log(log, System.currentTimeMillis());

                        if (null != e.getMessage()) {
                            Log.e("test", "onFailure: " + e.getMessage());
                        }
                        if (null != e.getMessage() && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                        } else if (null != e.getMessage() && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                            emitter.onError(new Throwable("网络连接较慢"));
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            String log = urlPrefix + path + " " + json;
                            Log.i("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            ServerBackRowsInfo info = parseReply(json, ServerBackRowsInfo.class);
                            if (info == null) {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            Log.i("test", "onResponse: " + info.getStatus() + ", " + info.getMessage());
                            if (StringUtil.getString(info.getStatus(), "").equalsIgnoreCase("ok")) {
                                // Only null or blank rows count as empty here; rows holding the
                                // text null are wrapped and emitted as {"data":null}.
                                if (info.getRows() == null || info.getRows().trim().equals("")) {
                                    emitter.onNext("");
                                } else {
                                    emitter.onNext("{\"data\":" + info.getRows() + "}");
                                }
                            } else {
                                emitter.onError(new Throwable(StringUtil.getString(info.getMessage(), "null", "")));
                            }
                        } else {
                            response.close();
                            String log = urlPrefix + path + " , error: " + response.code() + ", " + response.message();
                            Log.e("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            if (404 == response.code()) {
                                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                            } else {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                            }
                        }
                        emitter.onComplete();
                        call.cancel();
                    }
                });
            }
        });
    }

    /**
     * GETs a resource and emits its whole body as one byte array, held in memory at once. Failures
     * use the same message mapping as getJson. A non-404 HTTP error carries the response body text
     * as its message instead of the status line.
     */
    public Observable<byte[]> getBinary(final String urlPrefix, final String path) {
        return Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(final ObservableEmitter<byte[]> emitter) {
                String session = "";
                if (SurveyLogic.MAP_SESSION.containsKey(urlPrefix)) {
                    session = SurveyLogic.MAP_SESSION.get(urlPrefix);
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlPrefix + path);
                requestBuilder.header("User-Agent", "OkHttp Headers.java");
                requestBuilder.addHeader("Cookie", session);
                String log = "url: " + urlPrefix + path;
                Log.i("test", log);
                ErrorReporter.log(log, System.currentTimeMillis());

                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        String log = urlPrefix + path + " , error: " + e.getMessage();
                        Log.e("test", log);
                        ErrorReporter.log(log, System.currentTimeMillis());

                        if (null != e.getMessage()) {
                            Log.e("test", "onFailure: " + e.getMessage());
                        }

                        if (null != e.getMessage() && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                        } else if (null != e.getMessage() && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                            emitter.onError(new Throwable("网络连接较慢"));
                        } else {
                            emitter.onError(e);
                        }

                        emitter.onComplete();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String log = urlPrefix + path;
                            Log.i("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            // bytes() buffers the full body and closes it.
                            byte[] binary_content = response.body().bytes();
                            emitter.onNext(binary_content);
                        } else {
                            String log = urlPrefix + path + " , error: " + response.code() + ", " + response.message();
                            Log.e("test", log);
                            ErrorReporter.log(log, System.currentTimeMillis());

                            if (404 == response.code()) {
                                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                            } else {
                                // The error body is read here, before the close() below, because a
                                // closed body can no longer be read.
                                emitter.onError(new Throwable(response.body().string()));
                            }
                            response.close();
                        }
                        emitter.onComplete();
                        call.cancel();
                    }
                });
            }
        });
    }

    /**
     * Uploads one local file as the form part "file", using fileType as the part's file name, and
     * emits the envelope payload like getJson. Nothing goes to ErrorReporter; only the failure
     * message and the envelope status reach logcat.
     */
    public Observable<String> postFile(final String urlPrefix, final String path, final String fileType, final File localfilename) {
        final String fileUrl = urlPrefix + path;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // The part is typed multipart/form-data and backed by a new File with
                // localfilename's path; OkHttp reads the file's contents while writing the
                // request.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", fileType,
                                RequestBody.create(MediaType.get("multipart/form-data"), new File(localfilename.getPath())))
                        .build();

                // Same per-prefix session lookup as the other methods; an absent entry sends an
                // empty Cookie value.
                String session = "";
                if (SurveyLogic.MAP_SESSION.containsKey(urlPrefix)) {
                    session = SurveyLogic.MAP_SESSION.get(urlPrefix);
                }

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.header("User-Agent", "OkHttp Headers.java");
                requestBuilder.addHeader("Cookie", session);
                requestBuilder.url(fileUrl);
                requestBuilder.post(requestBody);

                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (null != e.getMessage()) {
                            Log.e("test", "onFailure: " + e.getMessage());
                        }
                        if (null != e.getMessage() && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                        } else if (null != e.getMessage() && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                            emitter.onError(new Throwable("网络连接较慢"));
                        } else {
                            emitter.onError(e);
                        }

                        emitter.onComplete();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            ServerBackInfo info = parseReply(json, ServerBackInfo.class);
                            if (info == null) {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            Log.i("test", "onResponse: " + info.getStatus() + ", " + info.getMessage());
                            if (StringUtil.getString(info.getStatus(), "").equalsIgnoreCase("ok")) {
                                if (info.getData() == null || info.getData().trim().equals("")) {
                                    emitter.onNext("");
                                } else {
                                    emitter.onNext("{\"data\":" + info.getData() + "}");
                                }
                            } else {
                                emitter.onError(new Throwable(StringUtil.getString(info.getMessage(), "null", "")));
                            }
                        } else {
                            response.close();
                            // A 404 on upload also gets the maintenance text; other codes report
                            // the status line.
                            if (404 == response.code()) {
                                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                            } else {
                                emitter.onError(new Throwable(response.code() + " " + response.message()));
                            }
                        }
                        emitter.onComplete();
                        call.cancel();
                    }
                });
            }
        });
    }

    public Observable<String> updateAppBasic(String url_prefix, String id, String heading, String type, String desc) {
        // id and type go into the query as they are, while heading and desc are percent-encoded by
        // Uri.encode, so a heading "a b" is sent as heading=a%20b.
        final String p = String.format(Locale.getDefault(), "/jctb/updateAppbasic.action?id=%s&heading=%s&type=%s&desc=%s", id, Uri.encode(heading), type, Uri.encode(desc));
        return getJson(url_prefix, p);
    }

    public Observable<String> getSyncOne(String urlPrefix, String lastSyncTime, String baseId, boolean isPuls) {
        // TextUtils.isEmpty treats null and "" alike, and either one drops lastSyncTime. With
        // baseId 7 that gives /sync/getSyncOne.action?baseId=7, while lastSyncTime 100 gives
        // ?lastSyncTime=100&baseId=7.
        final String p = (TextUtils.isEmpty(lastSyncTime)) ? String.format(Locale.getDefault(), "/sync/getSyncOne.action?baseId=%s", baseId) : String.format(Locale.getDefault(), "/sync/getSyncOne.action?lastSyncTime=%s&baseId=%s", lastSyncTime, baseId);
        return getJson(urlPrefix, p);
    }

    public Observable<String> getSync(String urlPrefix, String lastSyncTime, boolean isPuls) {
        // lastSyncTime is inserted with no empty check, and %s renders a null as the text null.
        final String p = String.format(Locale.getDefault(), "/sync/getSync.action?lastSyncTime=%s", lastSyncTime);
        return getJson(urlPrefix, p);
    }

    public Observable<String> getJson4CheckUpdate(String urlPrefix, int type) {
        // The int goes out as the version query value, so type 3 requests
        // /appConfig/checkUpdate1.action?version=3.
        return getJson(urlPrefix, "/appConfig/checkUpdate1.action?version=" + type);
    }

    /** Asks whether the server's enum database is newer than the local version; data.path, data.version. */
    public Observable<String> checkEumnDbUpdate(String urlPrefix, int version) {
        // The version is appended as a plain decimal, for example 12 gives ?version=12.
        return getJson(urlPrefix, "/enumerator/checkEumnDbUpdate.action?version=" + version);
    }

    public Observable<String> getBizList(String urlPrefix) {
        return getJson(urlPrefix, "/mywork/getBizList.action");
    }

    public Observable<String> getPrjListByBizId(String urlPrefix, String bizId) {
        // bizId is placed into the query without URL encoding.
        final String p = String.format(Locale.getDefault(), "/mywork/getPrjListByBizId.action?bizId=%s", bizId);
        return getJson(urlPrefix, p);
    }

    public Observable<String> getMyProjectList(String urlPrefix) {
        return getJson(urlPrefix, "/mywork/getMyPrjList.action");
    }

    public Observable<String> getFeedbackByCondition(SurveyApp app, int cloudType) {
        // The literal "?" followed by "&index=" leaves an empty first parameter, so cloudType 2
        // gives /feedback/getByCondition?&index=2; the prefix comes from the app's SurveyLogic,
        // not from a parameter.
        String p = "/feedback/getByCondition?" + "&index=" + cloudType;
        return getJson(app.getSurveyLogic().getUrlPrefix(), p);
    }

    /**
     * Posts feedback through postMultipart, with the device model and Android release added from
     * Build; images become image/png file parts named after their files.
     */
    public Observable<String> addFeedback(final SurveyApp app, String id, String username, String content, String level, String phone, List<File> images) {
        final String p = "/feedback/addFeedback";
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("username", username);
        map.put("content", content);
        map.put("level", level);
        map.put("phoneType", Build.MODEL); //手机类型
        map.put("androidVersion", Build.VERSION.RELEASE); //手机版本
        // phone is sent only when it is neither null nor empty; the other fields are always put in
        // the map.
        if (!TextUtils.isEmpty(phone))
            map.put("phone", phone);

        return postMultipart(app.getSurveyLogic().getUrlPrefix(), p, map, images);
    }

    /**
     * Unlike addFeedback, phone is always put in the map, and the cloud id goes under the key
     * cloudIds.
     */
    public Observable<String> addCloudQueryErrorDesc(final SurveyApp app, String cloudId, String userid, String username, String versionCode, String phoneNum, String problemType, String content, List<File> images) {
        final String p = "/feedbackCloudQuery/addCloudQueryErrorDesc.action";
        Map<String, String> map = new HashMap<>();
        map.put("cloudIds", cloudId);
        map.put("userId", userid);
        map.put("username", username);
        map.put("phoneType", Build.MODEL); //手机类型
        map.put("androidVersion", Build.VERSION.RELEASE); //手机版本
        map.put("version", versionCode);
        map.put("phone", phoneNum);
        map.put("errortype", problemType);
        map.put("content", content);
        return postMultipart(app.getSurveyLogic().getUrlPrefix(), p, map, images);
    }

    public Observable<String> getMyInterestGroups(String urlPrefix, int page, int rows) {
        // page and rows are formatted with %d, so page 1 and rows 20 give ?page=1&rows=20; getRows
        // then unwraps the reply's rows field.
        final String p = String.format(Locale.getDefault(), "/interestPoint/getMyInterestGroups.action?page=%d&rows=%d", page, rows);
        return getRows(urlPrefix, p);
    }
}
