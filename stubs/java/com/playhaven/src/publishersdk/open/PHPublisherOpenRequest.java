/* Stand-in for PlayHaven's open request: logs the opening of the game for the configured token. */
package com.playhaven.src.publishersdk.open;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;

public class PHPublisherOpenRequest extends PHAPIRequest {
	public PHPublisherOpenRequest(Context context) {
		super(context);
	}

	public void send() {
		Log.d("PlayHaven", "open: token " + PHConfig.token);
	}
}
