/* Stand-in for Samsung Apps' Plasma purchased item: the item and its payment. */
package com.samsungapps.plasma;

public class PurchasedItemInformation {
	private String itemId;
	private String paymentId;

	public PurchasedItemInformation(String itemId, String paymentId) {
		this.itemId = itemId;
		this.paymentId = paymentId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
