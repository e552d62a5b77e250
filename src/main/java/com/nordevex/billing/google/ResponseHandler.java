/*
 * Relays answers from BillingService to a single registered PurchaseObserver; each static method
 * wraps its observer call through handOn. register replaces any earlier observer, and it must have
 * been called before any answer is handed on.
 */
package com.nordevex.billing.google;

import android.app.PendingIntent;

import com.nordevex.billing.google.Consts.PurchaseState;
import com.nordevex.billing.google.Consts.ResponseCode;

import java.util.function.Consumer;

/**
 * Hands each of Play's answers to the registered PurchaseObserver, which posts it on its Handler.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	private static synchronized void handOn(Consumer<PurchaseObserver> result) {
		// The observer is read under the lock and captured, so the posted call goes to the
		// observer registered now, even if register changes it before the Handler runs.
		final PurchaseObserver observer = sPurchaseObserver;
		observer.post(() -> result.accept(observer));
	}

	static void checkBillingSupportedResponse(boolean supported) {
		handOn(observer -> observer.onBillingSupported(supported));
	}

	static void buyPageIntentResponse(PendingIntent pendingIntent) {
		handOn(observer -> observer.startBuyPageActivity(pendingIntent));
	}

	static void purchaseResponse(PurchaseState purchaseState, String itemId, long purchaseTime, String developerPayload) {
		handOn(observer -> observer.onPurchaseStateChange(purchaseState, itemId, purchaseTime, developerPayload));
	}

	static void responseCodeReceived(BillingService.RequestPurchase request, ResponseCode responseCode) {
		handOn(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}

	static void responseCodeReceived(BillingService.RestoreTransactions request, ResponseCode responseCode) {
		handOn(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
	}
}
