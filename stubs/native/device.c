/*
 * Stand-in for libdevice, the attachment detection behind com.lanlanix.device.util.AttachmentNative:
 * the library reads the phone's motion sensors and tells whether the phone sits on the receiver
 * pole. The real library can't be had here.
 *
 * It answers as the detection does when no sensor data reaches it: each update waits one
 * sampling period (200 ms) and reports state 0 (too early) for the first second after start,
 * then state 3 (data lost), always with score 0. It never reports the phone attached.
 *
 * Built by the pom (exec-maven-plugin, process-test-classes) with the host's gcc into
 * target/native/libdevice.so; the tests find it through -Djava.library.path.
 */
#include <jni.h>
#include <time.h>

#define STATE_TOO_EARLY 0
#define STATE_DATA_LOST 3
#define PERIOD_MS 200
#define WARM_UP_UPDATES 5

static volatile int updates;

JNIEXPORT void JNICALL Java_com_lanlanix_device_util_AttachmentNative_startNative(JNIEnv *env, jobject thiz) {
    updates = 0;
}

JNIEXPORT void JNICALL Java_com_lanlanix_device_util_AttachmentNative_updateNative(JNIEnv *env, jobject thiz) {
    struct timespec period = {0, PERIOD_MS * 1000000L};
    nanosleep(&period, NULL);
    jint state = updates < WARM_UP_UPDATES ? STATE_TOO_EARLY : STATE_DATA_LOST;
    updates++;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, "onAttachmentStateUpdate", "(ID)V");
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallVoidMethod(env, thiz, mid, state, (jdouble) 0.0);
}

JNIEXPORT void JNICALL Java_com_lanlanix_device_util_AttachmentNative_stopNative(JNIEnv *env, jobject thiz) {
    updates = 0;
}
