package com.mitavan.zxjg.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the phone's developer options are on (evidence taken then is not trusted).
 */
public class DeveloperModeChecker {
    private static final DeveloperModeChecker INSTANCE = new DeveloperModeChecker();

    private Context context;

    public static DeveloperModeChecker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public boolean isDeveloperMode(Context context) {
        Context c = context != null ? context : this.context;
        return c != null && Settings.Global.getInt(c.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
