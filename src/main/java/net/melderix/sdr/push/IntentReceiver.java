package net.melderix.sdr.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import net.melderix.sdr.app.SdrActivity;
import net.melderix.sdr.app.SdrPushNotification;

/**
 * Receives the push intents and keeps what they carry in SdrPushNotification. While the game
 * runs (run state other than INACTIVE) it is sent to native code at once; otherwise it waits
 * there until native code asks with sendStoredPushInfoIfAny.
 */
public class IntentReceiver extends BroadcastReceiver {
	private static final String TAG = "SDR Push";

	private static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	private static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	private static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	private static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	private static final String EXTRA_APID = "com.urbanairship.push.APID";
	private static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";
	private static final String EXTRA_REGISTRATION_ERROR = "com.urbanairship.push.REGISTRATION_ERROR";

	private Class<? extends SdrActivity> activityClass;

	public IntentReceiver(Class<? extends SdrActivity> activityClass) {
		this.activityClass = activityClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "Received intent: " + action);
		SdrPushNotification push = SdrPushNotification.getInstance();

		if (ACTION_PUSH_RECEIVED.equals(action)) {
			String message = intent.getStringExtra(EXTRA_ALERT);
			push.setStoredPush(message, getPayload(intent), SdrActivity.getRunState());
			sendIfRunning(push);
		}
		else if (ACTION_REGISTRATION_FINISHED.equals(action)) {
			// A missing valid flag counts as a failed registration.
			if (intent.getBooleanExtra(EXTRA_REGISTRATION_VALID, false)) {
				push.setStoredDeviceToken(intent.getStringExtra(EXTRA_APID));
			}
			else {
				push.setStoredErrorMessage(intent.getStringExtra(EXTRA_REGISTRATION_ERROR));
			}
			sendIfRunning(push);
		}
		else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			// A receiver has no task of its own, so the activity is started in a new one.
			Intent launch = new Intent(context, activityClass);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}

	private void sendIfRunning(SdrPushNotification push) {
		if (SdrActivity.getRunState() != SdrActivity.RunState.INACTIVE) {
			push.sendStoredPushInfoIfAny();
		}
	}

	/**
	 * Every extra except the alert, as a JSON object string. Without extras it is "{}".
	 */
	private String getPayload(Intent intent) {
		JSONObject payload = new JSONObject();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (key.equals(EXTRA_ALERT)) {
					continue;
				}
				try {
					payload.put(key, extras.get(key));
				}
				catch (JSONException e) {
					Log.e(TAG, "Extra " + key + " left out of the payload: " + e.getMessage());
				}
			}
		}
		return payload.toString();
	}
}
