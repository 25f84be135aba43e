/*
 * Stand-in for the engine's native libraries (libmain, libunity, libmono, libxzlib,
 * libgalrodex, libdod_hot_il2cpp): implements the JNI methods the Java side declares
 * and logs each call through android.util.Log under tag "galrodex-native"
 * (not the real engine).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#if defined(__x86_64__)
#define DOD_ABI "x86_64"
#elif defined(__aarch64__)
#define DOD_ABI "arm64-v8a"
#elif defined(__i386__)
#define DOD_ABI "x86"
#elif defined(__arm__)
#define DOD_ABI "armeabi-v7a"
#else
#define DOD_ABI "unknown"
#endif

/* Calls android.util.Log.i("galrodex-native", message). */
static void log_line(JNIEnv *env, const char *fmt, ...) __attribute__((format(printf, 2, 3)));

static void log_line(JNIEnv *env, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    int len = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (len < 0) {
        return;
    }
    char *msg = malloc((size_t)len + 1);
    if (msg == NULL) {
        return;
    }
    va_start(ap, fmt);
    vsnprintf(msg, (size_t)len + 1, fmt, ap);
    va_end(ap);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "galrodex-native: %s\n", msg);
        free(msg);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "galrodex-native");
    jstring text = (*env)->NewStringUTF(env, msg);
    if (info != NULL && tag != NULL && text != NULL) {
        (*env)->CallStaticIntMethod(env, log, info, tag, text);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    if (tag != NULL) {
        (*env)->DeleteLocalRef(env, tag);
    }
    if (text != NULL) {
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->DeleteLocalRef(env, log);
    free(msg);
}

/* Borrows a Java string's modified UTF-8 chars; NULL for a null reference. */
static const char *chars_of(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) {
        (*env)->ExceptionClear(env);
    }
    return c;
}

/* Text to log for borrowed chars: "null" when there are none. */
static const char *shown(const char *c) {
    return c != NULL ? c : "null";
}

static void release_chars(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL && c != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

JNIEXPORT jint JNICALL
Java_com_galrodex_dodlib_DodNative_SetupNative(JNIEnv *env, jobject thiz, jstring arg, jint fromSdcard) {
    const char *a = chars_of(env, arg);
    log_line(env, "SetupNative %s fromSdcard=%d", shown(a), (int)fromSdcard);
    release_chars(env, arg, a);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_galrodex_dodlib_DodNative_AddMonoDll(JNIEnv *env, jobject thiz, jstring name) {
    const char *n = chars_of(env, name);
    log_line(env, "AddMonoDll %s", shown(n));
    release_chars(env, name, n);
}

JNIEXPORT jint JNICALL
Java_com_galrodex_dodlib_DodNative_DestroyNative(JNIEnv *env, jobject thiz) {
    log_line(env, "DestroyNative");
    return 0;
}

JNIEXPORT jstring JNICALL
Java_com_galrodex_dodlib_DodHotIl2cpp_GetArchAbi(JNIEnv *env, jobject thiz) {
    log_line(env, "GetArchAbi %s", DOD_ABI);
    return (*env)->NewStringUTF(env, DOD_ABI);
}

JNIEXPORT void JNICALL
Java_com_galrodex_dodlib_DodHotIl2cpp_HotPatchIl2cpp(JNIEnv *env, jobject thiz, jstring path) {
    const char *p = chars_of(env, path);
    log_line(env, "HotPatchIl2cpp %s", shown(p));
    release_chars(env, path, p);
}

JNIEXPORT jint JNICALL
Java_com_galrodex_xgame_DodLib_Setup(JNIEnv *env, jobject thiz, jstring dir, jstring timestamp, jint fromSdcard) {
    const char *d = chars_of(env, dir);
    const char *t = chars_of(env, timestamp);
    log_line(env, "Setup %s %s fromSdcard=%d", shown(d), shown(t), (int)fromSdcard);
    release_chars(env, timestamp, t);
    release_chars(env, dir, d);
    return 0;
}
