/* Stand-in for Google Analytics' tracker: keeps the referrer it is given. */
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String referrer;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public boolean setReferrer(String referrer) {
		this.referrer = referrer;
		Log.d("GoogleAnalytics", "tracker referrer: " + referrer);
		return true;
	}
}
