package com.mitavan.zxjg.h5task.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseH5Bean;
import com.mitavan.zxjg.h5task.base.OpenThirdH5EventBus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import events.CloseH5Event;

/**
 * "base": what the page was opened with (the task "JUMP", tool "TOOL" or "URL" extra of its
 * screen), closing the screen, and opening a third party's page over it.
 */
public class JsBaseApi extends BaseJsApi {
    static final String[] LAUNCH_KEYS = {"JUMP", "TOOL", "URL"};

    @Override
    public String getApiName() {
        return "base";
    }

    @Override
    public void handleAction(BaseH5Bean bean) {
        String method = String.valueOf(bean.getMethod());
        String[] param = bean.getParam();
        bridge.mAPIResult(bean.getCallback(), () -> {
            switch (method) {
                case "getLaunchInfo":
                    return launchInfo(AppContext.currentActivity);
                case "closeH5":
                    EventBus.getDefault().post(new CloseH5Event());
                    return true;
                case "openThirdH5":
                    EventBus.getDefault().post(new OpenThirdH5EventBus("third", param[0]));
                    return true;
                default:
                    throw new UnsupportedOperationException("未知方法: " + method);
            }
        }, false);
    }

    /** The launch extras of the screen, each as given (JSON text). */
    static String launchInfo(Activity activity) throws Exception {
        JSONObject info = new JSONObject();
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent != null) {
            for (String key : LAUNCH_KEYS) {
                if (intent.hasExtra(key)) {
                    info.put(key, intent.getStringExtra(key));
                }
            }
        }
        return info.toString();
    }
}
