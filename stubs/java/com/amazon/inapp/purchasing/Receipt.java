/* Stand-in for Amazon's in-app purchasing receipt: the item bought and its purchase token. */
package com.amazon.inapp.purchasing;

public class Receipt {
	private String sku;
	private String purchaseToken;

	public Receipt(String sku, String purchaseToken) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
