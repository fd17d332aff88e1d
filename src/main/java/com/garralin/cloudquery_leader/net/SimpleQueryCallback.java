/*
 * Reads the reply of the simple-query request from querySimpleResult and emits one id string. The
 * chain is: status must be "OK", data must be a non-empty array, the first element's state must be
 * 1, and its "param" string is then parsed as JSON to get "id". For example,
 * {"status":"OK","data":[{"state":1,"param":"{\"id\":\"x9\"}"}]} emits "x9". Each other outcome in
 * this chain gives an error; DataSimpleNotStateException lets callers tell a pending or missing
 * state apart from other failures.
 */
package com.garralin.cloudquery_leader.net;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SimpleQueryCallback implements Callback {
    final OkhttpUtils owner;
    final ObservableEmitter emitter;
    SimpleQueryCallback(OkhttpUtils owner,ObservableEmitter emitter) {
        this.owner=owner;
        this.emitter=emitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The same connect-failure and timeout mapping as the other callbacks; a null message
        // passes the raw exception on.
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
            try {
                String result = response.body().string();
                JSONObject json = new JSONObject(result);
                // Exact, case-sensitive match. A missing status throws a JSONException, which the
                // catch reports as the cause of a Throwable.
                if (json.getString("status").equals("OK")) {
                    // If there is no "data" key, nothing is emitted and no error is raised; the
                    // stream just completes below.
                    if (json.has("data")) {
                        JSONArray data = json.getJSONArray("data");
                        if (data == null || data.length() == 0) {
                            emitter.onError(new Throwable("接口返回data为空"));
                        } else {
                            // Only the first element is read; any later entries are ignored.
                            JSONObject param = data.getJSONObject(0);
                            if (param.has("state")) {
                                if (param.getInt("state") == 1) {
                                    // param holds JSON as text, so it is parsed a second time. A
                                    // missing "id" throws and becomes the error.
                                    JSONObject objects = new JSONObject(param.getString("param"));
                                    emitter.onNext(objects.getString("id"));
                                } else {
                                    // Any state other than 1, such as 0, gives error code 1 with
                                    // an empty message.
                                    emitter.onError(new OkhttpUtils.DataSimpleNotStateException(1,""));
                                }
                            }else {
                                emitter.onError(new OkhttpUtils.DataSimpleNotStateException(2,"state 字段不存在"));
                            }
                        }
                    }
                } else {
                    emitter.onError(new Throwable(json.getString("message")));
                }
            } catch (JSONException exc) {
                emitter.onError(new Throwable(exc));
            }
        } else {
            // The error is chosen from the status code before the response is closed; both reads
            // come from the Response itself.
            if (response.code() == 404) {
                emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
            } else {
                emitter.onError(new Throwable(response.code() + " " + response.message()));
            }
            response.close();
        }
        // Completes after each outcome; after an onError RxJava ignores it.
        emitter.onComplete();
        call.cancel();
    }
}
