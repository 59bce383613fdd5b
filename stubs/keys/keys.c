/* Stand-in for the app's native "keys" library, which RequestInterceptor loads to get the media-signing keys.
   The real library is not in the project; this one hands over the keys that this machine's setting holds:
   the environment variables IASMANTRA_SIGNING_KEY (getVaildator) and IASMANTRA_SIGNING_KEY_K (getVaildatorK),
   which the start command and the tests set. No key is written here. */
#include <jni.h>
#include <stdlib.h>

static jstring key(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value ? (*env)->NewStringUTF(env, value) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_lorrator_iasmantra_network_Interceptor_RequestInterceptor_getVaildator(JNIEnv *env, jclass cls) {
    return key(env, "IASMANTRA_SIGNING_KEY");
}

JNIEXPORT jstring JNICALL Java_com_lorrator_iasmantra_network_Interceptor_RequestInterceptor_getVaildatorK(JNIEnv *env, jclass cls) {
    return key(env, "IASMANTRA_SIGNING_KEY_K");
}
