/*
 * Loads a native library once, when the class is first used, and exposes static native methods
 * that take an Android Context and return strings computed in native code.
 */
package com.rennolia.calc;

import android.content.Context;

public class SMUtil {

    static {
        try {
            System.loadLibrary("yhmCheckcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native String getKey(Context context);

    public static native String getServerKey(Context context);

    public static native String chcekCode(Context context, String encodeStr);

    public static native String checkCodeForDrones(Context context, String machineCode);

}
