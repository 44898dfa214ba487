package com.welteno.analytics;

import android.app.Activity;
import android.util.Log;

import com.welteno.analytics.support.DMOPersistentAnalyticsConnection;
import com.welteno.mocha.NSDictionary;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSTimer;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.Support;
import com.welteno.network.DMOBackendConnection;

/**
 * The shared analytics manager. Building one sets up Support, a backend connection and the
 * persistent connection on it, and starts the timed flush of its queue. The last one built is the
 * shared manager.
 */
public class DMOAnalytics extends NSObject {
	public static final String tapalyticsVersionNumber = "1.0";

	/**
	 * Seconds between two timed flushes of the outbound queue.
	 */
	private static final double FLUSH_INTERVAL = 60.0;

	private static DMOAnalytics sSharedAnalyticsManager = null;
	private final DMOBackendConnection backendConnection;
	private final DMOPersistentAnalyticsConnection analyticsConnection;
	private final NSTimer flushTimer;

	/**
	 * Kept here, because the connection's canPost is not visible outside its package.
	 */
	private boolean canUseNetwork = true;
	private boolean debugLogging = false;

	public static DMOAnalytics sharedAnalyticsManager() {
		return sSharedAnalyticsManager;
	}

	/**
	 * The secret is not sent: the backend knows the app by its key.
	 */
	public DMOAnalytics(String appKey, String secret, Activity activity) {
		Support.setContext(activity);

		backendConnection = new DMOBackendConnection(appKey);
		analyticsConnection = new DMOPersistentAnalyticsConnection().initWithBackendConnection(backendConnection);
		analyticsConnection.setCanPost(canUseNetwork);

		// A manager built again replaces the old one, whose timer stops here.
		if (sSharedAnalyticsManager != null) {
			sSharedAnalyticsManager.flushTimer.invalidate();
		}
		flushTimer = NSTimer.scheduledTimerWithTimeIntervalTargetSelectorUserInfoRepeats(FLUSH_INTERVAL,
				analyticsConnection, new Selector("timedQueueFlush"), null, true);

		sSharedAnalyticsManager = this;
	}

	public void appStartNotification(Object notification) {
		debugLog("app_start");
		analyticsConnection.analyticsStart("app_start");
	}

	public void appForegroundNotification(Object notification) {
		debugLog("app_foreground");
		analyticsConnection.analyticsStart("app_foreground");
	}

	/**
	 * Sent as an event: the connection's analyticsEnd goes out once per process, and whatever
	 * canPost says.
	 */
	public void appBackgroundNotification(Object notification) {
		debugLog("app_background");
		analyticsConnection.analyticsEvent("app_background");
		// The app may not come back: what is still queued is kept for the next run.
		analyticsConnection.saveQueue();
	}

	public void logAnalyticsEvent(String eventName) {
		debugLog(eventName);
		analyticsConnection.analyticsEvent(eventName);
	}

	public void logAnalyticsEventWithContext(String eventName, NSDictionary context) {
		debugLog(eventName + " " + context);
		analyticsConnection.analyticsEventWithContext(eventName, context);
	}

	public boolean getCanUseNetwork() {
		return canUseNetwork;
	}

	/**
	 * Queued events are not sent here: they go with the next flush.
	 */
	public void setCanUseNetwork(boolean flag) {
		canUseNetwork = flag;
		analyticsConnection.setCanPost(flag);
	}

	public boolean getRestrictedTracking() {
		return backendConnection.getRestrictedTracking();
	}

	public void setRestrictedTracking(boolean flag) {
		backendConnection.setRestrictedTracking(flag);
	}

	public void flushAnalyticsQueue() {
		analyticsConnection.flushQueue();
	}

	public void setDebugLogging(boolean flag) {
		debugLogging = flag;
	}

	private void debugLog(String message) {
		if (debugLogging) {
			Log.d(getLogPrefix(), message);
		}
	}
}
