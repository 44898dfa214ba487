/* Stand-in for Samsung Apps' Plasma listener: the answers to item and purchase requests. */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int requestId, int resultCode, ArrayList<ItemInformation> itemInformationList);

	void onPurchasedItemInformationListReceived(int requestId, int resultCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList);

	void onPurchaseItemFinished(int requestId, int resultCode, PurchasedItemInformation purchasedItemInformation);

	void onPurchaseItemInitialized(int requestId, int resultCode, PurchaseTicket purchaseTicket);
}
