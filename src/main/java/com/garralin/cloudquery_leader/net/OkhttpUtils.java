/*
 * Gives one shared OkHttpClient and turns each server endpoint into an RxJava Observable or
 * Single. Most public methods build a URL from a SurveyLogic prefix, then inside Observable.create
 * or Single.create they build a Request, add common headers through addHeaders, and enqueue it.
 * Because the request is made inside create, nothing is sent until subscription, and every
 * subscription sends a new call. Responses flow either through enqueueStringRequest, which handles
 * transport and HTTP errors and passes a successful body to a ResponseCallback that reads a
 * specific envelope, or through the dedicated callback classes for special replies. The static ctx
 * set in getInstance is shared by header building and device lookups.
 */
package com.garralin.cloudquery_leader.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.garralin.base.log.AppLog;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.SystemUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.SSLSocketClient;
import com.garralin.cloudquery_leader.app.net.ServerBackInfo;
import com.garralin.cloudquery_leader.app.net.ServerBackPageInfo;
import com.garralin.cloudquery_leader.app.net.ServerBackRowsInfo;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.gallery.camerax.LogInterceptor;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpUtils {

    private static final String DATA_KEY = "data";
    /**
     * Replaced by getInstance on every call, even after the singleton exists. Header and device
     * helpers read it, so getInstance must have run before any request method.
     */
    private static Context ctx;
    /**
     * Media type given to every file part in uploadFiles and postMultipartForm, whatever extension
     * the file has.
     */
    public static final MediaType IMAGE_PNG_TYPE = MediaType.parse("image/png");
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static OkhttpUtils okhttpUtils;
    /**
     * The one client for every call here, so its timeouts, LogInterceptor and SSL setup apply to
     * all requests.
     */
    private final OkHttpClient client;

    /**
     * Connect, read and write timeouts are each 60 seconds. When one expires, the resulting
     * IOException usually reaches the timeout branch of the error mapping, which gives the
     * slow-network text.
     */
    private OkhttpUtils(Context context) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()//
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor());
        // Must run before build(), because build() fixes the builder's settings into the client.
        SSLSocketClient.allowSSL(context, false, builder);

        client = builder.build();
    }

    /**
     * Double-checked locking: the first null check avoids taking the lock once the instance
     * exists, and the second stops two racing threads from building two clients.
     */
    public static OkhttpUtils getInstance(Context context) {
        // The application context is stored instead of the given one, so an Activity passed here
        // is not held by the static field.
        ctx = context.getApplicationContext();
        if (okhttpUtils == null) {
            synchronized (OkhttpUtils.class) {
                if (okhttpUtils == null) {
                    okhttpUtils = new OkhttpUtils(ctx);
                }
            }
        }
        return okhttpUtils;
    }

    /**
     * 添加header
     */
    private void addHeaders(Request.Builder builder, String prefix) {
        addRequestHeaders(builder, prefix, true);
    }

    /**
     * 添加请求头，可选cookie
     */
    private void addRequestHeaders(Request.Builder builder, String urlPrefix, boolean isAddCookie) {
        if (builder == null) {
            return;
        }
        // The session is looked up by the URL prefix, so callers must pass the same prefix the URL
        // was built from, or the Cookie belongs to another server.
        String session = SurveyLogic.getSession(urlPrefix);
        // traceid is generated again for each request. phonemodel joins brand, model and device
        // info with '#'.
        builder.header("User-Agent", "gtdcy_app_android").header("app-system", "gtdcy_app_android")//
                .header("traceid", Common.genTraceid())//
                .header("phonemodel", Build.BRAND + "#" + Build.MODEL + "#" + DeviceUtil.getPhoneInfo(ctx));

        builder.header("appv", "5.037");
        if (isAddCookie) {
            // Written as given, even when the stored session for this prefix is empty.
            builder.header("Cookie", session);
        }
        // Reads the "user" preference store with "" as the default, so a missing token is treated
        // as logged out.
        String access_token = (String) (PreferenceUtil.get(ctx, "user", "access_token", ""));
        if (!TextUtils.isEmpty(access_token)) {
            builder.header("loginToken", access_token);
            String userId = (String) (PreferenceUtil.get(ctx, "user", "userId", ""));
            if (!TextUtils.isEmpty(userId)) {
                builder.header("Diu", userId);
            }
        }
    }

    /**
     * 通用 OkHttp enqueue 帮助方法，减少重复回调逻辑
     */
    private void enqueueStringRequest(@NonNull Request request, @NonNull Emitter<String> emitter,
            boolean handleHttpErrors, @NonNull ResponseCallback processor) {
        // 日志中不记录查询参数，避免令牌等敏感信息写入日志
        String requestUri = "request url: " + request.url().newBuilder().query(null).build();
        // Logs go to both logcat and AppLog, with the query string stripped as the comment above
        // explains.
        LogUtil2.debug("test", requestUri);
        AppLog.record(requestUri, System.currentTimeMillis());
        // OkHttp runs these callbacks on its own dispatcher thread, so every emitter call below
        // happens off the subscribing thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // With handleHttpErrors, "failed to connect to ..." becomes the maintenance text
                // and "connect timed out" or any message containing "timeout" becomes the
                // slow-network text. A message such as "Read timed out" matches neither and is
                // passed on as is. Without the flag, the raw IOException is always forwarded.
                if (handleHttpErrors) {
                    String errMsg = "error: " + e.getMessage();
                    LogUtil2.error("test", errMsg);
                    AppLog.record(errMsg, System.currentTimeMillis());
                    if (e.getMessage() != null) {
                        LogUtil2.error("test", "onFailure: " + e.getMessage());
                    }
                    if (e.getMessage() != null && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                        emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                    } else if (e.getMessage() != null && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                        emitter.onError(new Throwable("网络连接较慢"));
                    } else {
                        emitter.onError(e);
                    }
                } else {
                    emitter.onError(e);
                }
                // Only onError is sent on failure, with no onComplete; the stream ends with the
                // error.
                call.cancel();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads and closes the body, which is why the success path does not
                    // call close().
                    String body = response.body().string();
                    String ret = "response success: " + body;
                    LogUtil2.debug("test", ret);
                    AppLog.record(ret, System.currentTimeMillis());
                    // Only RuntimeExceptions thrown by the processor, such as fastjson parse
                    // failures, are turned into onError here; each processor catches its own
                    // checked JSON exceptions.
                    try {
                        processor.onResponseStr(body);
                    } catch (RuntimeException ex) {
                        emitter.onError(ex);
                    }
                } else {
                    response.close();
                    String msg = "response fail: " + response.code() + ", " + response.message();
                    LogUtil2.error("test", msg);
                    AppLog.record(msg, System.currentTimeMillis());
                    // A 404 gives the maintenance text only when handleHttpErrors is set.
                    // Otherwise the error reads like "500 Internal Server Error".
                    if (handleHttpErrors && response.code() == 404) {
                        emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                    } else {
                        emitter.onError(new Throwable(response.code() + " " + response.message()));
                    }
                }
                // Sent after both the success and error paths. After the processor or the branch
                // above calls onError, RxJava ignores it; after an onNext it ends the stream, so
                // each call yields at most one item.
                emitter.onComplete();
                call.cancel();
            }
        });
    }

    /**
     * enqueue 返回 byte[] 的请求
     */
    private void enqueueBytesRequest(@NonNull Request request, @NonNull Emitter<byte[]> emitter, boolean handleHttpErrors) {
        // Unlike enqueueStringRequest, the full URL is logged here.
        String requestUri = "request url: " + request.url().url();
        LogUtil2.debug("test", requestUri);
        AppLog.record(requestUri, System.currentTimeMillis());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The same failure mapping as in enqueueStringRequest, chosen by handleHttpErrors.
                if (handleHttpErrors) {
                    String errMsg = "error: " + e.getMessage();
                    LogUtil2.error("test", errMsg);
                    AppLog.record(errMsg, System.currentTimeMillis());
                    if (e.getMessage() != null) {
                        LogUtil2.error("test", "onFailure: " + e.getMessage());
                    }
                    if (e.getMessage() != null && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                        emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                    } else if (e.getMessage() != null && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                        emitter.onError(new Throwable("网络连接较慢"));
                    } else {
                        emitter.onError(e);
                    }
                } else {
                    emitter.onError(e);
                }
                call.cancel();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    LogUtil2.debug("test", "response success: ");
                    AppLog.record("response success: ", System.currentTimeMillis());
                    // The whole body is read into memory and emitted as one item; reading it also
                    // closes the body.
                    emitter.onNext(response.body().bytes()); // 推送字节数组
                } else {
                    response.close();
                    String msg = "response fail: " + response.code() + ", " + response.message();
                    LogUtil2.error("test", msg);
                    AppLog.record(msg, System.currentTimeMillis());
                    if (handleHttpErrors && response.code() == 404) {
                        emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                    } else {
                        emitter.onError(new Throwable(response.code() + " " + response.message()));
                    }
                }
                // Completes after the single byte-array item, or is ignored after onError.
                emitter.onComplete();
                call.cancel();
            }
        });
    }

    /**
     * Single 请求：成功时校验 JSON 中的 code 字段为 200 后推送 body 字符串
     */
    private void enqueueSingleString(@NonNull Request request, @NonNull SingleEmitter<String> emitter, boolean handleHttpErrors) {
        // Feeds a Single, so each outcome below ends with exactly one onSuccess or onError and
        // never with onComplete.
        String requestUri = "request url: " + request.url().url();
        LogUtil2.debug("test", requestUri);
        AppLog.record(requestUri, System.currentTimeMillis());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The same failure mapping as in enqueueStringRequest, chosen by handleHttpErrors.
                if (handleHttpErrors) {
                    String errMsg = "error: " + e.getMessage();
                    LogUtil2.error("test", errMsg);
                    AppLog.record(errMsg, System.currentTimeMillis());
                    if (e.getMessage() != null) {
                        LogUtil2.error("test", "onFailure: " + e.getMessage());
                    }
                    if (e.getMessage() != null && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
                        emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                    } else if (e.getMessage() != null && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
                        emitter.onError(new Throwable("网络连接较慢"));
                    } else {
                        emitter.onError(e);
                    }
                } else {
                    emitter.onError(e);
                }
                call.cancel();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        String ret = "response success: " + body;
                        LogUtil2.debug("test", ret);
                        AppLog.record(ret, System.currentTimeMillis());
                        // The body must be a JSON object with a numeric "code". A missing or
                        // non-numeric code throws a JSONException, which the catch below turns
                        // into the error.
                        JSONObject resp = new JSONObject(body);
                        // For example, {"code":200,"data":...} resolves with the whole unchanged
                        // body text, while {"code":500,"message":"busy"} fails with "busy".
                        if (resp.getInt("code") == 200) {
                            emitter.onSuccess(body);
                        } else {
                            emitter.onError(new Throwable(resp.getString("message")));
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                } else {
                    // Closed before the status is read; the code and message live on the Response
                    // itself.
                    response.close();
                    String msg = "response fail: " + response.code() + ", " + response.message();
                    LogUtil2.error("test", msg);
                    AppLog.record(msg, System.currentTimeMillis());
                    if (handleHttpErrors && response.code() == 404) {
                        emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                    } else {
                        emitter.onError(new Throwable(response.code() + " " + response.message()));
                    }
                }
                call.cancel();
            }
        });
    }

    /**
     * 公用帮助回调：把 body 字符串原样通过 emitter.onNext 推送
     */
    private void enqueueRawString(@NonNull Request request, @NonNull Emitter<String> emitter, boolean handleHttpErrors) {
        // Passes the body through unchanged and leaves all interpretation to the subscriber; HTTP
        // and transport errors are still handled by enqueueStringRequest.
        enqueueStringRequest(request, emitter, handleHttpErrors, new ResponseCallback() {
            @Override
            public void onResponseStr(String rspBody) {
                emitter.onNext(rspBody);
            }
        });
    }

    /**
     * 公用帮助回调：解析通用 ServerBackInfo 结构（status/message/data）
     */
    private void enqueueServerBackInfo(@NonNull Request request, @NonNull Emitter<String> emitter, boolean handleHttpErrors) {
        enqueueStringRequest(request, emitter, handleHttpErrors, new ResponseCallback() {
            @Override
            public void onResponseStr(String rspBody) {
                // The fastjson parse and the getters can throw RuntimeExceptions, which
                // enqueueStringRequest turns into onError.
                ServerBackInfo rsl = JSON.parseObject(rspBody, ServerBackInfo.class);
                LogUtil2.debug("test", "onResponse: " + rsl.getStatus() + ", " + rsl.getMessage());
                // A null status counts as "" and so as failure. The comparison ignores case, so
                // "OK" and "ok" both pass.
                if (NumberUtils.defaultIfNull(rsl.getStatus(), "").equalsIgnoreCase("ok")) {
                    // The data value is trimmed and passed through NumberUtils.replaceNullValue. A
                    // null or blank data emits "" rather than an error, so subscribers must treat
                    // "" as "no data".
                    if (rsl.getData() == null || NumberUtils.replaceNullValue(rsl.getData().trim(), "null", "").equals("")) {
                        emitter.onNext("");
                    } else {
                        // The data is wrapped again under a "data" key. For example, data [1,2] is
                        // emitted as {"data":[1,2]}, so subscribers always parse one shape.
                        rspBody = "{\"data\":" + rsl.getData() + "}";
                        emitter.onNext(rspBody);
                    }
                } else {
                    // The server message, passed through NumberUtils.replaceNullText, becomes the
                    // error text.
                    emitter.onError(new Throwable(NumberUtils.replaceNullText(rsl.getMessage(), "null", "")));
                }
            }
        });
    }

    /**
     * 公用帮助回调：解析 JSON 中的 code 字段 -> 返回 json string
     */
    private void enqueueJsonCode(@NonNull Request request, @NonNull Emitter<String> emitter, boolean handleHttpErrors) {
        enqueueStringRequest(request, emitter, handleHttpErrors, new ResponseCallback() {
            @Override
            public void onResponseStr(String rspBody) {
                try {
                    // Same rule as enqueueSingleString, but for Observable streams: a body whose
                    // "code" is 200 is emitted unchanged.
                    JSONObject resp = new JSONObject(rspBody);
                    if (resp.getInt("code") == 200) {
                        emitter.onNext(rspBody);
                    } else {
                        emitter.onError(new Throwable(resp.getString("message")));
                    }
                } catch (JSONException e) {
                    // A missing code or message, or a body that is not JSON, gives a Throwable
                    // whose cause is the JSONException.
                    emitter.onError(new Throwable(e));
                }
            }
        });
    }

    /**
     * 公用帮助回调：解析分页的 ServerBackPageInfo（rows）
     */
    private void enqueueServerPage(@NonNull Request request, @NonNull Emitter<String> emitter, boolean handleHttpErrors) {
        enqueueStringRequest(request, emitter, handleHttpErrors, new ResponseCallback() {
            @Override
            public void onResponseStr(String rspBody) {
                // Reads the paged envelope with fastjson; a parse failure surfaces as onError
                // through enqueueStringRequest.
                ServerBackPageInfo rsl = JSON.parseObject(rspBody, ServerBackPageInfo.class);
                LogUtil2.debug("test", "onResponse: " + rsl.getStatus() + ", " + rsl.getMessage());
                if (NumberUtils.defaultIfNull(rsl.getStatus(), "").equalsIgnoreCase("ok")) {
                    // Emptiness is decided by total, not by rows: total 0 emits "", otherwise rows
                    // are wrapped as {"data":rows}.
                    if (rsl.getTotal() == 0) {
                        emitter.onNext("");
                    } else {
                        rspBody = "{\"data\":" + rsl.getRows() + "}";
                        emitter.onNext(rspBody);
                    }
                } else {
                    emitter.onError(new Throwable(NumberUtils.replaceNullText(rsl.getMessage(), "null", "")));
                }
            }
        });
    }

    /**
     * 公用帮助回调：解析 rows 字样（ServerBackRowsInfo）
     */
    private void enqueueServerRows(@NonNull Request request, @NonNull Emitter<String> emitter, boolean handleHttpErrors) {
        enqueueStringRequest(request, emitter, handleHttpErrors, new ResponseCallback() {
            @Override
            public void onResponseStr(String rspBody) {
                // The rows envelope, with the same status rule as enqueueServerBackInfo.
                ServerBackRowsInfo rsl = JSON.parseObject(rspBody, ServerBackRowsInfo.class);
                LogUtil2.debug("test", "onResponse: " + rsl.getStatus() + ", " + rsl.getMessage());
                if (NumberUtils.defaultIfNull(rsl.getStatus(), "").equalsIgnoreCase("ok")) {
                    // Null or blank rows emit "". Otherwise, rows [{"id":1}] become
                    // {"data":[{"id":1}]}.
                    if (rsl.getRows() == null || rsl.getRows().trim().equals("")) {
                        emitter.onNext("");
                    } else {
                        rspBody = "{\"data\":" + rsl.getRows() + "}";
                        emitter.onNext(rspBody);
                    }
                } else {
                    emitter.onError(new Throwable(NumberUtils.replaceNullText(rsl.getMessage(), "null", "")));
                }
            }
        });
    }

    /* -------------------- 各业务方法（内部引用上述帮助方法） -------------------- */

    /**
     * 上传同步
     */
    public Observable<String> uploadSync(String sspids, String goodFileName, File goodsFile) {
        // "ids" is the only form field sent, so the upload is never an empty multipart body.
        Map<String, String> params = new HashMap<>();
        params.put("ids", sspids);
        Observable<String> observable;
        // Without a file, the ids go out in a multipart body with no file part. With a file, the
        // file part is sent alongside them. In both cases an empty JSON string adds no JSON part.
        if (goodsFile == null) {
            observable = postMultipartWithJson(SurveyLogic.getUrlPrefix("landCloudWork3"), "/sync/uploadSync.action", params, "");
        } else {
            observable = uploadSyncFile(SurveyLogic.getUrlPrefix("landCloudWork3"), "/sync/uploadSync.action", params, "", goodFileName, goodsFile);
        }
        return observable;
    }

    /**
     * The page and pageSize ints are put into the query as they are; the Single resolves only when
     * the body's code is 200.
     */
    public Single<String> queryMyCorrects(int page, int pageSize) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/queryMyCorrects/?page=" + page + "&pageSize=" + pageSize;
        return Single.create(emitter -> {
            getCorrectList(url, urlPrefix, emitter);
        });
    }

    /**
     * Sends basicAppInfo and templateId as form fields and resolves with the given file once an
     * octet-stream reply has been written into it (see DownloadArchiveCallback).
     */
    public Single<Object> exportDailyTaskPdf(
            final File file,
            String basicAppInfo,
            String templateId
    ) {
        String prefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = prefix + "/landCloudWork3/export/pdfByDailyTaskForApp.action";

        return Single.create(emitter -> {
            postPdfExport(basicAppInfo, templateId, url, prefix, file, emitter);
        });
    }

    /**
     * The values are appended without encoding, so callers must pass URL-safe text. The reply is
     * emitted raw, and HTTP errors are not mapped (handleHttpErrors false).
     */
    public Observable<String> findTaskTbInfo(String flowId, String branch) {
        String prefix = SurveyLogic.getUrlPrefix("landCloudWork3");
        String url = prefix + "/myDailyTask/findTaskTbInfoNew.json?tbId=" + flowId + "&bizId=" + branch;
        return Observable.create(emitter -> {
            getStringRequest(url, prefix, emitter);
        });
    }

    /**
     * The path is joined to the prefix inside getRawString, which also uses that prefix to look up
     * the session.
     */
    public Observable<String> queryRegionCodeUnique(String bizId) {
        String url = "/land/task/data/unique/regioncode?bizId=" + bizId;
        return getRawString(SurveyLogic.getUrlPrefixWithoutPackage(), url);
    }

    /**
     * Doubles are written with Double.toString, for example 116.5 gives centerx=116.5, and a null
     * Double becomes the text "null". An empty JSON body is posted and code 200 is required.
     */
    public Observable<String> getCorrectsByCenter(Double centerX, Double centerY, int level) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/getByCenterAndLevel?centerx=" + centerX + "&centery=" + centerY + "&level=" + level;
        return Observable.create(emitter -> {
            postEmptyJsonCheck(url, urlPrefix, emitter);
        });
    }

    /**
     * Builds the xmin/xmax/ymin/ymax query from x, xMax, y, yMax, in that order, and posts an
     * empty JSON body, with the same code-200 rule as getCorrectsByCenter.
     */
    public Observable<String> getCorrectsByRange(Double x, Double xMax, Double y, Double yMax) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/getByRange?xmin=" + x + "&xmax=" + xMax + "&ymin=" + y + "&ymax=" + yMax;
        return Observable.create(emitter -> {
            postEmptyJsonBody(url, urlPrefix, emitter);
        });
    }

    /**
     * isInterpret selects both the tag sent to the server and the data branch that
     * CloudImageCallback reads, so the two always agree. The stream emits one JSONObject per
     * entry.
     */
    public Observable<JSONObject> getCloudImageResult(String qdId, boolean isInterpret) {
        String tag = isInterpret ? "I查询最新遥感影像" : "云查询最新遥感影像";
        String urlPrefix = SurveyLogic.getUrlPrefix("landCloudWork3");
        String url = urlPrefix + "/cloudQuery/getCloudResultById.action?id=" + qdId + "&tag=" + tag;
        return Observable.create(emitter -> {
            getCloudResult(url, urlPrefix, isInterpret, emitter);
        });
    }

    /**
     * Sends lastSyncTime and the map of per-object sync times as one JSON body; see postSyncList
     * for its shape.
     */
    public Observable<String> getSyncList(String lastSyncTime, Map<String, String> params) {
        String urlPrefix = SurveyLogic.getUrlPrefix("landCloudWork3");
        String url = urlPrefix + "/sync/getSyncNew.action";
        return Observable.create(emitter -> {
            postSyncList(lastSyncTime, params, url, urlPrefix, emitter);
        });
    }

    /**
     * analyzeType is fixed at 0. SimpleQueryCallback emits the id found in the first data entry
     * when its state is 1.
     */
    public Observable<String> querySimpleResult(String requestId) {
        String prefix = SurveyLogic.getUrlPrefix("landCloudWork3");
        String urlApp = prefix + "/cloudQuery/getSimple.action?requestId=" + requestId + "&analyzeType=0";
        return Observable.create(emitter -> {
            getSimpleQuery(urlApp, prefix, emitter);
        });
    }

    /**
     * 切换相机-新到旧
     *
     * @param type true-新到旧/false-旧到新
     */
    public Observable<String> postSwitchCameraLogAsync(boolean type) {
        String prefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = prefix + "/land/log/item";
        return Observable.create(emitter -> {
            postSwitchCameraLog(type, url, prefix, emitter);
        });
    }

    /**
     * 外接定位设备的日志
     */
    public Observable<String> postDeviceLogAsync(String name, int type, boolean isConnect) {
        String prefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = prefix + "/land/log/item";
        return Observable.create(emitter -> {
            postDeviceLog(name, isConnect, type, url, prefix, emitter);
        });
    }

    /**
     * Arguments move positions on the way down: mj is passed as postCloudQueryTag's param and
     * rangeJson as its id, and those become the "mj" and "range" fields of the JSON.
     */
    public Observable<String> addCloudQueryByTag(Boolean drawWkt, Double lon, Double lat, Double mj, String rangeJson) {
        String url = SurveyLogic.getUrlPrefix("landCloudWork3");
        String end = "/cloudQuery/addCloudQueryByTag.action";
        String urlyunyanwan = url + end;

        return Observable.create(emitter -> {
            postCloudQueryTag(mj, rangeJson, drawWkt, lon, lat, urlyunyanwan, url, emitter);
        });
    }

    public Observable<String> loginByWx(String wxCode) {
        // Default-locale formatting has no effect on %s. The device imei, guid and app version
        // name are appended after the code, all without encoding.
        String cmd = String.format(Locale.getDefault(),//
                "/security/loginByWx.action?code=%s&imei=%s&guid=%s&version=%s",//
                wxCode, DeviceUtil.getImei(ctx), DeviceUtil.getGuid(ctx), UpdateApkUtil.getVersionName(ctx));
        return getRawString(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    public Observable<String> loginByWxToken(String token, String wxid) {
        // Same login endpoint as loginByWx, but identified by wxid and token instead of a code.
        String cmd = String.format(Locale.getDefault(),//
                "/security/loginByWx.action?wxid=%s&token=%s&imei=%s&guid=%s&version=%s",//
                wxid, token, DeviceUtil.getImei(ctx), DeviceUtil.getGuid(ctx), UpdateApkUtil.getVersionName(ctx));
        return getRawString(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * The id is appended as a path segment without encoding; the Single needs code 200.
     */
    public Single<String> queryOneCorrect(String id) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/queryOneCorrect/" + id;
        return Single.create(emitter -> {
            getOneCorrect(url, urlPrefix, emitter);
        });
    }

    /**
     * Sends correctId as a url-encoded form field in a POST.
     */
    public Single<String> queryCorrectMedias(String correctId) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/queryCorrectMedias";
        return Single.create(emitter -> {
            postCorrectMedias(correctId, url, urlPrefix, emitter);
        });
    }

    /**
     * Yields a query such as customFilter=Q_f-xzqdm_S_EQ=110000 for regionCode 110000. Because the
     * first '=' separates name from value, the whole "Q_f-xzqdm_S_EQ=110000" is the customFilter
     * value.
     */
    public Observable<String> querySpatialData(String bizId, String wkt, String regionCode) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String customFilter = "Q_f-xzqdm_S_EQ=" + regionCode;
        String url = urlPrefix + "/land/taskData/spatial/query?bizId=" + bizId + "&wkt=" + wkt
                + "&customFilter=" + customFilter;
        return Observable.create(emitter -> {
            getSpatialQuery(url, urlPrefix, emitter);
        });
    }

    /**
     * Reads a config value by key and emits the raw body.
     */
    public Observable<String> goTaskView() {
        String urlSuffix = "/sysconf/conf/key/goTaskView";
        return getRawString(SurveyLogic.getUrlPrefixWithoutPackage(), urlSuffix);
    }

    public Observable<String> getDbSyncConfig() {
        String urlSuffix = "/sysconf/conf/key/dbSync";
        return getRawString(SurveyLogic.getUrlPrefixWithoutPackage(), urlSuffix);
    }

    /**
     * All six values go into the query string without encoding.
     */
    public Observable<String> bindWechat(String mobile, String verifyCode, String openid, String token) {
        String cmd = String.format(Locale.getDefault(),//
                "/security/bindWx.action?phoneNumber=%s&verifyCode=%s&openid=%s&access_token=%s&imei=%s&guid=%s", mobile, verifyCode, openid, token, DeviceUtil.getImei(ctx), DeviceUtil.getGuid(ctx));
        return getRawString(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    public Observable<String> unbindWechat() {
        return getRawString(SurveyLogic.getUrlPrefix("landCloudWork3"), "/security/unbindWx.action");
    }

    /**
     * body must already be JSON text; it is posted as is and the reply must carry code 200.
     */
    public Single<String> submitCorrect(String body) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/correct";
        return Single.create(emitter -> {
            postSingleJsonBody(url, urlPrefix, body, emitter);
        });
    }

    public Single<String> getCorrectOne(String id) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/land/xzgd/getOne?id=" + id;
        return Single.create(emitter -> {
            getCorrectById(url, urlPrefix, emitter);
        });
    }

    /**
     * The key becomes a path segment between "/auth/qrcode/key/" and "/verify".
     */
    public Single<String> verifyQrcodeKey(String key) {
        String urlPrefix = SurveyLogic.getUrlPrefixWithoutPackage();
        String url = urlPrefix + "/auth/qrcode/key/" + key + "/verify";
        return Single.create(emitter -> {
            getCorrectByCode(url, urlPrefix, emitter);
        });
    }

    /**
     * url is a prefix used both for the address and for the session lookup; suffix is the path and
     * query. HTTP errors are mapped and the body is emitted unchanged.
     */
    public Observable<String> getRawString(String url, String suffix) {
        return Observable.create(emitter -> {
            Request.Builder builder = new Request.Builder().url(url + suffix);
            addHeaders(builder, url);
            final Request request = builder.build();
            enqueueRawString(request, emitter, true);

        });
    }

    public Observable<String> postAiRecognize(String picName, File picFile) {
        // The server comes from the survey.server system property, with a built-in default used
        // when it is unset.
        String prefix = System.getProperty("survey.server", "http://203.0.113.10");
        String url;
        url = prefix + "/antmap/ai/recone0?transsemantics=1&usefocus=1";
        String finalUrl = url;
        return Observable.create(emitter -> {
            sendAiRecognize(picFile, picName, finalUrl, prefix, emitter);
        });
    }

    /**
     * No app headers are added and errors are not mapped. The query ends in JSON-like text. For
     * keyword "park", level 12, mapBound "a,b" and an empty adminCode, the tail is
     * "*park*","level":12,"mapBound":"a,b","queryType":1,"start":0,"count":10,"queryTerminal":10000}&type=query.
     * A non-empty adminCode adds ,"specifyAdminCode":"<code>" after mapBound.
     */
    public Observable searchPoi(String keyword, String level, String mapBound, String adminCode, int start) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                builder.append(PoiUrls.SEARCH_URL)
                        .append("\"*").append(keyword).append("*\"")
                        .append(",\"level\":").append(level)
                        .append(",\"mapBound\":").append("\"");
                // Both branches leave one quote open; the append below closes it after mapBound or
                // after adminCode.
                if (TextUtils.isEmpty(adminCode)) {
                    builder.append(mapBound);
                } else {
                    builder.append(mapBound).append("\"")
                            .append(",\"specifyAdminCode\":").append("\"")
                            .append(adminCode);
                }
                String url = builder.append("\"").append(",\"queryType\":1,\"start\":").append(start)
                        .append(",\"count\":10,\"queryTerminal\":10000}&type=query").toString();
                LogUtil2.info("poi", "poiConfrimSearch: " + url);
                Request request = new Request.Builder().url(url).build();
                enqueueRawString(request, emitter, false);
            }
        });
    }

    /**
     * An exact-match search: the keyword has no '*' wildcards, queryType is "4", the page is fixed
     * at count 10 from start 0, and there is no &type=query suffix.
     */
    public Observable searchPoiExact(String keyword, String level, String mapBound) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Request.Builder builder = new Request.Builder();
                String prefix = PoiUrls.EXACT_SEARCH_URL;
                Request request = builder.url(prefix + "\"" + keyword + "\",\"level\":" + level + ",\"mapBound\":\"" + mapBound
                        + "\",\"queryType\":\"4\",\"count\":\"10\",\"start\":\"0\"}").build();
                LogUtil2.debug("poi", prefix + "\"" + keyword + "\",\"level\":" + level + ",\"mapBound\":\"" + mapBound
                        + "\",\"queryType\":\"4\",\"count\":\"10\",\"start\":\"0\"}");
                enqueueRawString(request, emitter, false);
            }
        });
    }

    /**
     * Builds the same text as searchPoi with a non-empty adminCode, in one expression.
     */
    public Observable searchPoiInAdminArea(String keyword, String level, String mapBound, String adminCode, int start) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Request request = new Request.Builder()
                        .url(PoiUrls.SEARCH_URL + "\"*" + keyword + "*\",\"level\":" + level + ",\"mapBound\":\"" + mapBound
                                + "\",\"specifyAdminCode\":\"" + adminCode + "\",\"queryType\":1,\"start\":" + start
                                + ",\"count\":10,\"queryTerminal\":10000}&type=query").build();
                enqueueRawString(request, emitter, false);
            }
        });
    }

    /**
     * Uses ADMIN_SEARCH_URL, an exact keyword without wildcards, and puts specifyAdminCode last in
     * the object.
     */
    public Observable searchPoiInAdminAreaExact(String keyword, String level, String mapBound, String adminCode, int start) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Request.Builder builder = new Request.Builder();
                String prefix = PoiUrls.ADMIN_SEARCH_URL;
                Request request = builder.url(prefix + "\"" + keyword + "\",\"level\":" + level + ",\"mapBound\":\"" + mapBound
                        + "\",\"queryType\":1,\"start\":" + start
                        + ",\"count\":10,\"queryTerminal\":10000,\"specifyAdminCode\":\"" + adminCode + "\"}&type=query\"")
                        .build();
                LogUtil2.debug("poi", prefix + "\"" + keyword + "\",\"level\":" + level + ",\"mapBound\":\"" + mapBound
                        + "\",\"queryType\":1,\"start\":" + start
                        + ",\"count\":10,\"queryTerminal\":10000,\"specifyAdminCode\":\"" + adminCode + "\"}&type=query\"");
                enqueueRawString(request, emitter, false);
            }
        });
    }

    /**
     * A null or empty groupId becomes "default". The reply is read as a status/message/data
     * envelope.
     */
    public Observable<String> updateInterestPointGroup(String pointId, String groupId) {
        final String group = TextUtils.isEmpty(groupId) ? "default" : groupId;
        String cmd = String.format(Locale.getDefault(), "/interestPoint/updateInterestPoint.action?id=%s&groupId=%s",//
                pointId, group);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * groupName is formatted into the query without encoding.
     */
    public Observable<String> updateInterestPointName(String pointId, String groupName) {
        String cmd = String.format(Locale.getDefault(), "/interestPoint/updateInterestPoint.action?id=%s&name=%s",//
                pointId, groupName);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * The four values map to id, heading, type and desc in that order.
     */
    public Observable<String> updateAppBasic(String dailyTaskId, String miniXh, String taskSpec, String specParam) {
        String cmd = String.format(Locale.getDefault(), "/jctb/updateAppbasic.action?id=%s&heading=%s&type=%s&desc=%s",//
                dailyTaskId, miniXh, taskSpec, specParam);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    public Observable<String> renameInterestGroup(String groupId, String groupName) {
        String cmd = String.format(Locale.getDefault(), "/interestPoint/renameInterestGroup.action?groupId=%s&groupName=%s",//
                groupId, groupName);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    public Observable<String> createInterestGroup(String groupName) {
        String cmd = String.format(Locale.getDefault(), "/interestPoint/createInterestGroup.action?groupName=%s",//
                groupName);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * Only the name is percent-encoded with Uri.encode. lat and lon use Double.toString, so 30.5
     * gives lat=30.5, and an empty groupId becomes "default".
     */
    public Observable<String> createInterestPoint(String pointName, String groupId, double lat, double lon, int pinIndex) {
        String cmd = "/interestPoint/createInterestPoint.action?name=" + Uri.encode(pointName)//
                + "&groupId=" + (TextUtils.isEmpty(groupId) ? "default" : groupId)//
                + "&lat=" + lat//
                + "&lon=" + lon//
                + "&drawIndex=" + pinIndex;
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    public Observable<String> deleteInterestGroup(String groupId) {
        String cmd = String.format(Locale.getDefault(), "/interestPoint/deleteInterestGroup.action?groupId=%s",//
                groupId);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    public Observable<String> deleteInterestPoint(String pointId) {
        String cmd = String.format(Locale.getDefault(), "/interestPoint/deleteInterestPoint.action?ids=%s",//
                pointId);
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * %d formats the two ints. The reply is read as a rows envelope, and empty rows emit "".
     */
    public Observable<String> getMyInterestGroups(int i, int pageSize) {
        String cmd = String.format(Locale.getDefault(), "/interestPoint/getMyInterestGroups.action?page=%d&rows=%d",//
                i, pageSize);
        return this.getRows(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * 获取单个同步数据
     *
     * @param lastSyncTime 上次同步时间
     * @param sspid        同步对象 id
     */
    public Observable<String> getSyncOne(String lastSyncTime, String sspid, boolean isTree) {
        // An empty or null lastSyncTime leaves that parameter out. For example, sspid "a1" gives
        // /sync/getSyncOne.action?baseId=a1.
        String cmd;
        if (TextUtils.isEmpty(lastSyncTime)) {
            cmd = String.format(Locale.getDefault(), "/sync/getSyncOne.action?baseId=%s", sspid);
        } else {
            cmd = String.format(Locale.getDefault(), "/sync/getSyncOne.action?lastSyncTime=%s&baseId=%s", lastSyncTime, sspid);
        }
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * 检查应用更新
     */
    public Observable<String> checkAppUpdate(int versionCode) {
        // The int version code goes straight into the query.
        String cmd = "/appConfig/checkUpdate1.action?version=" + versionCode;
        return this.getStringObservable(SurveyLogic.getUrlPrefix("landCloudWork3"), cmd);
    }

    /**
     * Emits the whole response body as one byte array, with the session headers and HTTP error
     * mapping.
     */
    public Observable<byte[]> downloadBytes(String url, String suffix) {
        return Observable.create(emitter -> {
            Request.Builder builder = new Request.Builder();
            builder.url(url + suffix);
            addHeaders(builder, url);
            Request request = builder.build();
            // 使用公用 bytes 帮助方法
            enqueueBytesRequest(request, emitter, true);
        });
    }


    /**
     * Form field names differ from the argument names: layerId goes to id, controlId to username
     * and xmtype to level. phone is added only when non-empty, and the device model and Android
     * release are always added.
     */
    public Observable<String> submitFeedback(String layerId, String controlId, String desc, String xmtype, String phone, List<File> files) {
        Map<String, String> params = new HashMap<>();
        params.put("id", layerId);
        params.put("username", controlId);
        params.put("content", desc);
        params.put("level", xmtype);
        params.put("phoneType", Build.MODEL);
        params.put("androidVersion", Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        return postMultipartForm(SurveyLogic.getUrlPrefix("landCloudWork3"), "/feedback/addFeedback", params, files);
    }


    /**
     * Every argument is sent as a form field, and phone is included even when empty. Files become
     * parts named after each file.
     */
    public Observable<String> submitCloudQueryFeedback(SurveyApp appSelf, String bizId, String userId, String username, String version, String phone, String errortype, String content, List<File> files) {
        Map<String, String> params = new HashMap<>();
        params.put("cloudIds", bizId);
        params.put("userId", userId);
        params.put("username", username);
        params.put("phoneType", Build.MODEL);
        params.put("androidVersion", Build.VERSION.RELEASE);
        params.put("version", version);
        params.put("phone", phone);
        params.put("errortype", errortype);
        params.put("content", content);

        return postMultipartForm(SurveyLogic.getUrlPrefix("landCloudWork3"), "/feedbackCloudQuery/addCloudQueryErrorDesc.action", params, files);
    }

    /* -------------------- 辅助帮助方法：getStringRequest / getRows / postXXX 等 -------------------- */
    private void getStringRequest(String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        // Sends the session headers and emits the raw body without mapping HTTP errors.
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);

        Request request = builder.build();

        // 使用公共帮助方法，直接把 body 字符串通过 onNext 推送
        enqueueRawString(request, emitter, false);
    }

    /**
     * Same request shape as getRawString, but the reply is read as a rows envelope and wrapped as
     * {"data":rows}.
     */
    public Observable<String> getRows(String url, String suffix) {
        return Observable.create(emitter -> {
            Request.Builder builder = new Request.Builder();
            builder.url(url + suffix);
            addHeaders(builder, url);
            Request request = builder.build();

            // 使用 rows 帮助方法解析并推送
            enqueueServerRows(request, emitter, true);
        });
    }

    private Observable<String> getPageRows(SurveyApp app, String url, String suffix) {
        return Observable.create(emitter -> {
            Request.Builder builder = new Request.Builder().url(url + suffix);
            addHeaders(builder, url);
            Request request = builder.build();
            // 使用分页帮助方法解析并推送
            enqueueServerPage(request, emitter, true);
        });
    }

    /**
     * The usual path for action endpoints: a GET whose reply must have status ok, with data
     * re-emitted as {"data":...} or "" when empty.
     */
    public Observable<String> getStringObservable(String url, String suffix) {
        return Observable.create(emitter -> {
            Request.Builder builder = new Request.Builder().url(url + suffix);
            addHeaders(builder, url);

            Request request = builder.build();
            // 使用通用的 ServerBackInfo 解析方法
            enqueueServerBackInfo(request, emitter, true);
        });
    }

    /**
     * 查询简单解析请求
     */
    private void getSimpleQuery(String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        // Enqueued with its own callback class, because the reply needs nested JSON parsing.
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        client.newCall(request).enqueue(new SimpleQueryCallback(this, emitter));
    }

    private void postSyncList(String lastSyncTime, Map<String, String> map, String urlApp, String prefix, ObservableEmitter<String> emitter) throws Exception {
        // The local name JSON hides the fastjson JSON class inside this method only.
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        JSONObject json = new JSONObject();
        // org.json drops the key when put receives null, so a null lastSyncTime sends no
        // "lastSyncTime" at the top level.
        json.put("lastSyncTime", lastSyncTime);
        // A map such as {a:t1} gives "list":[{"sspid":"a","lastSyncTime":"t1"}]. If building the
        // list throws, the trace is printed and the request goes out without "list".
        if (map != null && !map.isEmpty()) {
            try {
                JSONArray objectJSONArray = new JSONArray();
                for (String key : map.keySet()) {
                    JSONObject item = new JSONObject();
                    item.put("sspid", key);
                    item.put("lastSyncTime", map.get(key));
                    objectJSONArray.put(item);
                }
                json.put("list", objectJSONArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        Request.Builder builderApp = new Request.Builder().url(urlApp).post(body);
        addHeaders(builderApp, prefix);

        Request requestApp = builderApp.build();
        enqueueRawString(requestApp, emitter, false);
    }

    public Observable<String> uploadAttachment(String url, String suffix, Map<String, String> params, String goodFileName, File goodsFile) {
        final String urlUpload = url + suffix;
        return Observable.create(emitter -> {
            // goodsFile must be non-null, because getPath() is called while the body is built. The
            // file part comes first, followed by one form field per param.
            MultipartBody.Builder requestBuilder = new MultipartBody.Builder()//
                    .setType(MultipartBody.FORM)//
                    .addFormDataPart("file", goodFileName, RequestBody.create(//
                            MediaType.parse("multipart/form-data"), new File(goodsFile.getPath())));
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    requestBuilder.addFormDataPart(key, params.get(key));
                }
            }
            RequestBody requestBody = requestBuilder.build();

            Request.Builder builder = new Request.Builder();
            builder.url(urlUpload);
            addHeaders(builder, url);
            Request request = builder.post(requestBody).build();
            // 使用公用帮助方法解析 ServerBackInfo
            enqueueServerBackInfo(request, emitter, true);
        });
    }

    public Observable<String> uploadSyncFile(String url, String suffix, Map<String, String> params, String json, String goodFileName, File goodsFile) {
        final String urlUpload = url + suffix;
        return Observable.create(emitter -> {
            MultipartBody.Builder requestBuilder = new MultipartBody.Builder()//
                    .setType(MultipartBody.FORM)//
                    .addFormDataPart("file", goodFileName, RequestBody.create(//
                            MediaType.parse("multipart/form-data"), new File(goodsFile.getPath())));
            // The JSON part has no Content-Disposition name, unlike the named file part.
            if (!TextUtils.isEmpty(json)) {
                requestBuilder.addPart(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json));
            }
            if (params != null && !params.isEmpty()) {
                // The params go as one nested url-encoded part rather than as separate named
                // fields, unlike uploadAttachment.
                FormBody.Builder paramsBuilder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    paramsBuilder.add(key, params.get(key));
                }
                requestBuilder.addPart(paramsBuilder.build());
            }
            RequestBody requestBody = requestBuilder.build();

            Request.Builder builder = new Request.Builder();
            builder.url(urlUpload);
            addHeaders(builder, url);
            Request request = builder.post(requestBody).build();
            // 使用公用帮助方法解析 ServerBackInfo
            enqueueServerBackInfo(request, emitter, true);
        });
    }

    public Observable<String> uploadMedia(String sspid, String mediaId, String filename, File goodsFile) {
        Map<String, String> params = new HashMap<>();
        params.put("bizId", sspid);
        params.put("gallaryid", mediaId);
        // deviceSource is always "2" and ext comes from the file's extension.
        params.put("deviceSource", "2");
        String fileExt = FileUtil2.getExtension(goodsFile);
        params.put("ext", fileExt);
        // If the size lookup throws, the trace is printed and the upload continues without a
        // "size" field.
        try {
            params.put("size", String.valueOf(FileUtil2.getFileSize(goodsFile)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadAttachment(SurveyLogic.getUrlPrefix("landCloudWork3"), "/appMedia/uploadAttach.action", params, filename, goodsFile);
    }

    public Observable<String> uploadFiles(String url, String suffix, Map<String, String> params, String extra, List<File> files) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Params become named fields and each file becomes a part named after its file
                // name; null params or files are skipped.
                MultipartBody.Builder requestBuilder = new MultipartBody.Builder()//
                        .setType(MultipartBody.FORM);
                if (params != null) {
                    for (String key : params.keySet()) {
                        requestBuilder.addFormDataPart(key, params.get(key));
                    }
                }
                if (files != null) {
                    for (File file : files) {
                        System.out.println("-文件名称-->" + file.getName());
                        requestBuilder.addFormDataPart(file.getName(),//
                                file.getName(), RequestBody.create(//
                                        IMAGE_PNG_TYPE, file));
                    }
                }
                RequestBody requestBody = requestBuilder.build();

                Request.Builder builder = new Request.Builder().url(url + suffix);
                addHeaders(builder, url);
                builder.post(requestBody);
                Request request = builder.build();

                // This callback has no logging and a narrower mapping: only the exact message
                // "Connection refused" (any case) gives the maintenance text, and a 404 is
                // reported as plain "404 Not Found" style text.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("Connection refused")) {
                            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String ret = response.body().string();
                            // The body is emitted raw, with no envelope check.
                            emitter.onNext(ret);
                        } else {
                            response.close();
                            emitter.onError(new Throwable(response.code() + " " + response.message()));
                        }
                        emitter.onComplete();
                        call.cancel();
                    }
                });
            }
        });
    }

    private Observable<String> postMultipartForm(String url, String suffix, Map<String, String> params, List<File> files) {
        final String urlUpload = url + suffix;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The same body layout as uploadFiles, but the reply goes through the status/data
                // envelope check with HTTP error mapping.
                MultipartBody.Builder requestBuilder = new MultipartBody.Builder()//
                        .setType(MultipartBody.FORM);//
                if (params != null) {
                    for (String key : params.keySet()) {
                        requestBuilder.addFormDataPart(key, params.get(key));
                    }
                }
                if (files != null) {
                    for (File file : files) {
                        requestBuilder.addFormDataPart(file.getName(),//
                                file.getName(), RequestBody.create(//
                                        IMAGE_PNG_TYPE, file));
                    }
                }
                RequestBody requestBody = requestBuilder.build();

                Request.Builder builder = new Request.Builder();
                builder.url(urlUpload);
                addHeaders(builder, url);
                Request request = builder.post(requestBody).build();
                // 使用通用解析帮助方法（会在成功时把 body 字符串解析为 ServerBackInfo）
                enqueueServerBackInfo(request, emitter, true);
            }
        });
    }

    private Observable<String> postMultipartWithJson(String url, String suffix, Map<String, String> params, String json) {
        final String urlUpload = url + suffix;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // With no setType, OkHttp's default multipart/mixed type is used. OkHttp rejects a
                // multipart body with no parts, so params or json must supply at least one;
                // uploadSync always passes ids.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                if (params != null && !params.isEmpty()) {
                    FormBody.Builder paramsBuilder = new FormBody.Builder();
                    for (String key : params.keySet()) {
                        paramsBuilder.add(key, params.get(key));
                    }
                    builder.addPart(paramsBuilder.build());
                }
                if (!TextUtils.isEmpty(json)) {
                    builder.addPart(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json));
                }
                RequestBody requestBody = builder.build();

                Request.Builder reqBuilder = new Request.Builder().url(urlUpload);
                addHeaders(reqBuilder, url);
                Request request = reqBuilder.post(requestBody).build();
                // 使用 ServerBackInfo 帮助方法
                enqueueServerBackInfo(request, emitter, true);
            }
        });
    }

    /**
     * The emitter receives one JSONObject per image entry; see CloudImageCallback.
     */
    private void getCloudResult(String url, String prefix, boolean isInterpret, ObservableEmitter<JSONObject> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        client.newCall(request).enqueue(new CloudImageCallback(this, emitter, isInterpret));
    }

    /**
     * 切换相机的日志记录
     */
    private void postSwitchCameraLog(boolean isNewChange, String urlApp, String prefix, ObservableEmitter<String> emitter) throws Exception {
        // The device details are serialised into a string and stored as the "param" field, so the
        // server gets nested JSON text. HarmonyVersion is added only on Harmony devices.
        JSONObject params = new JSONObject();
        params.put("systemModel", SystemUtil.INSTANCE.getSystemModel()); // 手机型号
        params.put("systemVersion", SystemUtil.INSTANCE.getSystemVersion());
        params.put("deviceBrand", SystemUtil.INSTANCE.getDeviceBrand());
        if (DeviceUtil.isHarmonyOs()) {
            params.put("HarmonyVersion", DeviceUtil.getHarmonyVersion());
        }
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("name", "切换相机");
        // true is recorded as a switch from the new camera to the old one, false the other way
        // round.
        jsonBody.put("content", isNewChange ? "新到老" : "老到新");
        jsonBody.put("param", params.toString());
        // userid is sent empty; the user is known from the loginToken and Diu headers instead.
        jsonBody.put("userid", "");
        jsonBody.put("optype", "切换相机");
        jsonBody.put("module", "app");
        // On Harmony the OS field is "Harmony" followed by the version, for example "Harmony3.0";
        // otherwise it is "Android".
        jsonBody.put("useros", DeviceUtil.isHarmonyOs() ? ("Harmony" + DeviceUtil.getHarmonyVersion()) : "Android");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody.toString());
        Request.Builder requestBuilder = new Request.Builder().url(urlApp);
        addHeaders(requestBuilder, prefix);
        requestBuilder.header("Accept-Encoding", "gzip, deflate, br");// 声明压缩种类
        Request request = requestBuilder.post(body).build();
        client.newCall(request).enqueue(new SwitchCameraLogCallback(this, emitter));
    }

    /**
     * 外接定位设备的日志记录
     */
    private void postDeviceLog(String name, boolean isConnect, int type, String urlApp, String prefix, ObservableEmitter<String> emitter) throws Exception {
        // content is "connected" or "removed" depending on isConnect. The int type is wrapped as
        // {"type":n} and sent as a string in "param".
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("name", name);
        jsonBody.put("content", isConnect ? "接入" : "移除");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonBody.put("param", jsonObject.toString());
        jsonBody.put("userid", "");
        jsonBody.put("optype", "外接定位设备");
        jsonBody.put("module", "app");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody.toString());
        Request.Builder requestBuilder = new Request.Builder().url(urlApp);
        addHeaders(requestBuilder, prefix);
        requestBuilder.header("Accept-Encoding", "gzip, deflate, br");// 声明压缩种类
        Request request = requestBuilder.post(body).build();
        // The reply is plain text checked for a "fail" prefix; see DeviceLogCallback.
        client.newCall(request).enqueue(new DeviceLogCallback(this, emitter));
    }

    /**
     * 按标签提交云查询
     */
    private void postCloudQueryTag(Double param, String id, Boolean isDrawWkt, Double lon, Double lat, String urlApp, String prefix, ObservableEmitter<String> emitter) throws Exception {
        // width and height are fixed at 530 and 426, and drawYgyxMeta is always true. mj and range
        // come from the caller's area value and range JSON.
        JSONObject json = new JSONObject();
        json.put("width", "530");
        json.put("height", "426");
        json.put("mj", param);
        json.put("range", id);
        json.put("drawYgyxMeta", true);
        String tag = "云查询最新遥感影像";
        // Unboxes the Boolean, so a null drawWkt throws here. Observable.create then delivers that
        // NPE as the error. When true, drawWkt is added and the interpret tag is used.
        if (isDrawWkt) {
            json.put("drawWkt", true);
            tag = "I查询最新遥感影像";
        }
        // Each value goes in as a named form part; lon and lat use String.valueOf, so a null
        // Double is sent as "null". The JSON settings travel as the text of the "param" part.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "0").addFormDataPart("tag", tag)//
                .addFormDataPart("lon", String.valueOf(lon))//
                .addFormDataPart("lat", String.valueOf(lat))//
                .addFormDataPart("param", json.toString()).build();
        Request.Builder requestBuilder = new Request.Builder()//
                .url(urlApp)//
                .header("Content-Type", "application/x-www-form-urlencoded");
        addHeaders(requestBuilder, prefix);
        Request request = requestBuilder.post(requestBody).build();
        // TagQueryCallback emits the "data" value of the reply as a string.
        client.newCall(request).enqueue(new TagQueryCallback(this, emitter));
    }

    private void postPdfExport(String basicAppInfo, String templateId, String url, String prefix, File file, SingleEmitter<Object> emitter) throws Exception {
        RequestBody formBody = new FormBody.Builder().add("basicAppInfo", basicAppInfo).add("templateId", templateId).build();
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.post(formBody).build();
        // The true flag turns on logging and maintenance or timeout mapping in
        // DownloadArchiveCallback.
        client.newCall(request).enqueue(new DownloadArchiveCallback(this, true, emitter, file));
    }

    /**
     * Posts an empty JSON body; the parameters are in the URL. Emits the body only when its code
     * is 200.
     */
    private void postEmptyJsonCheck(String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "")).build();
        enqueueJsonCode(request, emitter, true);
    }

    /**
     * Same request and reply handling as postEmptyJsonCheck.
     */
    private void postEmptyJsonBody(String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "")).build();
        enqueueJsonCode(request, emitter, true);
    }

    /**
     * A GET whose body is emitted raw, with HTTP error mapping.
     */
    private void getSpatialQuery(String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        enqueueRawString(request, emitter, true);
    }

    /**
     * json must be JSON text; it is posted as an application/json body.
     */
    private void postSingleJsonBody(String url, String prefix, String json, SingleEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)).build();
        // 使用 JSON code 的帮助方法
        enqueueSingleString(request, emitter, true);
    }

    /**
     * The Single resolves with the body only when its code is 200; the same holds for the three
     * GET helpers below.
     */
    private void getCorrectList(String url, String prefix, SingleEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        enqueueSingleString(request, emitter, true);
    }

    /**
     * Same GET and code-200 rule as getCorrectList.
     */
    private void getCorrectById(String url, String prefix, SingleEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        enqueueSingleString(request, emitter, true);
    }

    /**
     * Same GET and code-200 rule as getCorrectList.
     */
    private void getOneCorrect(String url, String prefix, SingleEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        enqueueSingleString(request, emitter, true);
    }

    /**
     * Same GET and code-200 rule as getCorrectList.
     */
    private void getCorrectByCode(String url, String prefix, SingleEmitter<String> emitter) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.get().build();
        enqueueSingleString(request, emitter, true);
    }

    /**
     * The id goes in as a form field, and the reply must carry code 200.
     */
    private void postCorrectMedias(String correctId, String url, String prefix, SingleEmitter<String> emitter) throws Exception {
        RequestBody formBody = new FormBody.Builder().add("correctId", correctId).build();
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, prefix);
        Request request = builder.post(formBody).build();
        enqueueSingleString(request, emitter, true);
    }

    /**
     * Unlike most endpoints here, the prefix comes from the "land" package, and the session is
     * looked up with that prefix.
     */
    public Observable<String> postDataSign(String dataId, String dataUid, String datapath, String signpath) {
        String prefix = SurveyLogic.getUrlPrefix("land");
        String url = prefix + "/datasign/item";
        return Observable.create(emitter -> {
            sendDataSign(dataId, dataUid, datapath, signpath, url, prefix, emitter);
        });
    }

    private void sendDataSign(String dataId, String dataUid, String datapath, String signpath, String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        JSONObject json = new JSONObject();
        // Four string fields go into one JSON body; org.json leaves out any field whose value is
        // null.
        json.put("dataid", dataId);
        json.put("dataUid", dataUid);
        json.put("datapath", datapath);
        json.put("signpath", signpath);
        RequestBody body = RequestBody.create(JSON, json.toString());
        Request.Builder builder = new Request.Builder().url(url).post(body);
        addHeaders(builder, prefix);
        Request request = builder.build();
        // 使用公用帮助方法（POST 请求）
        enqueueRawString(request, emitter, false);
    }

    /**
     * The image goes in one form part named "photofile" under the given file name.
     */
    private void sendAiRecognize(File file, String fileName, String url, String prefix, ObservableEmitter<String> emitter) throws Exception {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody requestBody = new MultipartBody.Builder()//
                .setType(MultipartBody.FORM)//
                .addFormDataPart("photofile", fileName, fileBody).build();
        Request.Builder builder = new Request.Builder().url(url);
        // Headers are added without the Cookie; the token and Diu headers are still included when
        // stored.
        addRequestHeaders(builder, prefix, false);
        builder.header("Accept-Encoding", "gzip, deflate, br");// 声明压缩种类
        Request request = builder.post(requestBody).build();
        // enqueueStringRequest handles transport and HTTP errors, and UploadResponseCallback
        // treats a body starting with "fail" as an error.
        enqueueStringRequest(request, emitter, true, new UploadResponseCallback(this, emitter));
    }

    /**
     * Raised by SimpleQueryCallback: code 1 means state was present but not 1, and code 2 means
     * the state field was missing. The message reads like "errorCode:2,errMsg:...".
     */
    public static class DataSimpleNotStateException extends Exception {
        private final int errorCode;
        private final String errorMsg;

        public DataSimpleNotStateException(int errorCode, String errorMsg) {
            super("errorCode:" + errorCode + ",errMsg:" + errorMsg);
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }


    }

    /**
     * Called only with a 2xx body, on OkHttp's thread. An implementation must call onNext or
     * onError on its emitter itself. enqueueStringRequest then calls onComplete, and turns a
     * RuntimeException thrown here into onError.
     */
    interface ResponseCallback {
        void onResponseStr(String rsp);
    }
}
