/*
 * Exposes static native calls into a library that is loaded when the class initializes. init takes
 * a callback object and two longs, and the push and inject calls return ints.
 */
package com.melvelia.platform.jni;

import com.melvelia.platform.jni.entity.QXWZSdkCallbacks;

public class GNSSNativeInterface {

    public static native int gnss_algorithm_init_instance(QXWZSdkCallbacks qxwzsdkCallbacks, long gnssObserveHandler, long gnssAlgorithmOption);
    public static native void gnss_algorithm_destroy_instance();
    public static native int gnss_algorithm_push_obs(long OBS_t);
    public static native int gnss_algorithm_push_sgr(byte[] SGR_t);
    public static native int gnss_algorithm_push_eph(long PHN_t);
    public static native int inject_gnss_data(byte[] injectData);
    static {
        // If loading fails, class initialization fails and none of the native methods here can be
        // called.
        System.loadLibrary("qxsdk_native");
    }
}
