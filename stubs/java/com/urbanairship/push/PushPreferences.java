/* Stand-in for Urban Airship's push preferences: the push id, kept in the app's SharedPreferences across launches. */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushPreferences {
	private static final String PUSH_ID = "pushId";

	private SharedPreferences prefs;

	PushPreferences(Context context) {
		prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
	}

	/** Makes the push id on the first enablePush; later launches keep it. */
	void createPushId() {
		if (getPushId() == null) {
			prefs.edit().putString(PUSH_ID, UUID.randomUUID().toString()).commit();
		}
	}

	public String getPushId() {
		return prefs.getString(PUSH_ID, null);
	}
}
