/* The native library "keys": the natives of MainApplication. Every value comes from one setting, the Java system
 * property "app.origin" (the server's base URL, ending in '/'); nothing here is hidden or encoded beyond Base64. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* System.getProperty("app.origin") as a Java string, or null. */
static jstring origin(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "app.origin"));
}

/* Standard Base64 (with padding) of a C string, as a Java string. */
static jstring base64(JNIEnv *env, const char *in) {
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t n = strlen(in);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    if (out == NULL) return NULL;
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned long v = (unsigned char) in[i] << 16;
        if (i + 1 < n) v |= (unsigned char) in[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) in[i + 2];
        out[o++] = table[(v >> 18) & 63];
        out[o++] = table[(v >> 12) & 63];
        out[o++] = i + 1 < n ? table[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? table[v & 63] : '=';
    }
    out[o] = 0;
    jstring s = (*env)->NewStringUTF(env, out);
    free(out);
    return s;
}

/* The origin followed by a path, as a C string the caller frees, or NULL without an origin. */
static char *originPlus(JNIEnv *env, const char *path) {
    jstring o = origin(env);
    if (o == NULL) return NULL;
    const char *base = (*env)->GetStringUTFChars(env, o, NULL);
    char *url = malloc(strlen(base) + strlen(path) + 1);
    if (url != NULL) sprintf(url, "%s%s", base, path);
    (*env)->ReleaseStringUTFChars(env, o, base);
    return url;
}

/* The API origin: the value of app.origin. */
JNIEXPORT jstring JNICALL Java_com_talnedor_birthdayinvitation_MainApplication_getOrigin(JNIEnv *env, jobject app) {
    return origin(env);
}

/* The api_key form value, Base64 as its callers decode it: a plain placeholder the stand-in server accepts. */
JNIEXPORT jstring JNICALL Java_com_talnedor_birthdayinvitation_MainApplication_getSsh(JNIEnv *env, jobject app) {
    return base64(env, "local");
}

/* The secret the .kvs project archives' key is derived from (SHA-256): a plain placeholder. */
JNIEXPORT jstring JNICALL Java_com_talnedor_birthdayinvitation_MainApplication_getKvsKey(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, "local");
}

/* The background-removal URL, Base64 as its caller decodes it: the origin + "remove-bg". */
JNIEXPORT jstring JNICALL Java_com_talnedor_birthdayinvitation_MainApplication_getRemoveBgUrl(JNIEnv *env, jobject app) {
    char *url = originPlus(env, "remove-bg");
    if (url == NULL) return NULL;
    jstring s = base64(env, url);
    free(url);
    return s;
}

/* The templates URL: the origin + "templates". */
JNIEXPORT jstring JNICALL Java_com_talnedor_birthdayinvitation_MainApplication_getTemplatesData(JNIEnv *env, jobject app) {
    char *url = originPlus(env, "templates");
    if (url == NULL) return NULL;
    jstring s = (*env)->NewStringUTF(env, url);
    free(url);
    return s;
}
