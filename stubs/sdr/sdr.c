/*
 * Stand-in for libsdr, the SDR engine's native library. It is not the engine: every native method
 * that the Java side declares logs its name and arguments through android.util.Log under the tag
 * "sdr", and what the engine is asked for comes from system properties with plain defaults:
 * getShopId from sdr.shopId (0), getProxyHost and getProxyPort from sdr.proxyHost ("") and
 * sdr.proxyPort (0), getAnimationFrameInterval 1, and actionUrlPerformed answers the web view
 * through setUrlResponse with sdr.urlResponse (2).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void sdr_log(JNIEnv *env, const char *fmt, ...)
{
	char buf[2048];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof(buf), fmt, ap);
	va_end(ap);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "sdr");
	jstring msg = (*env)->NewStringUTF(env, buf);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* Copies a Java string into buf; null becomes "null". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL) {
		snprintf(buf, size, "null");
		return buf;
	}
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return buf;
}

static jstring property(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, name);
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
	(*env)->DeleteLocalRef(env, key);
	(*env)->DeleteLocalRef(env, system);
	return value;
}

static int int_property(JNIEnv *env, const char *name, int def)
{
	char buf[64];
	jstring value = property(env, name);
	return value == NULL ? def : atoi(str(env, value, buf, sizeof(buf)));
}

#define S1 char a1[1024]
#define S2 char a1[1024], a2[1024]
#define S3 char a1[1024], a2[1024], a3[1024]
#define FN(cls, name) JNICALL Java_##cls##_##name

/* net.melderix.sdr.app.SdrActivity */
JNIEXPORT void FN(net_melderix_sdr_app_SdrActivity, initSoundSystem)(JNIEnv *env, jobject thiz) { sdr_log(env, "initSoundSystem()"); }
JNIEXPORT jint FN(net_melderix_sdr_app_SdrActivity, getShopId)(JNIEnv *env, jobject thiz)
{
	int id = int_property(env, "sdr.shopId", 0);
	sdr_log(env, "getShopId() = %d", id);
	return id;
}
JNIEXPORT void FN(net_melderix_sdr_app_SdrActivity, onGameResume)(JNIEnv *env, jobject thiz) { sdr_log(env, "onGameResume()"); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrActivity, onGamePause)(JNIEnv *env, jobject thiz) { sdr_log(env, "onGamePause()"); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrActivity, keyUp)(JNIEnv *env, jobject thiz, jint key) { sdr_log(env, "keyUp(%d)", key); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrActivity, keyDown)(JNIEnv *env, jobject thiz, jint key) { sdr_log(env, "keyDown(%d)", key); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrActivity, resetActiveTextField)(JNIEnv *env, jobject thiz) { sdr_log(env, "resetActiveTextField()"); }

/* net.melderix.sdr.app.SdrRenderer */
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererInit)(JNIEnv *env, jobject thiz, jstring package, jstring data, jstring cache, jobject activity)
{
	S3;
	sdr_log(env, "rendererInit(%s, %s, %s)", str(env, package, a1, sizeof(a1)), str(env, data, a2, sizeof(a2)), str(env, cache, a3, sizeof(a3)));
}
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererResized)(JNIEnv *env, jobject thiz, jint w, jint h) { sdr_log(env, "rendererResized(%d, %d)", w, h); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererReloadContextData)(JNIEnv *env, jobject thiz) { sdr_log(env, "rendererReloadContextData()"); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererDrawFrame)(JNIEnv *env, jobject thiz) { sdr_log(env, "rendererDrawFrame()"); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, notifyScreenResized)(JNIEnv *env, jobject thiz, jint w, jint h) { sdr_log(env, "notifyScreenResized(%d, %d)", w, h); }
JNIEXPORT jint FN(net_melderix_sdr_app_SdrRenderer, getAnimationFrameInterval)(JNIEnv *env, jobject thiz) { return 1; }

/* Logs "name(n, x:y:id, ...)" for the first n touches. */
static void touches(JNIEnv *env, const char *name, jint n, jfloatArray xs, jfloatArray ys, jintArray ids)
{
	char buf[1024];
	int len = snprintf(buf, sizeof(buf), "%s(%d", name, n);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
	for (int i = 0; i < n && len < (int) sizeof(buf) - 64; i++) {
		len += snprintf(buf + len, sizeof(buf) - len, ", %g:%g:%d", x[i], y[i], id[i]);
	}
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
	sdr_log(env, "%s)", buf);
}
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererTouchBegan)(JNIEnv *env, jobject thiz, jint n, jfloatArray xs, jfloatArray ys, jintArray ids) { touches(env, "rendererTouchBegan", n, xs, ys, ids); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererTouchEnded)(JNIEnv *env, jobject thiz, jint n, jfloatArray xs, jfloatArray ys, jintArray ids) { touches(env, "rendererTouchEnded", n, xs, ys, ids); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrRenderer, rendererTouchMoved)(JNIEnv *env, jobject thiz, jint n, jfloatArray xs, jfloatArray ys, jintArray ids) { touches(env, "rendererTouchMoved", n, xs, ys, ids); }

/* net.melderix.sdr.app.SdrPushNotification */
JNIEXPORT void FN(net_melderix_sdr_app_SdrPushNotification, onTokenReceived)(JNIEnv *env, jobject thiz, jstring token) { S1; sdr_log(env, "onTokenReceived(%s)", str(env, token, a1, sizeof(a1))); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrPushNotification, onErrorMessage)(JNIEnv *env, jobject thiz, jstring msg) { S1; sdr_log(env, "onErrorMessage(%s)", str(env, msg, a1, sizeof(a1))); }
JNIEXPORT void FN(net_melderix_sdr_app_SdrPushNotification, pushNotificationReceived)(JNIEnv *env, jobject thiz, jstring message, jstring payload, jint runState)
{
	S2;
	sdr_log(env, "pushNotificationReceived(%s, %s, %d)", str(env, message, a1, sizeof(a1)), str(env, payload, a2, sizeof(a2)), runState);
}

/* net.melderix.sdr.facebook.FacebookConnector */
JNIEXPORT void FN(net_melderix_sdr_facebook_FacebookConnector, logoutFinished)(JNIEnv *env, jobject thiz, jlong p) { sdr_log(env, "logoutFinished(%lld)", (long long) p); }
JNIEXPORT void FN(net_melderix_sdr_facebook_FacebookConnector, dialogError)(JNIEnv *env, jobject thiz, jlong p, jstring msg, jint code)
{
	S1;
	sdr_log(env, "dialogError(%lld, %s, %d)", (long long) p, str(env, msg, a1, sizeof(a1)), code);
}
JNIEXPORT void FN(net_melderix_sdr_facebook_FacebookConnector, dialogCompleted)(JNIEnv *env, jobject thiz, jlong p) { sdr_log(env, "dialogCompleted(%lld)", (long long) p); }
JNIEXPORT void FN(net_melderix_sdr_facebook_FacebookConnector, dialogCanceled)(JNIEnv *env, jobject thiz, jlong p) { sdr_log(env, "dialogCanceled(%lld)", (long long) p); }
JNIEXPORT void FN(net_melderix_sdr_facebook_FacebookConnector, loginSuccessful)(JNIEnv *env, jobject thiz, jlong p) { sdr_log(env, "loginSuccessful(%lld)", (long long) p); }
JNIEXPORT void FN(net_melderix_sdr_facebook_FacebookConnector, loginFailed)(JNIEnv *env, jobject thiz, jlong p, jboolean cancel) { sdr_log(env, "loginFailed(%lld, %s)", (long long) p, cancel ? "true" : "false"); }

/* net.melderix.sdr.anl.DMOAnalyticsEngine */
JNIEXPORT jstring FN(net_melderix_sdr_anl_DMOAnalyticsEngine, getProxyHost)(JNIEnv *env, jclass cls)
{
	S1;
	jstring host = property(env, "sdr.proxyHost");
	if (host == NULL) {
		host = (*env)->NewStringUTF(env, "");
	}
	sdr_log(env, "getProxyHost() = %s", str(env, host, a1, sizeof(a1)));
	return host;
}
JNIEXPORT jint FN(net_melderix_sdr_anl_DMOAnalyticsEngine, getProxyPort)(JNIEnv *env, jclass cls)
{
	int port = int_property(env, "sdr.proxyPort", 0);
	sdr_log(env, "getProxyPort() = %d", port);
	return port;
}

/* Shops: net.melderix.sdr.shop.SamsungPlasmaBillingObserver and AmazonBillingObserver */
static void purchase(JNIEnv *env, const char *shop, jstring item, jint result, jstring payment, jstring signature, jint nid)
{
	S3;
	sdr_log(env, "%s.purchaseUpdated(%s, %d, %s, %s, %d)", shop, str(env, item, a1, sizeof(a1)), result,
			str(env, payment, a2, sizeof(a2)), str(env, signature, a3, sizeof(a3)), nid);
}
JNIEXPORT void FN(net_melderix_sdr_shop_SamsungPlasmaBillingObserver, purchaseUpdated)(JNIEnv *env, jobject thiz, jstring item, jint result, jstring payment, jstring signature, jint nid) { purchase(env, "Samsung", item, result, payment, signature, nid); }
JNIEXPORT void FN(net_melderix_sdr_shop_AmazonBillingObserver, purchaseUpdated)(JNIEnv *env, jobject thiz, jstring item, jint result, jstring token, jstring user, jint nid) { purchase(env, "Amazon", item, result, token, user, nid); }

/* net.melderix.sdr.playhaven.Playhaven */
#define PH(name) JNIEXPORT void FN(net_melderix_sdr_playhaven_Playhaven, name)(JNIEnv *env, jclass cls, jlong p) { sdr_log(env, #name "(%lld)", (long long) p); }
PH(dispatchContentDelegateRequestSucceeded)
PH(dispatchContentDelegateWillGetContent)
PH(dispatchContentDelegateWillDisplayContent)
PH(dispatchContentDelegateDidDisplayContent)
JNIEXPORT void FN(net_melderix_sdr_playhaven_Playhaven, dispatchContentDelegateRequestFailed)(JNIEnv *env, jclass cls, jlong p, jstring reason, jboolean del)
{
	S1;
	sdr_log(env, "dispatchContentDelegateRequestFailed(%lld, %s, %s)", (long long) p, str(env, reason, a1, sizeof(a1)), del ? "true" : "false");
}
JNIEXPORT void FN(net_melderix_sdr_playhaven_Playhaven, dispatchContentDelegateDidDismissContent)(JNIEnv *env, jclass cls, jlong p, jboolean del)
{
	sdr_log(env, "dispatchContentDelegateDidDismissContent(%lld, %s)", (long long) p, del ? "true" : "false");
}

/* net.melderix.bu.BurstlyProxy */
#define BU(name) JNIEXPORT void FN(net_melderix_bu_BurstlyProxy, name)(JNIEnv *env, jobject thiz, jlong p) { sdr_log(env, #name "(%lld)", (long long) p); }
BU(adNetworkDismissFullScreen)
BU(adNetworkPresentFullScreen)
BU(adNetworkWasClicked)
BU(failedToDisplayAds)

/* net.melderix.sdr.ui */
JNIEXPORT void FN(net_melderix_sdr_ui_TextField, valueChanged)(JNIEnv *env, jobject thiz, jlong p) { sdr_log(env, "valueChanged(%lld)", (long long) p); }
JNIEXPORT void FN(net_melderix_sdr_ui_MessageBox, onButtonPress)(JNIEnv *env, jobject thiz, jint result, jlong p) { sdr_log(env, "onButtonPress(%d, %lld)", result, (long long) p); }
JNIEXPORT void FN(net_melderix_sdr_ui_WebView, actionUrlPerformed)(JNIEnv *env, jobject thiz, jstring url)
{
	S1;
	int response = int_property(env, "sdr.urlResponse", 2);
	sdr_log(env, "actionUrlPerformed(%s) = %d", str(env, url, a1, sizeof(a1)), response);
	jclass cls = (*env)->GetObjectClass(env, thiz);
	(*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "setUrlResponse", "(I)V"), response);
}
