package com.mitavan.onemap.ksdkmultimedia.hawkeye;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mitavan.onemap.ksdkmultimedia.config.FiveParamsMapResult;
import com.mitavan.zxjg.common.business.interf.ICallBack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The hawk-eye map page's way back: it answers a drawn location with a FiveParamsMapResult, which
 * goes to the callback waiting for it (one answer each). state: 0 waiting, 2 answered.
 */
public class H5MapBridge {
    public static final AtomicInteger state = new AtomicInteger(0);

    private final Gson gson = new Gson();
    private ICallBack<FiveParamsMapResult> callBack;

    void setCallBack(ICallBack<FiveParamsMapResult> callBack) {
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void onLocationResult(String json) {
        FiveParamsMapResult result;
        try {
            result = gson.fromJson(json, FiveParamsMapResult.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        ICallBack<FiveParamsMapResult> target = callBack;
        callBack = null;
        if (result == null || target == null) {
            return;
        }
        state.set(2);
        new Handler(Looper.getMainLooper()).post(() -> target.onBack(result));
    }
}
