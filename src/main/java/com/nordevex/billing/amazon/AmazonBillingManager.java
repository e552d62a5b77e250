/*
 * Connects Amazon's in-app purchasing to BillingProvider. The constructor registers
 * InAppPurchaseObserver and asks for user data. A successful user-data answer sets
 * hasBillingSupport, which gates BuyItem and RequestProductData. Product and purchase answers
 * arrive on the observer, which turns them into BillingProvider calls. setCurrentActivity creates
 * the single instance only when none exists; Stop clears it, so the next setCurrentActivity
 * registers a new listener.
 */
package com.nordevex.billing.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.nordevex.provider.BillingProvider;
import com.nordevex.provider.BillingProvider.BillingProduct;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AmazonBillingManager {
	private static final String TAG = "AmazonBillingManager";

	/**
	 * Static and not reset by Stop, so once a successful user-data answer sets it, it stays true
	 * for the rest of the process.
	 */
	private static boolean hasBillingSupport = false;
	InAppPurchaseObserver inAppBillingPurchaseObserver;
	public static AmazonBillingManager sInstance = null;

	public AmazonBillingManager(Activity activity) {
		this.inAppBillingPurchaseObserver = new InAppPurchaseObserver();

		PurchasingService.registerListener(activity.getApplicationContext(), inAppBillingPurchaseObserver);
		PurchasingService.getUserData();
	}

	public static void setCurrentActivity(final Activity activity) {
		if (sInstance == null) {
			sInstance = new AmazonBillingManager(activity);
		}
	}

	public static void Stop() {
		sInstance = null;
	}

	class InAppPurchaseObserver implements PurchasingListener {
		@Override
		public void onUserDataResponse(UserDataResponse response) {
			Log.v(TAG, "onUserDataResponse status: " + response.getRequestStatus());
			// Only a SUCCESSFUL status turns support on; any other status leaves the flag as it
			// was.
			if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
				hasBillingSupport = true;
			}
		}

		@Override
		public void onProductDataResponse(ProductDataResponse response) {
			Log.v(TAG, "onProductDataResponse status: " + response.getRequestStatus());
			// The list is handed on even when the request failed, so Unity then gets
			// productsReceived with an empty parameter.
			List<BillingProduct> products = new LinkedList<BillingProduct>();
			if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
				for (Product i : response.getProductData().values()) {
					BillingProduct p = new BillingProduct();
					p.productIdentifier = i.getSku();
					p.title = i.getTitle();
					p.description = i.getDescription();

					// The store gives one formatted text such as "$0.99": the number and the symbol are split.
					p.price = i.getPrice().replaceAll("[^0-9.,]", "");
					// Worked example: "$0.99" gives price "0.99" and symbol "$"; "1,99 €" gives
					// "1,99" and "€", because whitespace is also stripped from the symbol.
					p.currencySymbol = i.getPrice().replaceAll("[0-9.,\\s]", "");

					products.add(p);
				}
			}
			BillingProvider.productsReceived(products);
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			Log.v(TAG, "onPurchaseResponse status: " + response.getRequestStatus());
			if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
				Receipt receipt = response.getReceipt();
				// The quantity is fixed at 1; fulfillment is reported to Amazon right after
				// BillingProvider is told.
				BillingProvider.productPurchased(receipt.getSku(), receipt.getReceiptId(), 1);
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			} else {
				// The status name, for example FAILED, becomes the failure reason that Unity
				// receives.
				BillingProvider.productPurchaseFailed(response.getRequestStatus().toString());
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
			Log.v(TAG, "onPurchaseUpdatesResponse status: " + response.getRequestStatus());
		}
	}

	public static boolean IsBillingSupported() {
		return hasBillingSupport;
	}

	public static boolean BuyItem(String productId) {
		boolean result = false;
		// Until a successful user-data answer has arrived, nothing is sent and false is returned;
		// the caller has to try again later.
		if (!hasBillingSupport) {
			Log.d(TAG, "No Billing Support Yet!");
		} else {
			PurchasingService.purchase(productId);
			result = true;
		}
		return result;
	}

	public static boolean RequestProductData(Set<String> productSkus) {
		boolean result = false;
		if (!hasBillingSupport) {
			Log.d(TAG, "No Billing Support Yet!");
		} else {
			PurchasingService.getProductData(productSkus);
			result = true;
		}
		return result;
	}
}
