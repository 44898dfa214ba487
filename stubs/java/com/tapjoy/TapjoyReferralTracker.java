/* Stand-in for Tapjoy's install referrer tracker: keeps the referrer of the broadcast it gets. */
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TapjoyReferralTracker extends BroadcastReceiver {
	public static String referrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
		Log.d("Tapjoy", "referrer: " + referrer);
	}
}
