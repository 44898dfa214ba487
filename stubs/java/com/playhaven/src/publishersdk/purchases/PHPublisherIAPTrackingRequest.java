/* Stand-in for PlayHaven's in-app purchase tracking request: logs the purchase it is given. */
package com.playhaven.src.publishersdk.purchases;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.publishersdk.content.PHPurchase;

public class PHPublisherIAPTrackingRequest extends PHAPIRequest {
	public double price;

	private String product;
	private int quantity;
	private PHPurchase.Resolution resolution;

	public PHPublisherIAPTrackingRequest(Context context, String product, int quantity, PHPurchase.Resolution resolution) {
		super(context);
		this.product = product;
		this.quantity = quantity;
		this.resolution = resolution;
	}

	public void send() {
		// Only logs, whereas PlayHaven's request sends the purchase to its server.
		Log.d("PlayHaven", "purchase: " + product + " x" + quantity + " at " + price + ": " + resolution);
	}
}
