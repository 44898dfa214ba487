/* Stand-in for Amazon's in-app purchasing: no payment is ever made, so every purchase ends unpaid. */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Answers reach the registered observer through the main looper, after the call that asked for
 * them has returned.
 */
public class PurchasingManager {
	private static final String userId = UUID.randomUUID().toString();

	private static PurchasingObserver observer;

	public static void registerObserver(PurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				observer.onSdkAvailable(true);
			}
		});
	}

	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = UUID.randomUUID().toString();
		Log.d("PurchasingManager", "purchase " + sku + ", request " + requestId + ": not paid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(new PurchaseResponse(requestId, userId,
						PurchaseResponse.PurchaseRequestStatus.FAILED, null));
			}
		});
		return requestId;
	}
}
