/*
 * Keeps one process-wide billing manager that binds a BillingService to the application context,
 * registers a purchase observer with ResponseHandler and asks whether billing is supported. The
 * observer's callbacks record support, start a one-time transaction restore guarded by a stored
 * flag, and pass purchase results to BillingProvider. The static methods act on the instance from
 * setCurrentActivity, so that call must come before IsBillingSupported or BuyItem, and Stop
 * unbinds the service and clears the instance so a later setCurrentActivity builds a new one.
 */
package com.nordevex.billing.google;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.nordevex.billing.google.Consts.PurchaseState;
import com.nordevex.billing.google.Consts.ResponseCode;
import com.nordevex.provider.BillingProvider;
import com.nordevex.util.DataRequest;

public class GoogleBillingManager {
	private static final String TAG = "GoogleInAppBillingManager";
	private static final String DB_INITIALIZED = "db_initialized";

	/**
	 * Static and not reset by Stop, so a value from an earlier instance stays until the next
	 * onBillingSupported callback.
	 */
	private static boolean hasBillingSupport = false;
	private DataRequest dataRequest;

	private InAppPurchaseObserver inAppBillingPurchaseObserver;
	private BillingService billingService;
	public static GoogleBillingManager sInstance = null;
	private Activity activity;

	public GoogleBillingManager(Activity activity) {
		dataRequest = DataRequest.getInstance();

		Log.d(TAG, "Starting billing service");
		this.activity = activity;
		this.billingService = new BillingService();
		billingService.setContext(activity.getApplicationContext());

		this.inAppBillingPurchaseObserver = new InAppPurchaseObserver(new Handler());
		ResponseHandler.register(this.inAppBillingPurchaseObserver);
		billingService.checkBillingSupported();
		Log.d(TAG, "Billing service started");
	}

	public static void setCurrentActivity(final Activity activity) {
		// Only the first call creates the instance; later activities are ignored and the first one
		// is kept.
		if (sInstance == null) {
			sInstance = new GoogleBillingManager(activity);
		}
	}

	public static void Stop() {
		Log.d(TAG, "Stopping billing service");
		if (sInstance != null) {
			sInstance.billingService.unbind();
			sInstance = null;
		} else
			Log.d(TAG, "Stopping failed, never initialized");

	}

	private class InAppPurchaseObserver extends PurchaseObserver {
		public InAppPurchaseObserver(Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			hasBillingSupport = supported;
			if (supported) {
				Log.d(TAG, "Billing suported");
				// The stored flag is set only after a successful restore, so the restore is asked
				// for again on each start until one succeeds.
				if (!dataRequest.getBoolean(DB_INITIALIZED, false)) {
					sInstance.billingService.restoreTransactions();
				}
			} else {
				Log.d(TAG, "Billing NOT suported");
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, long purchaseTime,
				String developerPayload) {
			Log.d(TAG, itemId + ": " + purchaseState);
			// Only the PURCHASED state is reported, always with quantity 1; other states are only
			// logged.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				Log.d(TAG, "PURCHASED");
				BillingProvider.productPurchased(itemId, developerPayload, 1);
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
			// RESULT_OK means only that the request reached the server; the purchase itself is
			// reported later through onPurchaseStateChange.
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
				BillingProvider.productPurchaseCancelled(responseCode.toString());
			} else {
				Log.i(TAG, "purchase failed");
				BillingProvider.productPurchaseFailed(responseCode.toString());
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode) {
			if (responseCode == ResponseCode.RESULT_OK) {
				dataRequest.putBoolean(DB_INITIALIZED, true);
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}
	}

	public static boolean IsBillingSupported() {
		// If the flag is already true no call is made; otherwise this asks the service again,
		// which needs sInstance to be set.
		return hasBillingSupport || sInstance.billingService.checkBillingSupported();
	}

	public static boolean BuyItem(String productId) {
		boolean result = false;
		// Purchases are refused until onBillingSupported has set the flag; any exception is logged
		// and false is returned.
		if (!hasBillingSupport) {
			Log.d(TAG, "No Billing Support Yet!");
		} else {
			try {
				result = sInstance.billingService.requestPurchase(productId);
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return result;
	}
}
