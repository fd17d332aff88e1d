/*
 * Bridges page script in a MitavanWebView and native handlers. The constructor exposes this object
 * to script, which then calls takeNativeAction, callBackNative or initCompleted. takeNativeAction
 * parses a BaseH5Bean, finds the BaseJsApi that addBaseJsApi registered under its api name, and
 * runs handleAction on the main thread. Handlers answer through mAPIResult, which runs a Callable,
 * wraps the outcome as a code/data/message result and calls a named page function with it as JSON.
 * jsCallBackMap holds native callbacks keyed by string, which script fires via callBackNative.
 */
package com.mitavan.zxjg.h5task.jsapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mitavan.zxjg.common.base.BaseH5Bean;
import com.mitavan.zxjg.common.base.BaseJsEntity;
import com.mitavan.zxjg.common.business.interf.ICallBack;
import com.mitavan.zxjg.h5task.base.JsStatusBean;
import com.mitavan.zxjg.h5task.widget.MitavanWebView;
import com.mitavan.zxjg.h5task.widget.WebViewCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public class H5TaskBaseJsApi {
    private static final String TAG = "H5TaskBaseJsApi";
    public HashMap<String, BaseJsApi> baseJsApis;
    public Gson gson;
    public HashMap<String, ICallBack<String>> jsCallBackMap;
    public MitavanWebView webView;

    public H5TaskBaseJsApi(MitavanWebView webView) {
        this.webView = webView;
        // serializeNulls makes null fields appear as null in the JSON instead of being omitted.
        this.gson = new GsonBuilder().serializeNulls().create();
        this.baseJsApis = new HashMap();
        this.jsCallBackMap = new HashMap();
        // Script sees this object as kingoapp; by WebView rules it becomes visible only after the
        // next page load.
        this.webView.addJavascriptInterface(this, "kingoapp");
    }

    /**
     * Runs the Callable on the current thread and maps the outcome: success gives code 200 with
     * the return value as data, a CodeException gives its errorcode and message, and any other
     * exception gives 500 with its message.
     */
    private <T> void mAPIResultWithOutThread(String callbackName, Callable<T> callable) {
        BaseJsEntity.Result localResult = new BaseJsEntity.Result();
        localResult.code = 200;
        try {
            localResult.data = callable.call();
        } catch (BaseJsEntity.CodeException e) {
            localResult.code = e.errorcode;
            localResult.message = e.getMessage();
        } catch (Exception e) {
            localResult.code = 500;
            localResult.message = e.getMessage();
        }
        // The Callable has already run by this point, so its side effects happen even when there
        // is no callback name to receive the result.
        if ((callbackName == null) || (callbackName.isEmpty())) {
            return;
        }
        // 结果以JSON字符串形式回传给H5的回调函数
        String resultLiteral = gson.toJson(localResult).replace("\\", "\\\\").replace("'", "\\'");
        // evaluateJavascript must run on the UI thread, hence the post to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript("javascript:" + callbackName + "('" + resultLiteral + "')", null));
    }

    public void addBaseJsApi(BaseJsApi jsApi) {
        // attach runs before the put, and the api name is the key, so adding a second api with the
        // same name replaces the first.
        jsApi.attach(this);
        this.baseJsApis.put(jsApi.getApiName(), jsApi);
    }

    public void addJsCallBack(String key, ICallBack<String> callBack) {
        this.jsCallBackMap.put(key, callBack);
    }

    @JavascriptInterface
    public final void callBackNative(@NotNull String key, @NotNull String value) {
        ICallBack<String> callBack = this.jsCallBackMap.get(key);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callBack.onBack(value);
            });
        }
    }

    @JavascriptInterface
    public final void initCompleted(@NotNull String json) {
        StringBuilder localStringBuilder = new StringBuilder().append("initCompleted: ").append(json);
        JsStatusBean parsedBean;
        try {
            // Malformed JSON is caught and treated like a null result, and a null json also yields
            // null from Gson.
            parsedBean = this.gson.fromJson(json, JsStatusBean.class);
        } catch (JsonSyntaxException localJsonSyntaxException) {
            localJsonSyntaxException.printStackTrace();
            parsedBean = null;
        }
        JsStatusBean statusBean = parsedBean;
        // Reports through onInitCompleted: an empty string on code 200, the page's message on any
        // other code, and a fixed error text when parsing gave null. A non-200 code with an empty
        // message reports nothing, because the isEmpty check skips it.
        new Handler(Looper.getMainLooper()).post(() -> {
            String str;
            if (statusBean != null) {
                if (statusBean.getCode() == 200) {
                    WebViewCallBack callBack = webView.getWebViewCallBack();
                    str = "";
                    if (callBack != null) {
                        callBack.onInitCompleted("");
                    }
                } else {
                    str = statusBean.getMessage();
                }
            } else {
                str = "初始化失败，回参格式错误";
            }
            if (!TextUtils.isEmpty(str)) {
                WebViewCallBack callBack = webView.getWebViewCallBack();
                if (callBack != null) {
                    callBack.onInitCompleted(str);
                }
            }
        });
    }

    public <T> void mAPIResult(String callbackName, Callable<T> callable) {
        mAPIResult(callbackName, callable, true);
    }

    /**
     * With async false the Callable runs on the caller's thread; otherwise it runs on the
     * computation scheduler.
     */
    public <T> void mAPIResult(String callbackName, Callable<T> callable, boolean async) {
        if (!async) {
            mAPIResultWithOutThread(callbackName, callable);
            return;
        }
        // The emitter is never used, so the Observable emits nothing and subscribe() only starts
        // the work. Exceptions from the Callable are already caught inside
        // mAPIResultWithOutThread.
        Observable.create(emitter -> mAPIResultWithOutThread(callbackName, callable))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void removeJsCallBack(String key) {
        this.jsCallBackMap.remove(key);
    }

    @JavascriptInterface
    public final void takeNativeAction(@NotNull String json) {
        BaseH5Bean localBaseH5Bean = this.gson.fromJson(json, BaseH5Bean.class);
        String apiName = localBaseH5Bean.getApi();
        // An api name with no registered BaseJsApi is ignored. handleAction is posted to the main
        // thread because JavascriptInterface methods are called on a WebView background thread.
        BaseJsApi jsApi = this.baseJsApis.get(apiName);
        if (jsApi == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> jsApi.handleAction(localBaseH5Bean));
    }
}
