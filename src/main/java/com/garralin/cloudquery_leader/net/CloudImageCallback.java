/*
 * Turns the response of the cloud image query into a stream of JSON objects, one for each entry
 * under the chosen branch of data, and then completes. A transport failure, a non-2xx status, an
 * envelope whose status is not OK, or an entry without attributes ends the stream with an error.
 * Errors carry short user-facing messages: "system under maintenance, some features suspended" for
 * refused connections and 404, and "network connection is slow" for timeouts.
 */
package com.garralin.cloudquery_leader.net;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Passed to OkHttp by OkhttpUtils.getCloudResult; its emitter is the one from the Observable that
 * getCloudImageResult returns.
 */
class CloudImageCallback implements Callback {
    final OkhttpUtils owner;
    final ObservableEmitter emitter;
    /**
     * When true, entries are read from data.IQDLFX, otherwise from data.Image_Analyze;
     * getCloudImageResult sets the matching query tag from the same flag.
     */
    final boolean interpretMode;

    CloudImageCallback(OkhttpUtils owner,ObservableEmitter emitter,boolean interpretMode) {
        this.owner=owner;
        this.emitter=emitter;
        this.interpretMode=interpretMode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Checked before the timeout branch, so a message such as "Failed to connect to host/addr"
        // maps to the maintenance text. A null message skips both branches and the raw exception
        // is passed on.
        if (e.getMessage() != null && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
        } else if (e.getMessage() != null && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
            emitter.onError(new Throwable("网络连接较慢"));
        } else {
            emitter.onError(e);
        }
        // When onError has already fired, the create-based emitter is terminated and RxJava
        // ignores this call.
        emitter.onComplete();
        call.cancel();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                String result = response.body().string();
                JSONObject json = new JSONObject(result);
                // The status comparison is exact and case-sensitive, so "ok" counts as failure
                // here. If "message" is missing, getString throws and the catch below reports that
                // JSONException instead.
                if (!json.has("status") || !json.getString("status").equals("OK")) {
                    emitter.onError(new Throwable("获取最新影像出错:" + json.getString("message")));
                } else {
                    boolean hasData = false;
                    // getJSONObject throws if data or the selected branch is missing or not an
                    // object. That exception lands in the catch block as an error.
                    JSONObject image_analyze = interpretMode ? json.getJSONObject("data").getJSONObject("IQDLFX") : json.getJSONObject("data").getJSONObject("Image_Analyze");
                    Iterator<String> keyIt = image_analyze.keys();
                    while (keyIt.hasNext()) {
                        String key = keyIt.next();
                        // Keys come in the iteration order of the JSONObject, with one item
                        // emitted per key.
                        JSONObject object = image_analyze.getJSONObject(key);
                        // attributes 缺失或为空时抛出异常
                        object.getJSONArray("attributes").getJSONObject(0);
                        // Runs only after the attributes check above has passed. If a later entry
                        // fails that check, the entries before it have already been delivered, and
                        // the stream then ends with the JSONException.
                        emitter.onNext(object);
                        hasData = true;
                    }
                    // An empty branch object, for example "Image_Analyze":{}, gives the "no latest
                    // remote sensing data" error rather than a silent completion.
                    if (!hasData) {
                        emitter.onError(new Throwable("暂无最新遥感数据"));
                    }
                }
            } catch (Exception exc) {
                emitter.onError(exc);
            }
        } else {
            // The code and message stay readable after close because they are held on the
            // Response, not in the body.
            response.close();
            if (response.code() == 404) {
                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
            } else {
                emitter.onError(new Throwable(response.code() + " " + response.message()));
            }
        }
        // Completes on every response path; after any onError this call has no effect.
        emitter.onComplete();
        call.cancel();
    }
}
