/*
 * Static helpers for device identity strings, fixed provider labels, a location API path and the
 * runtime location permission request. Every device-id variant ends at the ANDROID_ID secure
 * setting, read through SurveyApp's global context.
 */
package com.garralin.cloudquery_leader.location.qxwz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.garralin.cloudquery_leader.app.SurveyApp;

public class QxwzUtil
{
    public static String getAndroidId()
    {
        // Uses the app-wide context, so it works without a caller-supplied Context.
        return Settings.Secure.getString(SurveyApp.getContext()
                .getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId()
    {
        return getAndroidId();
    }

    /**
     * Returns the same value as getDeviceId. A SecurityException leads to one more identical call,
     * which can throw again.
     */
    public static String getDeviceIdChecked()
    {
        try
        {
            return getDeviceId();
        }
        catch (SecurityException se)
        {
            return getDeviceId();
        }
    }

    /**
     * Gives the same result as getDeviceIdChecked.
     */
    public static String getDeviceIdFromContext(Context context)
    {
        try
        {
            return getDeviceId();
        }
        catch (SecurityException se)
        {
            return getDeviceId();
        }
    }

    public static String getDeviceBrandModel()
    {
        // Joins brand and model with one space, for example "brand model".
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getDeviceIdForSdk()
    {
        return getDeviceId();
    }

    public static String getDeviceTypeName()
    {
        return "mobile";
    }

    public static String getProviderName()
    {
        return "千寻高精定位";
    }

    public static String getSystemName()
    {
        return "QXBDS";
    }

    public static String getProviderCode()
    { return "qx"; }

    public static String getLocationApiPath()
    {
        // Yields "/ydjw/device/qx/mobile/location", because getProviderCode returns "qx".
        return String.format("/ydjw/device/%s/mobile/location",
                getProviderCode());
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * 动态申请定位相关权限
     *
     * @param context Activity 上下文
     */
    public static void requestLocationPermissions(Context context)
    {
        // A null context requests nothing.
        if (context == null) return;

        String[] permissions = {
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.FOREGROUND_SERVICE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, // 后台定位
                Manifest.permission.INTERNET,                   // 网络访问
                Manifest.permission.WAKE_LOCK,                  // 保持 CPU 唤醒
                Manifest.permission.ACCESS_NETWORK_STATE,       // 检测网络
                Manifest.permission.READ_PHONE_STATE,           // 读取设备信息
                Manifest.permission.SCHEDULE_EXACT_ALARM,       // 精准闹钟
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS // 忽略电池优化
        };

        // On Android 11 and later, background location must be requested on its own, after
        // foreground location has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
            // remove throws UnsupportedOperationException.
            List<String> list = new ArrayList<>(Arrays.asList(permissions));
            list.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            permissions = list.toArray(new String[0]);
        }

        // The context must be an Activity, or this cast throws ClassCastException. The result
        // comes back to that Activity with request code 1001, and only runtime permissions in the
        // list show a prompt.
        ActivityCompat.requestPermissions((Activity) context, permissions, 1001);
    }
}
