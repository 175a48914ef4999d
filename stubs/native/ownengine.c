/*
 * Stand-in for the engine's native library (libownengine.so). The real engine renders and runs the
 * game; this one only answers each `native` method of the Java side by reporting the call and its
 * arguments, through android.util.Log (tag "OwnEngine") and on stdout. It renders nothing.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call, jstring arg1, jstring arg2) {
    char text[4096];
    const char *a = arg1 ? (*env)->GetStringUTFChars(env, arg1, NULL) : NULL;
    const char *b = arg2 ? (*env)->GetStringUTFChars(env, arg2, NULL) : NULL;
    if (a && b) snprintf(text, sizeof text, "%s(%s, %s)", call, a, b);
    else if (a) snprintf(text, sizeof text, "%s(%s)", call, a);
    else snprintf(text, sizeof text, "%s()", call);
    if (a) (*env)->ReleaseStringUTFChars(env, arg1, a);
    if (b) (*env)->ReleaseStringUTFChars(env, arg2, b);

    printf("OwnEngine: %s\n", text);
    fflush(stdout);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (info == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "OwnEngine"), (*env)->NewStringUTF(env, text));
}

static jstring class_name(JNIEnv *env, jobject object) {
    jclass cls = (*env)->GetObjectClass(env, object);
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, cls, getName);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnActivity_loadJNIHelper(JNIEnv *env, jobject self, jobject act) {
    report(env, "loadJNIHelper", act ? class_name(env, act) : NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_pause(JNIEnv *env, jobject self) {
    report(env, "pause", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_resume(JNIEnv *env, jobject self) {
    report(env, "resume", NULL, NULL);
}

#define ONE_STRING(cls, name) \
    JNIEXPORT void JNICALL Java_com_dratatec_ownengine_##cls##_##name(JNIEnv *env, jobject self, jstring data) { \
        report(env, #name, data, NULL); \
    }

ONE_STRING(sdk_ownconnectsdk_OwnConWrapper, onSuccessUserCode)
ONE_STRING(sdk_ownconnectsdk_OwnConWrapper, onFailedUserCode)
ONE_STRING(sdk_ownconnectsdk_OwnConWrapper, onSuccessLogin)
ONE_STRING(sdk_ownconnectsdk_OwnConWrapper, onFailedLogin)
ONE_STRING(sdk_ownconnectsdk_OwnConWrapper, onSuccessSetName)
ONE_STRING(sdk_ownconnectsdk_OwnConWrapper, onFailedSetName)
ONE_STRING(sdk_playservice_PlayServiceManager, onLoadCloudFinish)

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_playservice_PlayServiceManager_callListenerFinishLogin(JNIEnv *env, jobject self) {
    report(env, "callListenerFinishLogin", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_iap_IAPManager_IAPDataFinish(JNIEnv *env, jobject self, jstring id, jstring price) {
    report(env, "IAPDataFinish", id, price);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_iap_IAPManager_IAPDataBought(JNIEnv *env, jobject self) {
    report(env, "IAPDataBought", NULL, NULL);
}
