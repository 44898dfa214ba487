/* Stand-in for Urban Airship's start: keeps the application and sets up the push manager for it. */
package com.urbanairship;

import android.app.Application;
import android.util.Log;

import com.urbanairship.push.PushManager;

public class UAirship {
	private static Application application;
	private static AirshipConfigOptions options;

	public static void takeOff(Application app, AirshipConfigOptions configOptions) {
		application = app;
		options = configOptions;
		PushManager.init(app);
		Log.d("UAirship", "takeOff");
	}
}
