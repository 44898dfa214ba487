/* Stand-in for the Burstly ad SDK's entry point: keeps the context between init and shutdown. */
package com.burstly.lib;

import android.content.Context;
import android.util.Log;

public class BurstlySdk {
	private static Context context;

	public static void init(Context c) {
		context = c;
		Log.d("Burstly", "init");
	}

	public static void shutdown(Context c) {
		context = null;
		Log.d("Burstly", "shutdown");
	}
}
