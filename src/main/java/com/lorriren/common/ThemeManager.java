/*
 * Static helpers for the activity theme and for drawing behind the system bars. The theme id
 * chosen by changeTheme is kept in a static field shared across the process, so resetTheme
 * reapplies it and recreate rebuilds the activity in it. The two status-bar methods lay content
 * out under the status bar. They then call isHaveNavigationBar, which reads a system property
 * through reflection, before deciding whether to make the navigation bar translucent.
 */
package com.lorriren.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import java.lang.reflect.Method;

public class ThemeManager {
    public static void changeTheme(int themeId, Activity context) {
        // Stored before recreate so the rebuilt activity, or a later resetTheme, sees the new id.
        setCurrentThemeId(themeId);
        context.setTheme(themeId);
        context.recreate();
    }

    public static void resetTheme(Activity activity){
        changeTheme(mCurrentThemeId, activity);
    }

    @ColorInt
    public static int getColorByAttributeId(Resources.Theme theme, @AttrRes int attrId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    private static int mCurrentThemeId = R.style.Theme_Tukanyuanmap;

    public static int getCurrentThemeId() {
        return mCurrentThemeId;
    }

    public static void setCurrentThemeId(int mCurrentThemeId) {
        ThemeManager.mCurrentThemeId = mCurrentThemeId;
    }

    @ColorInt
    public static int getPrimaryColor(Resources.Theme theme) {
        return 0;
    }


    public static void halfTransportStatus(Activity context, boolean isNav) {
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent navigation is added only when the property check reports no navigation bar
        // and the caller passed isNav as true.
        if (!isHaveNavigationBar()) {
            if (isNav) {
                Window window = context.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static void transportStatus(Activity context, boolean isNav) {
        Window window = context.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Drawing the system bar backgrounds is what lets setStatusBarColor take effect; the color
        // given here is fully transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int white = Color.TRANSPARENT;
        window.setStatusBarColor(white);
        if (!isHaveNavigationBar()) {
            if (isNav) {
                Window window1 = context.getWindow();
                window1.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 判断是否有NavigationBar
     */
    @SuppressLint({"PrivateApi", "NewApi"})
    public static boolean isHaveNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String navBarOverride = (String) get.invoke(clazz, "qemu.hw.mainkeys");
            // A value of 1 gives false and 0 gives true; a missing property, any other value or a
            // reflection failure leaves the default false.
            if ((!"1".equals(navBarOverride))) {
                hasNavigationBar = "0".equals(navBarOverride);
            }
        } catch (Exception ignored) {
        }
        return hasNavigationBar;
    }

}
