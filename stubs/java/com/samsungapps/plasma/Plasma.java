/* Stand-in for Samsung Apps' Plasma billing: no payment is ever made, so every purchase ends unpaid. */
package com.samsungapps.plasma;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class Plasma {
	/** Result code of a purchase that was not paid (0 is paid, 100 cancelled by the user). */
	private static final int RESULT_NOT_PAID = 1;

	private String itemGroupId;
	private Activity activity;
	private PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
		this.itemGroupId = itemGroupId;
		this.activity = activity;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void requestPurchaseItem(int transactionId, String itemId) {
		Log.d("Plasma", "purchase " + itemId + " of group " + itemGroupId + ": not paid");
		PurchaseTicket ticket = new PurchaseTicket(itemId, UUID.randomUUID().toString(), itemGroupId,
				String.valueOf(transactionId), "");
		listener.onPurchaseItemInitialized(transactionId, 0, ticket);
		listener.onPurchaseItemFinished(transactionId, RESULT_NOT_PAID, null);
	}
}
