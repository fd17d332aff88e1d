/*
 * Holds two log tag strings and the int 6 as compile-time constants, which callers inline.
 */
package com.melvelia.platform.jni.common;

public class JNIConstants {

    public static final String QXWZ_SDK_LOG_TAG = "QXWZSDK";
    public static final String QXWZ_JNI_LOG_TAG = "JNI";
    public static final int MAX_FREQ_NUM = 6;

}
