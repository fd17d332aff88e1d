package com.garralin.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the phone: form factor, identifiers, GPS and orientation sensors, OS flavour.
 */
public class DeviceUtil {

    private static final String PREFS = "device";
    private static final String KEY_GUID = "guid";

    // ---- form factor ----

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    // ---- identifiers ----

    /** The system's ANDROID_ID, or "" when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Apps can't read the IMEI on current Android; the device id stands in for it. */
    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    /** A random id made on first use and kept for this install. */
    public static synchronized String getGuid(Context context) {
        String guid = (String) PreferenceUtil.get(context, PREFS, KEY_GUID, "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            PreferenceUtil.put(context, PREFS, KEY_GUID, guid);
        }
        return guid;
    }

    /** Android release and API level, e.g. "Android 15 (35)". */
    public static String getPhoneInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static String getDeviceInfo(Context context) {
        return getPhoneInfo(context);
    }

    /** The label of an installed app, or null when the package is not installed. */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- location and sensors ----

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsOpen(Context context) {
        return isGpsEnabled(context);
    }

    /** An accelerometer and a magnetic sensor, from which the heading and pitch are computed. */
    public static boolean hasOrientationSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    public static boolean isOrientationSensorAvailable(Context context) {
        return hasOrientationSensor(context);
    }

    // ---- HarmonyOS ----

    public static boolean isHarmonyOs() {
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            Object brand = c.getMethod("getOsBrand").invoke(c);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The HarmonyOS version from the system properties, "" elsewhere. */
    public static String getHarmonyVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(c, "hw_sc.build.platform.version", "");
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
