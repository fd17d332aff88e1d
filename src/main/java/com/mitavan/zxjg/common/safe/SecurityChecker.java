package com.mitavan.zxjg.common.safe;

import android.app.Activity;

import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.utils.DeveloperModeChecker;
import com.mitavan.zxjg.common.utils.ToastUtils2;

/**
 * Evidence is taken only on a phone whose developer options are off: the check closes the screen in
 * front otherwise.
 */
public class SecurityChecker {
    private static final SecurityChecker INSTANCE = new SecurityChecker();

    public static SecurityChecker getInstance() {
        return INSTANCE;
    }

    public boolean check() {
        Activity activity = AppContext.currentActivity;
        if (activity != null && DeveloperModeChecker.getInstance().isDeveloperMode(activity)) {
            ToastUtils2.show(activity, "为保证举证安全，请关闭开发者模式");
            activity.finish();
            return false;
        }
        return true;
    }
}
