/* Stand-in for Tapjoy's connection: keeps the app id, secret and user id; a service with no offers to show. */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	private Context context;
	private String appId;
	private String secret;
	private String userId;

	private TapjoyConnect(Context context, String appId, String secret) {
		this.context = context;
		this.appId = appId;
		this.secret = secret;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secret) {
		instance = new TapjoyConnect(context, appId, secret);
		Log.d("Tapjoy", "connect: app " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		this.userId = userId;
		Log.d("Tapjoy", "user: " + userId);
	}

	public void showOffers() {
		Log.d("Tapjoy", "showOffers for app " + appId + ", user " + userId + ": no offers");
	}
}
