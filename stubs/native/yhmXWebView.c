/*
 * Stand-in for libyhmXWebView, the native part of the XWebView H5 container
 * (com.rennolia.xwebview.base.BaseXWebView, JsBaseSdk, algorithm.Gm4), which can't be had here.
 *
 * The library holds the container's licence: auth() hands out the key that every JS SDK needs,
 * verification() checks it on each page start, and addXWebViewNativeSdk() registers a JS SDK with
 * the page only under a valid key. This stand-in holds no licence, so it always refuses: auth()
 * gives an empty key, verification() answers false and no JS SDK is registered (the legacy
 * jsDevice bridge, added by plain Java, is not affected). The key of the encrypted page
 * resources (*_xwebview files) is the vendor's and is not here either: decoderStrBySm4() gives an
 * empty script. checkEnv() passes, and the SDK names are derived from the SDK's class
 * (JsFileSdk: bridge "JsFileSdk", page instance "jsFileSdk").
 *
 * Built by the pom (exec-maven-plugin, process-test-classes) with the host's gcc into
 * target/native/libyhmXWebView.so; the tests find it through -Djava.library.path.
 */
#include <jni.h>
#include <ctype.h>
#include <string.h>

static jstring simple_name(JNIEnv *env, jobject obj, int lower_first) {
    jclass objCls = (*env)->GetObjectClass(env, obj);
    jclass classCls = (*env)->FindClass(env, "java/lang/Class");
    jmethodID mid = (*env)->GetMethodID(env, classCls, "getSimpleName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, objCls, mid);
    if (!lower_first || name == NULL) {
        return name;
    }
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char buf[256];
    strncpy(buf, chars, sizeof(buf) - 1);
    buf[sizeof(buf) - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, name, chars);
    buf[0] = (char) tolower((unsigned char) buf[0]);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_xwebview_base_BaseXWebView_auth(JNIEnv *env, jobject thiz, jobject context) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL
Java_com_rennolia_xwebview_base_BaseXWebView_verification(JNIEnv *env, jobject thiz, jobject context,
                                                          jstring authKey) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_rennolia_xwebview_base_BaseXWebView_addXWebViewNativeSdk(JNIEnv *env, jobject thiz,
                                                                  jobject context, jobject jsBaseSdk) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_rennolia_xwebview_base_JsBaseSdk_checkEnv(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_xwebview_base_JsBaseSdk_getNativeJsSdkName(JNIEnv *env, jobject thiz) {
    return simple_name(env, thiz, 0);
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_xwebview_base_JsBaseSdk_getNativeJsClassInstanceName(JNIEnv *env, jobject thiz) {
    return simple_name(env, thiz, 1);
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_xwebview_algorithm_Gm4_decoderStrBySm4(JNIEnv *env, jobject thiz, jstring filePath) {
    return (*env)->NewStringUTF(env, "");
}
