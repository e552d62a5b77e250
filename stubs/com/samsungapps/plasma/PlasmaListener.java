// Stand-in for the Samsung in-app purchase SDK (com.samsungapps.plasma), which no registry serves:
// the callbacks that the SDK makes to the app.
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int transactionId, int status, ArrayList<ItemInformation> itemInformationList);

	void onPurchaseItemFinished(int transactionId, int status, PurchasedItemInformation purchasedItemInformation);

	void onPurchaseItemInitialized(int transactionId, int status, PurchaseTicket purchaseTicket);

	void onPurchasedItemInformationListReceived(int transactionId, int status,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList);
}
