package com.welteno.network;

import android.content.pm.PackageManager;

import com.welteno.mocha.NSDictionary;
import com.welteno.mocha.NSMutableDictionary;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.support.Support;

import java.util.UUID;

/**
 * A connection to the analytics backend, whose address is the application's meta-data
 * com.welteno.analytics.BACKEND_URL. Each call builds a DMOBackendResponse that holds what is to be
 * sent; nothing goes out until the response's returnTargetAndAction.
 */
public class DMOBackendConnection extends NSObject {
	private static final String BACKEND_URL_KEY = "com.welteno.analytics.BACKEND_URL";

	private static long lastTimestamp = 0;

	private final String appKey;
	private final String backendURL;
	private final String sessionID = UUID.randomUUID().toString();
	private final Analytics analytics = new Analytics();
	private boolean restrictedTracking = false;

	public DMOBackendConnection(String appKey) {
		this.appKey = appKey;
		try {
			backendURL = Support.getContext().getPackageManager()
					.getApplicationInfo(Support.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(BACKEND_URL_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("The application's own package is not found", e);
		}
	}

	public String sessionID() {
		return sessionID;
	}

	public Analytics analytics() {
		return analytics;
	}

	/**
	 * A response for parameters kept from an earlier run, sent to this connection's backend.
	 */
	public DMOBackendResponse responseWithParameters(NSDictionary params) {
		return new DMOBackendResponse(backendURL, params);
	}

	public boolean getRestrictedTracking() {
		return restrictedTracking;
	}

	public void setRestrictedTracking(boolean flag) {
		restrictedTracking = flag;
	}

	/**
	 * Milliseconds since the epoch, one more than the last when the clock has not moved on, so that
	 * no two calls share a timestamp.
	 */
	private static synchronized long nextTimestamp() {
		lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
		return lastTimestamp;
	}

	private NSMutableDictionary paramsForMethod(String method) {
		NSMutableDictionary params = new NSMutableDictionary();
		params.setObjectForKey(method, "method");
		params.setObjectForKey(Long.toString(nextTimestamp()), "timestamp");
		params.setObjectForKey(appKey, "app_key");
		params.setObjectForKey(sessionID, "session_hash");
		params.setObjectForKey(Boolean.toString(restrictedTracking), "restricted_tracking");
		return params;
	}

	/**
	 * The analytics calls of the backend.
	 */
	public class Analytics {

		/**
		 * The system information goes with the other parameters, each entry as its own parameter.
		 */
		public DMOBackendResponse callInitialAnalyticsRemoteMethodWithParameters(String appState, NSDictionary sysInfo) {
			NSMutableDictionary params = paramsForMethod("analytics_start");
			params.setObjectForKey(appState, "app_state");
			for (String key : sysInfo) {
				params.setObjectForKey(sysInfo.objectForKey(key), key);
			}
			return new DMOBackendResponse(backendURL, params);
		}

		/**
		 * A null context is left out.
		 */
		public DMOBackendResponse callAnalyticsRemoteMethodWithContext(String scope, String contextJson) {
			NSMutableDictionary params = paramsForMethod("analytics_event");
			params.setObjectForKey(scope, "scope");
			if (contextJson != null) {
				params.setObjectForKey(contextJson, "context");
			}
			return new DMOBackendResponse(backendURL, params);
		}
	}
}
