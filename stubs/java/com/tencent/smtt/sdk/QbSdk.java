// Stand-in for the Tencent X5 browser core SDK (com.tencent.smtt.sdk.QbSdk), which no registry serves.
// The X5 core is a native engine that can't run here: initialising it reports that the core is not
// available, so pages are shown by the system WebView, as the SDK does on a device without X5.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
