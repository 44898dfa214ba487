/*
 * Bridges Burstly interstitial ads to native code through a single static BurstlyView. setActivity
 * must be called first: it stores the activity and initialises the SDK on the UI thread.
 * requestFullSreenAd then creates or reuses the view on that thread, configures it and requests an
 * ad. It attaches a new proxy that carries the caller's native handle. Present, click, dismiss and
 * display-failure callbacks are forwarded to native methods with that handle. Dismiss and failure
 * also destroy the view and shut the SDK down. The sdkShutDown flag makes the next request
 * initialise the SDK again.
 */
package net.melderix.bu;

import android.app.Activity;
import android.os.Debug;
import android.util.Log;

import com.burstly.lib.BurstlySdk;
import com.burstly.lib.ui.AdSize;
import com.burstly.lib.ui.BurstlyView;
import com.burstly.lib.ui.IBurstlyAdListener;
import com.burstly.lib.util.LoggerExt;

public class BurstlyProxy implements IBurstlyAdListener {

	public static BurstlyView interstitial;

	private static Activity activity;

	// Set when a released ad shut the SDK down, so the next request starts it again.
	private static boolean sdkShutDown = false;

	/**
	 * Opaque handle supplied by the caller and passed unchanged to each native callback.
	 */
	private long nativeListener;

	public static void setActivity(Activity _activity) {
		activity = _activity;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				BurstlySdk.init(activity);
				sdkShutDown = false;
				interstitial = null;
				// SDK logging is cut to ASSERT level unless a debugger is attached.
				if (!Debug.isDebuggerConnected()) {
					LoggerExt.setLogLevel(Log.ASSERT);
				}
				Log.d("PWS", "init done");
			}
		});
	}

	public static BurstlyView requestFullSreenAd(final String publisherId, final String zoneId, final int sessionLife, final long _nativeListener) {
		Log.d("PWS", "requestFullSreenAd");
		activity.runOnUiThread(
		new Runnable() {
			public void run() {
				if (interstitial==null) {
					if (sdkShutDown) {
						BurstlySdk.init(activity);
						sdkShutDown = false;
					}
					interstitial = new BurstlyView(activity);
				}
				interstitial.setPublisherId(publisherId);
				interstitial.setZoneId(zoneId);
				interstitial.setBurstlyViewId("interstitialBurstlyView");
				interstitial.setDefaultSessionLife(sessionLife);
				// A fresh proxy per request makes callbacks report to the handle of the latest
				// request.
				interstitial.setBurstlyAdListener(new BurstlyProxy(_nativeListener));
				interstitial.sendRequestForAd();
			}
		});
		Log.d("PWS", "requestFullSreenAd done");
		// When called off the UI thread the Runnable may not have run yet, so the returned view
		// can be null or the one from an earlier request.
		return interstitial;
	}

	BurstlyProxy(long _nativeListener) {
		nativeListener = _nativeListener;
	}

	/**
	 * Does nothing when no view exists, so a second dismiss or failure callback does not shut the
	 * SDK down twice.
	 */
	private void releaseObjects() {
		if(interstitial != null) {
			interstitial.destroy();
			interstitial = null;
			BurstlySdk.shutdown(activity);
			sdkShutDown = true;
		}
	}

	public void attemptingToLoad(String adNetworkName) {

	}

	public void didLoad(String adNetworkName, boolean atLevel) {
	}

	public void failedToLoad(String adNetworkName) {

	}

	/**
	 * The native side is told first, then the view and SDK are released.
	 */
	public void failedToDisplayAds() {
		failedToDisplayAds(nativeListener);
		releaseObjects();
	}

	public void requestThrottled(int secUntilNextRequest) {

	}

	public void startRequestToServer() {

	}

	public void finishRequestToServer() {

	}

	public void viewDidChangeSize(AdSize newSize, AdSize oldSize) {

	}

	public void adNetworkPresentFullScreen(String adNetworkName) {
		adNetworkPresentFullScreen(nativeListener);
	}

	public void adNetworkDismissFullScreen(String adNetworkName) {
		adNetworkDismissFullScreen(nativeListener);
		releaseObjects();
	}

	public void adNetworkWasClicked(String adNetworkName) {
		adNetworkWasClicked(nativeListener);
	}
	public void didPrecacheAd(String adNetworkName) {

	}

	public void onHide() {

	}

	public void onShow() {

	}

	public void onExpand(boolean arg0) {

	}

	public void onCollapse() {

	}

	private native void adNetworkDismissFullScreen(long nativeListener);

	private native void adNetworkPresentFullScreen(long nativeListener);

	private native void adNetworkWasClicked(long nativeListener);

	private native void failedToDisplayAds(long nativeListener);
}
