// Stand-in for the Samsung in-app purchase SDK (com.samsungapps.plasma): the ticket of a purchase
// that has started.
package com.samsungapps.plasma;

public class PurchaseTicket {
	private final String itemId, param1, param2, param3, purchaseId;

	PurchaseTicket(String itemId, String param1, String param2, String param3, String purchaseId) {
		this.itemId = itemId;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.purchaseId = purchaseId;
	}

	public String getItemId() { return itemId; }
	public String getParam1() { return param1; }
	public String getParam2() { return param2; }
	public String getParam3() { return param3; }
	public String getPurchaseId() { return purchaseId; }
}
