/*
 * Handles the reply to the cloud query by tag from OkhttpUtils.postCloudQueryTag. A JSON reply
 * that has a "data" key emits that value as one string, and otherwise its "message" becomes the
 * error. HTTP and transport failures map to the same user-facing texts as the other callbacks
 * before the stream completes.
 */
package com.garralin.cloudquery_leader.net;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TagQueryCallback implements Callback {
    final OkhttpUtils owner;
    final ObservableEmitter emitter;
    TagQueryCallback(OkhttpUtils owner,ObservableEmitter emitter) {
        this.owner=owner;
        this.emitter=emitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (e.getMessage() != null && (e.getMessage().startsWith("Failed to connect to") || e.getMessage().startsWith("failed to connect to"))) {
            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
        } else if (e.getMessage() != null && (e.getMessage().equalsIgnoreCase("connect timed out") || e.getMessage().contains("timeout") || e.getMessage().contains("time out"))) {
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
            // The body is read before the try block, so an IOException from reading it escapes
            // this method instead of reaching the catch.
            String result = response.body().string();
            try {
                JSONObject json = new JSONObject(result);
                // Only the presence of "data" is checked, not any status field. With no "message"
                // either, getString throws and the catch reports that JSONException.
                if (!json.has("data")) {
                    emitter.onError(new Throwable(json.getString("message")));
                } else {
                    // getString coerces non-string values, so an object in data is emitted as its
                    // JSON text.
                    String param = json.getString("data");
                    emitter.onNext(param);
                }
            } catch (JSONException exc) {
                emitter.onError(exc);
            }
        } else {
            response.close();
            // The error is chosen from the status code after close; the code and message are held
            // on the Response.
            if (response.code() == 404) {
                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
            } else {
                emitter.onError(new Throwable(response.code() + " " + response.message()));
            }
        }
        emitter.onComplete();
        call.cancel();
    }
}
