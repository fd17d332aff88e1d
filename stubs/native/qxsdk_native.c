/*
 * Stand-in for libqxsdk_native, the high-precision positioning engine behind
 * com.melvelia.platform.jni.GNSSNativeInterface, and for its link to the correction and account
 * service (auth_server:port with the ak/sk keys of the SDK config). Neither can be had here.
 *
 * It answers as the library does when the service cannot be reached: an instance is created and
 * takes observations, ephemerides, SSR and RTCM data, but no account is ever confirmed, so no
 * correction is applied and no position or NMEA is ever reported. The state is reported through
 * the StatusCallback that the Java side may put in QXWZSdkCallbacks.
 *
 * Built by the pom (exec-maven-plugin, process-test-classes) with the host's gcc into
 * target/native/libqxsdk_native.so; the tests find it through -Djava.library.path.
 */
#include <jni.h>
#include <stddef.h>

/* return codes of the stand-in */
#define QX_OK 0
#define QX_ERR_NO_INSTANCE (-1)
#define QX_ERR_BAD_INPUT (-2)

/* status reported once the instance is up: the account could not be checked with the service */
#define QX_STATUS_SERVICE_UNAVAILABLE (-100)

static jobject callbacks; /* global reference to the QXWZSdkCallbacks given to init */

static void report_status(JNIEnv *env, jint status) {
    jclass cls = (*env)->GetObjectClass(env, callbacks);
    jfieldID fid = (*env)->GetFieldID(env, cls, "statusCallback",
                                      "Lcom/melvelia/platform/jni/entity/StatusCallback;");
    if (fid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jobject cb = (*env)->GetObjectField(env, callbacks, fid);
    if (cb == NULL) {
        return;
    }
    jclass cbCls = (*env)->GetObjectClass(env, cb);
    jmethodID mid = (*env)->GetMethodID(env, cbCls, "onStatus", "(I)V");
    if (mid != NULL) {
        (*env)->CallVoidMethod(env, cb, mid, status);
    }
}

JNIEXPORT jint JNICALL
Java_com_melvelia_platform_jni_GNSSNativeInterface_gnss_1algorithm_1init_1instance(
        JNIEnv *env, jclass clazz, jobject sdkCallbacks, jlong sdkConfig, jlong ioctlConfig) {
    if (sdkCallbacks == NULL || sdkConfig == 0 || ioctlConfig == 0) {
        return QX_ERR_BAD_INPUT;
    }
    if (callbacks != NULL) {
        (*env)->DeleteGlobalRef(env, callbacks);
    }
    callbacks = (*env)->NewGlobalRef(env, sdkCallbacks);
    report_status(env, QX_STATUS_SERVICE_UNAVAILABLE);
    return QX_OK;
}

JNIEXPORT void JNICALL
Java_com_melvelia_platform_jni_GNSSNativeInterface_gnss_1algorithm_1destroy_1instance(
        JNIEnv *env, jclass clazz) {
    if (callbacks != NULL) {
        (*env)->DeleteGlobalRef(env, callbacks);
        callbacks = NULL;
    }
}

static jint accept_address(jlong address) {
    if (callbacks == NULL) {
        return QX_ERR_NO_INSTANCE;
    }
    return address == 0 ? QX_ERR_BAD_INPUT : QX_OK;
}

static jint accept_bytes(jbyteArray data) {
    if (callbacks == NULL) {
        return QX_ERR_NO_INSTANCE;
    }
    return data == NULL ? QX_ERR_BAD_INPUT : QX_OK;
}

JNIEXPORT jint JNICALL
Java_com_melvelia_platform_jni_GNSSNativeInterface_gnss_1algorithm_1push_1obs(
        JNIEnv *env, jclass clazz, jlong obs) {
    return accept_address(obs);
}

JNIEXPORT jint JNICALL
Java_com_melvelia_platform_jni_GNSSNativeInterface_gnss_1algorithm_1push_1sgr(
        JNIEnv *env, jclass clazz, jbyteArray sgr) {
    return accept_bytes(sgr);
}

JNIEXPORT jint JNICALL
Java_com_melvelia_platform_jni_GNSSNativeInterface_gnss_1algorithm_1push_1eph(
        JNIEnv *env, jclass clazz, jlong eph) {
    return accept_address(eph);
}

JNIEXPORT jint JNICALL
Java_com_melvelia_platform_jni_GNSSNativeInterface_inject_1gnss_1data(
        JNIEnv *env, jclass clazz, jbyteArray data) {
    return accept_bytes(data);
}
