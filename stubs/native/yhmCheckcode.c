/*
 * Stand-in for libyhmCheckcode, the native check-code and key helper behind com.rennolia.calc.SMUtil,
 * which can't be had here.
 *
 * The library holds the vendor's keys and makes or checks the codes that prove a record (or a drone's
 * machine code) came from a licensed client. This stand-in holds no key and makes no code: every call
 * answers an empty string, so nothing that needs a key or a check code passes.
 *
 * Built by the pom (exec-maven-plugin, process-test-classes) with the host's gcc into
 * target/native/libyhmCheckcode.so; the tests find it through -Djava.library.path.
 */
#include <jni.h>

static jstring none(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_calc_SMUtil_getKey(JNIEnv *env, jclass cls, jobject context) {
    return none(env);
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_calc_SMUtil_getServerKey(JNIEnv *env, jclass cls, jobject context) {
    return none(env);
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_calc_SMUtil_chcekCode(JNIEnv *env, jclass cls, jobject context, jstring encodeStr) {
    return none(env);
}

JNIEXPORT jstring JNICALL
Java_com_rennolia_calc_SMUtil_checkCodeForDrones(JNIEnv *env, jclass cls, jobject context, jstring machineCode) {
    return none(env);
}
