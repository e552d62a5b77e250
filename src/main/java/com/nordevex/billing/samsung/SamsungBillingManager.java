/*
 * Keeps one process-wide manager around a Plasma client whose listener caches the store's item
 * catalogue and reports purchases to BillingProvider. The constructor asks for the item list, and
 * a reply with status 0 sets the support flag and replaces the cache. BuyItem checks the product
 * against that cache and asks for the purchase on the UI thread; the initialized callback stores
 * the item id and a token, which the finished callback then passes on. RequestProductData builds
 * product details from the same cache, so both calls depend on the list having arrived after
 * setCurrentActivity.
 */
package com.nordevex.billing.samsung;

import android.app.Activity;
import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;
import com.nordevex.activity.R;
import com.nordevex.provider.BillingProvider;
import com.nordevex.provider.BillingProvider.BillingProduct;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SamsungBillingManager {
	private static final String TAG = "SamsungBillingManager";

	private Plasma plasmaObj;

	/**
	 * While true, the constructor sets the developer flag and each received item is logged.
	 */
	private static boolean DEBUG = true;
	private static boolean hasBillingSupport = false;
	private InAppPurchaseObserver inAppBillingPurchaseObserver;
	public static SamsungBillingManager sInstance = null;
	private Activity activity;
	/**
	 * Post-incremented on every request, so the item list request uses 0 and purchases use 1, 2
	 * and so on.
	 */
	private int transactionId = 0;

	public SamsungBillingManager(Activity activity) {
		this.activity = activity;
		this.inAppBillingPurchaseObserver = new InAppPurchaseObserver();

		plasmaObj = new Plasma(activity.getString(R.string.samsung_group_id), activity);

		if (DEBUG) {
			plasmaObj.setDeveloperFlag(1);
		}
		plasmaObj.setShowProgressDialog(false);
		plasmaObj.setPlasmaListener(inAppBillingPurchaseObserver);
		plasmaObj.requestItemInformationList(transactionId++, 1, 100);
	}

	public static void setCurrentActivity(final Activity activity) {
		if (sInstance == null) {
			sInstance = new SamsungBillingManager(activity);
		}
	}

	/**
	 * Does nothing, so sInstance stays set and later setCurrentActivity calls reuse the existing
	 * instance.
	 */
	public static void Stop() {

	}

	/**
	 * Empty until the item list arrives, so lookups find nothing before then; a successful reply
	 * replaces the whole list.
	 */
	private List<ItemInformation> allItemInformationList = new ArrayList<ItemInformation>();
	/**
	 * Shared by the initialized and finished callbacks; a second purchase started before the first
	 * finishes overwrites both.
	 */
	private String currentItemId, currentPurchaseToken;

	private class InAppPurchaseObserver implements PlasmaListener {
		@Override
		public void onItemInformationListReceived(int transactionId, int status, ArrayList<ItemInformation> itemInformationList) {
			// Any status other than 0 leaves the support flag and the previous list unchanged.
			if (status == 0) {
				hasBillingSupport = true;
				allItemInformationList = itemInformationList;

				Log.v(TAG, "onItemInformationListReceived transactionId:" + transactionId + " itemCount: "
						+ allItemInformationList.size());
				if (DEBUG) {
					for (ItemInformation i : allItemInformationList) {
						Log.d(TAG, "itemId:" + i.getItemId() + " itemName:" + i.getItemName());
					}
				}
			} else {
				Log.v(TAG, "onItemInformationListReceived status: " + status);
			}
		}

		@Override
		public void onPurchaseItemFinished(int transactionId, int status, PurchasedItemInformation purchaseItemInformation) {
			Log.v(TAG, "onPurchaseItemFinished status: " + status);
			if (status == 0) {
				// Reports the values stored at initialization, not the purchaseItemInformation
				// passed to this callback.
				BillingProvider.productPurchased(currentItemId, currentPurchaseToken, 1);
				Log.v(TAG, "onPurchaseItemFinished transactionId:" + transactionId + " currentItemId: " + currentItemId);
			} else if (status == 100) {
				BillingProvider.productPurchaseCancelled("ERRORCODE-" + status);
			} else {
				// ERROR
				BillingProvider.productPurchaseFailed("ERRORCODE-" + status);
			}
		}

		@Override
		public void onPurchaseItemInitialized(int transactionId, int status, PurchaseTicket purchaseTicket) {
			Log.v(TAG, "onPurchaseItemInitialized status: " + status);

			if (status == 0) {
				currentItemId = purchaseTicket.getItemId();
				// Ticket params "a", "b", "c" and purchase id "p" give the token "a|b|c|p".
				currentPurchaseToken = purchaseTicket.getParam1() + "|" + purchaseTicket.getParam2() + "|" + purchaseTicket.getParam3()
						+ "|" + purchaseTicket.getPurchaseId();
				Log.v(TAG, "onPurchaseItemInitialized transactionId:" + transactionId + " currentItemId: " + currentItemId
						+ " currentPurchaseToken:" + currentPurchaseToken);
			} else {
				// ERROR
				BillingProvider.productPurchaseFailed("ERRORCODE-" + status);
			}
		}

		@Override
		public void onPurchasedItemInformationListReceived(int transactionId, int status,
				ArrayList<PurchasedItemInformation> purchasedItemInformation) {
			// Only logs the status; purchased-item lists are not used.
			Log.v(TAG, "onPurchaseItemInitialized status: " + status);
		}
	}

	public static boolean IsBillingSupported() {
		return hasBillingSupport;
	}

	/**
	 * Exact-id linear search; returns true as soon as the request is queued on the UI thread,
	 * before the purchase starts.
	 */
	private boolean dealBuyItem(String productId) {
		boolean isValidProduct = false;
		for (ItemInformation i : allItemInformationList) {
			if (i.getItemId().equals(productId)) {
				isValidProduct = true;
				break;
			}
		}
		if (isValidProduct) {
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The counter is incremented on the UI thread, not the calling thread.
					plasmaObj.requestPurchaseItem(transactionId++, productId);
				}
			});
		}
		return isValidProduct;
	}

	public static boolean BuyItem(String productId) {
		boolean result = false;
		if (!hasBillingSupport) {
			Log.d(TAG, "No Billing Support Yet!");
		} else {
			try {
				result = sInstance.dealBuyItem(productId);
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return result;
	}

	/**
	 * Unknown SKUs are skipped; results follow the set's iteration order, with one entry per
	 * matched SKU.
	 */
	private void dealRequestProductData(Set<String> productSkus) {
		final List<BillingProduct> products = new LinkedList<BillingProduct>();
		for (String productSku : productSkus) {
			for (ItemInformation i : allItemInformationList) {
				if (i.getItemId().equals(productSku)) {
					BillingProduct p = new BillingProduct();
					p.productIdentifier = i.getItemId();
					p.title = i.getItemName();
					p.description = i.getItemDescription();

					// With pennies 1.5 becomes "1.50", and without them it becomes "2"; the
					// default locale chooses the decimal separator.
					p.price = String.format(i.getCurrencyUnitHasPenny() ? "%.2f" : "%.0f", i.getItemPrice()); // formated String
					p.currencySymbol = i.getCurrencyUnit();

					products.add(p);
					break;
				}
			}
		}

		// If no SKU matches, nothing is delivered, yet RequestProductData still returns true.
		if (products.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					BillingProvider.productsReceived(products);
				}
			}).start();
		}
	}

	public static boolean RequestProductData(Set<String> productSkus) {
		boolean result = false;
		if (!hasBillingSupport) {
			Log.d(TAG, "No Billing Support Yet!");
		} else {
			try {
				// True means only that the lookup ran without an exception; the products reach
				// BillingProvider later on a separate thread.
				sInstance.dealRequestProductData(productSkus);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return result;
	}
}
