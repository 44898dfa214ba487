/* Stand-in for the Facebook SDK's session: grants sign-in, posts and Graph requests with tokens and ids of its own making. */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

public class Facebook {
	private static final long SESSION_LIFE = 60L * 24 * 60 * 60 * 1000;

	private String appId;
	private String[] permissions = new String[0];
	private String accessToken = null;
	private long accessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Grants the asked permissions at once with a new token valid for 60 days. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		this.permissions = permissions;
		accessToken = UUID.randomUUID().toString().replace("-", "");
		accessExpires = System.currentTimeMillis() + SESSION_LIFE;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_LIFE / 1000));
		Log.d("Facebook", "authorized app " + appId + " with " + permissions.length + " permissions");
		// The listener is called before authorize returns, whereas the real SDK opens a login
		// dialog or app and answers through authorizeCallback.
		listener.onComplete(values);
	}

	/** authorize completes at once, so no result is pending. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		Log.d("Facebook", "authorizeCallback " + requestCode + " " + resultCode);
	}

	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			values.putString("post_id", newId() + "_" + newId());
			Log.d("Facebook", "posted: " + params.getString("message"));
		}
		// Completes at once with no dialog shown, unlike the real SDK's web dialog. Actions other
		// than feed get an empty bundle.
		listener.onComplete(values);
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		Log.d("Facebook", httpMethod + " " + graphPath + " " + params.keySet());
		return "{\"id\":\"" + newId() + "\"}";
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	private static String newId() {
		return String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000000L));
	}
}
