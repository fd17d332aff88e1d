package com.mitavan.zxjg.h5task.jsapi;

import android.os.Handler;
import android.os.Looper;

import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseH5Bean;
import com.mitavan.zxjg.common.business.location.RotationManager;
import com.mitavan.zxjg.h5task.uav.UavManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import events.DownloadApkEvent;

/**
 * "tool": the phone's tools for the page (the compass heading, the UAV app, an app update); their
 * outcomes come back through page functions of the tool's name (callJs).
 */
public class JsToolApi extends BaseJsApi {
    private SensorWatcher sensorWatcher;

    @Override
    public String getApiName() {
        return "tool";
    }

    @Override
    public void handleAction(BaseH5Bean bean) {
        String method = String.valueOf(bean.getMethod());
        String[] param = bean.getParam();
        bridge.mAPIResult(bean.getCallback(), () -> {
            switch (method) {
                case "watchSensor":
                    if (sensorWatcher == null) {
                        sensorWatcher = new SensorWatcher();
                    }
                    sensorWatcher.startWatching();
                    return true;
                case "toolUav":
                    UavManager.getInstance().startUavApp(AppContext.currentActivity, 1111, param[0], param[1]);
                    return true;
                case "downloadApk":
                    EventBus.getDefault().post(new DownloadApkEvent(param[0]));
                    return true;
                default:
                    throw new UnsupportedOperationException("未知方法: " + method);
            }
        }, false);
    }

    /** Calls the page's function of this name with the value. */
    public void callJs(String function, Object value) {
        String arg = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        String script = "javascript:" + function + "(" + arg + ")";
        new Handler(Looper.getMainLooper()).post(() -> bridge.webView.evaluateJavascript(script, null));
    }

    public SensorWatcher getSensorWatcher() {
        return sensorWatcher;
    }

    public void destroy() {
        if (sensorWatcher != null) {
            sensorWatcher.stopWatching();
            sensorWatcher.release();
            sensorWatcher = null;
        }
    }

    /** Tells the page ("sensorChange") each new heading of the phone. */
    public class SensorWatcher {
        private RotationManager rotationManager;

        void startWatching() {
            if (rotationManager == null) {
                rotationManager = new RotationManager(AppContext.appContext);
                rotationManager.setListener((azimuth, pitch, yaw, accuracy, roll) ->
                        callJs("sensorChange", azimuth));
            }
            rotationManager.start();
        }

        public void stopWatching() {
            if (rotationManager != null) {
                rotationManager.stopListening();
            }
        }

        public void release() {
            rotationManager = null;
        }
    }
}
