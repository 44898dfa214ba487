/* Stand-in for Amazon's in-app purchasing base observer: ignores every answer until overridden. */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver implements PurchasingObserver {
	protected Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}
}
