/*
 * Handles the reply to the camera-switch log posted by OkhttpUtils.postSwitchCameraLog, with the
 * same logic as the device-log callback. A 2xx body is emitted as one item unless it begins with
 * "fail", in which case the whole body becomes the error message. Transport failures map to the
 * maintenance or slow-network texts, a 404 maps to maintenance, and any other status to "code
 * message". The stream is then completed.
 */
package com.garralin.cloudquery_leader.net;

import com.garralin.base.util.LogUtil2;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SwitchCameraLogCallback implements Callback {
    final OkhttpUtils owner;
    final ObservableEmitter emitter;
    SwitchCameraLogCallback(OkhttpUtils owner,ObservableEmitter emitter) {
        this.owner=owner;
        this.emitter=emitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logs the raw message before mapping, so the real cause stays in the log.
        LogUtil2.debug("OkhttpUtils", "onFailure,IOException:" + e.getMessage());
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
            String resultStr = response.body().string();
            LogUtil2.debug("OkhttpUtils", "onResponse,resultStr:" + resultStr);
            // The test is case-sensitive: "fail,no user" becomes an error, while "ok" or "Fail" is
            // emitted.
            if (!resultStr.startsWith("fail")) {
                emitter.onNext(resultStr);
            } else {
                emitter.onError(new Throwable(resultStr));
            }
        } else if (response.code() == 404) {
            emitter.onError(new Throwable("系统维护中，部分功能暂停使用"));
        } else {
            emitter.onError(new Throwable(response.code() + " " + response.message()));
        }
        // Closes on every path; on success string() has already consumed the body.
        response.close();
        emitter.onComplete();
        call.cancel();
    }
}
