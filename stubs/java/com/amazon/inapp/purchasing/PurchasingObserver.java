/* Stand-in for Amazon's in-app purchasing observer: the answers the purchasing manager gives. */
package com.amazon.inapp.purchasing;

public interface PurchasingObserver {
	void onSdkAvailable(boolean isSandboxMode);

	void onPurchaseResponse(PurchaseResponse purchaseResponse);
}
