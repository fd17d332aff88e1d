package com.mitavan.landcloud.module;

import android.content.Context;
import android.content.Intent;

import com.mitavan.landcloud.module.bean.ToolConfigBean;
import com.mitavan.zxjg.common.base.AppContext;

/**
 * Hands the app's tools (a toolbox entry, a scanned "QRSign" code) to the task SDK's H5 screen, which
 * runs them, once the module's permissions are granted. The screen is started by its class name.
 */
public class ModuleManager {
    /** The task SDK's H5 screen. */
    static final String H5_ACTIVITY = "com.mitavan.zxjg.h5task.H5Activity";
    /** The extra of the H5 screen that carries the tool, as JSON. */
    public static final String TOOL_TAG = "TOOL";

    public static void handleToolConfig(ToolConfigBean toolConfig) {
        openH5(TOOL_TAG, toolConfig.toString());
    }

    /** Opens the H5 screen with one extra once the permissions are granted. */
    static void openH5(String key, String json) {
        Context context = appContext();
        LandCloudModule.requestPermissions(context, () -> {
            Intent intent = new Intent().setClassName(context, H5_ACTIVITY);
            intent.putExtra(key, json);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    /**
     * The app's calls hand the module no context: until one of the SDK's screens has set it, the
     * running application is taken.
     */
    static Context appContext() {
        if (AppContext.appContext == null) {
            try {
                AppContext.appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application to start the task module from", e);
            }
        }
        return AppContext.appContext;
    }
}
