/*
 * Speaks version 2 of Play's in-app billing protocol. Each BillingRequest subclass supplies its
 * method name, its extra bundle parameters and its reactions. runRequest sends at once when
 * mService is set; otherwise it binds and queues the request in mPendingRequests until
 * onServiceConnected drains the queue. A synchronous RESULT_OK that carries a request id is kept
 * in mSentRequests until the matching RESPONSE_CODE broadcast arrives; any other code is handled
 * at once. setContext must come first, because it sets mContext and makes this the sCurrent
 * instance.
 */
package com.nordevex.billing.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.nordevex.billing.google.Consts.PurchaseState;
import com.nordevex.billing.google.Consts.ResponseCode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of Google Play's in-app billing service, version 2: binds the service, sends it requests
 * (a request made before the service is bound waits for it) and takes Play's broadcast answers
 * from BillingReceiver.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	/** The service that BillingReceiver hands Play's broadcasts to. */
	static BillingService sCurrent = null;

	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * Holds requests made while unbound; it is filled only while mService is null and drained in
	 * onServiceConnected, both under the BillingService lock.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Keyed by Play's request id; an entry leaves the map when its RESPONSE_CODE broadcast is
	 * matched.
	 */
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
	/**
	 * Supplies the nonces for RESTORE_TRANSACTIONS and for notification requests.
	 */
	private final SecureRandom mRandom = new SecureRandom();

	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		boolean runRequest() {
			// The check and the enqueue share one lock with onServiceConnected, so a request
			// cannot be queued after the queue was drained but before mService was set.
			synchronized (BillingService.this) {
				if (mService != null) {
					send();
					return true;
				}
				Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
				// A true result means a connection is on its way, so the queued request counts as
				// sent. Each request made while unbound calls bindService again.
				if (mContext.bindService(intent, BillingService.this, Context.BIND_AUTO_CREATE)) {
					mPendingRequests.add(this);
					return true;
				}
			}
			// Reached only when bindService returns false; the request is dropped and the caller
			// gets false.
			Log.d(TAG, "Could not bind to the billing service");
			return false;
		}

		void send() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			addParams(request);
			try {
				Bundle response = mService.sendBillingRequest(request);
				// An int outside 0 to 6 maps to RESULT_ERROR through ResponseCode.valueOf.
				ResponseCode responseCode = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
				Log.d(TAG, mMethod + ": " + responseCode);
				// An accepted request with an id is answered later by a RESPONSE_CODE broadcast
				if (responseCode == ResponseCode.RESULT_OK && response.containsKey(Consts.BILLING_RESPONSE_REQUEST_ID)) {
					mSentRequests.put(response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID), this);
					accepted(response);
				} else {
					responseCodeReceived(responseCode);
				}
			} catch (Exception e) {
				// The service died, or the binding gave no service
				Log.e(TAG, mMethod + " failed: " + e);
				// Clearing mService makes the next runRequest bind again; the failed request
				// itself is not retried and gets no callback.
				mService = null;
			}
		}

		/**
		 * By default a request adds no parameters, ignores acceptance and ignores its response
		 * code, so for Notifications requests the outcome is only logged.
		 */
		void addParams(Bundle request) {
		}

		void accepted(Bundle response) {
		}

		void responseCodeReceived(ResponseCode responseCode) {
		}
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super(Consts.CHECK_BILLING_SUPPORTED);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;

		RequestPurchase(String productId) {
			super(Consts.REQUEST_PURCHASE);
			mProductId = productId;
		}

		@Override
		void addParams(Bundle request) {
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
		}

		@Override
		void accepted(Bundle response) {
			// PURCHASE_INTENT holds the PendingIntent for Play's checkout page; it is started from
			// the observer's activity on the observer's Handler.
			ResponseHandler.buyPageIntentResponse(response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT));
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super(Consts.RESTORE_TRANSACTIONS);
		}

		@Override
		void addParams(Bundle request) {
			// A fresh random nonce is drawn for each request.
			request.putLong(Consts.BILLING_REQUEST_NONCE, mRandom.nextLong());
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/** GET_PURCHASE_INFORMATION or CONFIRM_NOTIFICATIONS for the given notifications. */
	class Notifications extends BillingRequest {
		private final String[] mNotifyIds;

		Notifications(String method, String[] notifyIds) {
			super(method);
			mNotifyIds = notifyIds;
		}

		@Override
		void addParams(Bundle request) {
			request.putLong(Consts.BILLING_REQUEST_NONCE, mRandom.nextLong());
			request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
		}
	}

	public void setContext(Context context) {
		mContext = context;
		// The last call to setContext wins, and BillingReceiver passes broadcasts only to that
		// instance.
		sCurrent = this;
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId) {
		return new RequestPurchase(productId).runRequest();
	}

	public void restoreTransactions() {
		new RestoreTransactions().runRequest();
	}

	public synchronized void unbind() {
		// sCurrent is cleared only if it still points here, so unbinding an older service leaves a
		// newer one receiving broadcasts.
		if (sCurrent == this) {
			sCurrent = null;
		}
		try {
			// unbindService throws IllegalArgumentException for a connection that was never bound,
			// so unbind works whether or not any request ever bound.
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "The billing service was never bound");
		}
		mService = null;
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		// Sends the queued requests in the order they were made; each send may add an entry to
		// mSentRequests.
		while (!mPendingRequests.isEmpty()) {
			mPendingRequests.remove().send();
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	synchronized void handleBroadcast(Intent intent) {
		String action = intent.getAction();
		if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
			// A missing id reads as -1 and matches nothing. Because the entry is removed, each
			// request gets at most one answer.
			BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
			if (request != null) {
				request.responseCodeReceived(ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, -1)));
			}
		} else if (Consts.ACTION_NOTIFY.equals(action)) {
			// An IN_APP_NOTIFY carries one notification id, which is looked up with
			// GET_PURCHASE_INFORMATION.
			String[] notifyIds = { intent.getStringExtra(Consts.NOTIFICATION_ID) };
			new Notifications(Consts.GET_PURCHASE_INFORMATION, notifyIds).runRequest();
		} else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
		}
	}

	/** Hands on each order of the signed data, then confirms the notifications among them. */
	private void purchaseStateChanged(String signedData) {
		ArrayList<String> notifyIds = new ArrayList<String>();
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// A missing developerPayload is passed on as null.
				ResponseHandler.purchaseResponse(PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.getLong("purchaseTime"), order.optString("developerPayload", null));
				if (order.has("notificationId")) {
					notifyIds.add(order.getString("notificationId"));
				}
			}
		} catch (JSONException e) {
			// A JSONException ends the loop, but the ids collected before it are still confirmed
			// below.
			Log.e(TAG, "Bad purchase data: " + e);
		}
		// Confirmation is sent only after every parsed order has been handed on, and not at all
		// when no order had a notificationId.
		if (!notifyIds.isEmpty()) {
			new Notifications(Consts.CONFIRM_NOTIFICATIONS, notifyIds.toArray(new String[0])).runRequest();
		}
	}
}
