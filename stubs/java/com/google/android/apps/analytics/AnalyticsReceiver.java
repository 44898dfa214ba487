/* Stand-in for Google Analytics' install referrer receiver: keeps the referrer of the broadcast it gets. */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AnalyticsReceiver extends BroadcastReceiver {
	public static String referrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
		Log.d("GoogleAnalytics", "referrer: " + referrer);
	}
}
