/* Stand-in for the app's native (C++) library, which Qt's activity loads and which is not here.
 * It defines MainActivity's two native methods and writes each call, with the value it received,
 * to the Android log under the tag "NativeStandIn". Nothing else. */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "NativeStandIn"),
                                (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_galderex_SQU_You_MainActivity_appPaused(JNIEnv *env, jobject self, jboolean paused)
{
    log_line(env, paused ? "appPaused(true)" : "appPaused(false)");
}

JNIEXPORT void JNICALL Java_com_galderex_SQU_You_MainActivity_wifiNetworkName(JNIEnv *env, jobject self, jstring name)
{
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char text[256];
    snprintf(text, sizeof text, "wifiNetworkName(%s)", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    log_line(env, text);
}
