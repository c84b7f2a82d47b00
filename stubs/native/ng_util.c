/*
 * Stand-in for the native library "ng_util" (cn.selnemex.library.util.NativeUtil), which is not in
 * the repo. Only the natives the app calls are here:
 *  - the "m9" codec behind NativeUtil.m9Encode/m9Decode: a plain, reversible framing, no cipher.
 *    Frame = 'm' '9' '0' 0x0A, payload length (4 bytes, big-endian), payload.
 *    PayloadCodec.hasMagicHeader checks the "m9" and PayloadCodec.decodeBytes the 0x0A at index 3.
 *    The stand-in server (stubs/server) writes the same frame in Java.
 *  - AbTlEZWNvZGUAry: the 16 key/IV bytes AesCipher needs (index 0 = key, 1 = IV). These are this
 *    stand-in's own values; they open no data made by the real library.
 * Built by the Maven build (pom.xml, exec "native") into ${project.build.directory}/native.
 */
#include <jni.h>
#include <string.h>

#define HEADER_LEN 8

static const char *const KEYS[] = { "StandInAesKey-00", "StandInAesIv--01" };

JNIEXPORT jint JNICALL Java_cn_selnemex_library_util_NativeUtil_EbTlFbmNvZGUSize(JNIEnv *env, jclass cls, jint size) {
    return size + HEADER_LEN;
}

JNIEXPORT jint JNICALL Java_cn_selnemex_library_util_NativeUtil_EbTlFbmNvZGU(JNIEnv *env, jclass cls, jbyteArray oData, jbyteArray eData) {
    jsize n = (*env)->GetArrayLength(env, oData);
    if ((*env)->GetArrayLength(env, eData) != n + HEADER_LEN) {
        return -1;
    }
    jbyte header[HEADER_LEN] = { 'm', '9', '0', 10,
        (jbyte) (n >> 24), (jbyte) (n >> 16), (jbyte) (n >> 8), (jbyte) n };
    (*env)->SetByteArrayRegion(env, eData, 0, HEADER_LEN, header);
    jbyte *src = (*env)->GetByteArrayElements(env, oData, NULL);
    (*env)->SetByteArrayRegion(env, eData, HEADER_LEN, n, src);
    (*env)->ReleaseByteArrayElements(env, oData, src, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_cn_selnemex_library_util_NativeUtil_DbTlEZWNvZGUSize(JNIEnv *env, jclass cls, jint size) {
    return size < HEADER_LEN ? 0 : size - HEADER_LEN;
}

JNIEXPORT jint JNICALL Java_cn_selnemex_library_util_NativeUtil_DbTlEZWNvZGU(JNIEnv *env, jclass cls, jbyteArray eData, jbyteArray dData) {
    jsize len = (*env)->GetArrayLength(env, eData);
    if (len < HEADER_LEN) {
        return -1;
    }
    jbyte header[HEADER_LEN];
    (*env)->GetByteArrayRegion(env, eData, 0, HEADER_LEN, header);
    jsize n = ((header[4] & 0xff) << 24) | ((header[5] & 0xff) << 16) | ((header[6] & 0xff) << 8) | (header[7] & 0xff);
    if (header[0] != 'm' || header[1] != '9' || header[2] != '0' || header[3] != 10
            || n != len - HEADER_LEN || (*env)->GetArrayLength(env, dData) != n) {
        return -2;
    }
    jbyte *src = (*env)->GetByteArrayElements(env, eData, NULL);
    (*env)->SetByteArrayRegion(env, dData, 0, n, src + HEADER_LEN);
    (*env)->ReleaseByteArrayElements(env, eData, src, JNI_ABORT);
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_cn_selnemex_library_util_NativeUtil_AbTlEZWNvZGUAry(JNIEnv *env, jclass cls, jint index) {
    if (index < 0 || index > 1) {
        return NULL;
    }
    jsize n = (jsize) strlen(KEYS[index]);
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) KEYS[index]);
    return out;
}
