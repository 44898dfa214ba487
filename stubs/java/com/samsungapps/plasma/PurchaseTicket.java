/* Stand-in for Samsung Apps' Plasma purchase ticket: the item, the purchase id and three parameters. */
package com.samsungapps.plasma;

public class PurchaseTicket {
	private String itemId;
	private String purchaseId;
	private String param1;
	private String param2;
	private String param3;

	public PurchaseTicket(String itemId, String purchaseId, String param1, String param2, String param3) {
		this.itemId = itemId;
		this.purchaseId = purchaseId;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public String getParam3() {
		return param3;
	}
}
