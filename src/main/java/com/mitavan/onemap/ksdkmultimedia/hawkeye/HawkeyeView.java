package com.mitavan.onemap.ksdkmultimedia.hawkeye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.mitavan.onemap.ksdkmultimedia.config.FiveParamsMapResult;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.business.interf.ICallBack;
import com.mitavan.zxjg.h5task.utils.MitavanSafeUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * The hawk-eye map: the task package's map page (hawkeye.html beside the task page) that shows the
 * plot's shape and where the phone took its captures; its answers come back through H5MapBridge
 * ("hawkeye").
 */
public class HawkeyeView extends WebView {
    public static final String PAGE = "hawkeye.html";

    private final H5MapBridge bridge = new H5MapBridge();

    public HawkeyeView(Context context) {
        super(context);
    }

    public HawkeyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(bridge, "hawkeye");
        File page = new File(new File(getContext().getFilesDir(), MitavanSafeUtils.ZIP_DIR_NAME), PAGE);
        loadUrl("file:///" + page.getAbsolutePath());
    }

    public void setShapeInfo(String dbPath, String uuid, String shape) {
        evaluateJavascript("javascript:setShapeInfo(" + JSONObject.quote(dbPath) + ","
                + JSONObject.quote(uuid) + "," + JSONObject.quote(shape) + ")", null);
    }

    /** Draws (or moves) the capture point; the page's answer goes to the callback. */
    public void drawLocationOrUpdate(FiveParams fiveParams, ICallBack<FiveParamsMapResult> callBack) {
        H5MapBridge.state.set(0);
        bridge.setCallBack(callBack);
        evaluateJavascript("javascript:drawLocationOrUpdate(" + FiveParams.toJson(fiveParams) + ")", null);
    }

    /** Waits for one more answer of the page. */
    public void addH5LocationCallBack(ICallBack<FiveParamsMapResult> callBack) {
        bridge.setCallBack(callBack);
    }

    H5MapBridge getBridge() {
        return bridge;
    }
}
