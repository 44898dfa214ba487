/* Stand-in for the Burstly SDK's ad view: a network with nothing to show, so every ad request fails. */
package com.burstly.lib.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class BurstlyView extends View {
	private String publisherId;
	private String zoneId;
	private String viewId;
	private int sessionLife;
	private IBurstlyAdListener listener;

	public BurstlyView(Context context) {
		super(context);
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setBurstlyViewId(String viewId) {
		this.viewId = viewId;
	}

	public void setDefaultSessionLife(int sessionLife) {
		this.sessionLife = sessionLife;
	}

	public void setBurstlyAdListener(IBurstlyAdListener listener) {
		this.listener = listener;
	}

	public void sendRequestForAd() {
		Log.d("Burstly", "sendRequestForAd publisher " + publisherId + " zone " + zoneId + " view " + viewId
				+ " session " + sessionLife + ": no ad");
		// Both failure events reach the listener before this returns, with no ad server request,
		// which the real SDK makes.
		listener.failedToLoad("none");
		listener.failedToDisplayAds();
	}

	public void onHideActivity() {
		Log.d("Burstly", "onHideActivity");
	}

	public void onShowActivity() {
		Log.d("Burstly", "onShowActivity");
	}

	public void destroy() {
		listener = null;
		Log.d("Burstly", "destroy");
	}
}
