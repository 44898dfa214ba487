/* Stand-in for Urban Airship's push manager: enabling push gives this installation a push id; no broadcasts. */
package com.urbanairship.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static PushManager instance;

	private PushPreferences preferences;
	private Class<?> intentReceiver;

	private PushManager(Context context) {
		preferences = new PushPreferences(context);
	}

	/** Called by UAirship.takeOff. */
	public static void init(Context context) {
		instance = new PushManager(context);
	}

	public static PushManager shared() {
		return instance;
	}

	public static void enablePush() {
		instance.preferences.createPushId();
		Log.d("PushManager", "push enabled, id " + instance.preferences.getPushId());
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
