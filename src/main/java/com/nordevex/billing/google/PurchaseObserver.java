/*
 * Base class for the Google Play callbacks. Subclasses implement the four abstract methods.
 * ResponseHandler calls them only through post, so they run on the thread of the Handler passed
 * in. The activity passed in is the one that launches Play's checkout page.
 */
package com.nordevex.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.nordevex.billing.google.Consts.PurchaseState;
import com.nordevex.billing.google.Consts.ResponseCode;

/**
 * Receives Play's answers from ResponseHandler, each posted on the observer's Handler.
 */
public abstract class PurchaseObserver {
	private static final String TAG = "PurchaseObserver";

	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, long purchaseTime,
			String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode);

	void post(Runnable result) {
		mHandler.post(result);
	}

	/** Starts Play's checkout page from the observer's activity. */
	void startBuyPageActivity(PendingIntent pendingIntent) {
		try {
			// With an empty fill-in intent and all flag arguments 0, the PendingIntent is sent
			// exactly as Play built it.
			mActivity.startIntentSender(pendingIntent.getIntentSender(), new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// A failed start is only logged; no subclass callback reports it.
			Log.e(TAG, "Could not start the checkout page", e);
		}
	}
}
