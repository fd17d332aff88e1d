/*
 * Stand-in for libKsdkKingo_core, the native part of the Mitavan task SDK
 * (com.mitavan.zxjg.h5task.utils.KsdkEncryption), which can't be had here.
 *
 * The library holds the SDK's device licence and its cipher. This stand-in holds no licence: every
 * licence check (checkLicense*, validDeviceLicense, function1) answers false. The vendor's cipher
 * and key are not here either: invoke1 (the "encrypt" of MitavanSafeUtils.applySafeRule, e.g. the
 * base database's file name) gives the data's UTF-8 bytes as lower-case hex, a plain reversible
 * encoding and no secret; invoke4 (the encryption of empty data) gives "", and nativeHandle a
 * handle of 0.
 *
 * Built by the pom (exec-maven-plugin, process-test-classes) with the host's gcc into
 * target/native/libKsdkKingo_core.so; the tests find it through -Djava.library.path.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define CLS(name) Java_com_mitavan_zxjg_h5task_utils_KsdkEncryption_##name

JNIEXPORT jlong JNICALL CLS(nativeHandle)(JNIEnv *env, jobject thiz, jstring key) {
    return 0;
}

JNIEXPORT jstring JNICALL CLS(invoke1)(JNIEnv *env, jclass cls, jlong handle, jstring first, jstring second,
                                       jstring third, jstring data, jint mode) {
    if (data == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    const char *chars = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(chars);
    char *hex = malloc(len * 2 + 1);
    static const char digits[] = "0123456789abcdef";
    for (size_t i = 0; i < len; i++) {
        hex[2 * i] = digits[((unsigned char) chars[i]) >> 4];
        hex[2 * i + 1] = digits[((unsigned char) chars[i]) & 15];
    }
    hex[len * 2] = '\0';
    (*env)->ReleaseStringUTFChars(env, data, chars);
    jstring result = (*env)->NewStringUTF(env, hex);
    free(hex);
    return result;
}

JNIEXPORT jstring JNICALL CLS(invoke4)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL CLS(function1)(JNIEnv *env, jclass cls, jobject context) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(checkLicenseAdvancedSearch)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(checkLicenseAnyWhere)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(checkLicenseCheck)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(checkLicenseMeasure)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(checkLicenseSearch)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(checkLicenseStatistic)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(validDeviceLicense)(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c,
                                                   jstring d) { return JNI_FALSE; }
