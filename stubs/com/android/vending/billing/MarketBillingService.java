// Stands in for Google Play's in-app billing service, version 2, which the app binds by the action
// com.android.vending.billing.MarketBillingService.BIND. It answers each request at once and then,
// as Play does, through broadcasts to the asking package. A purchase is answered unpaid
// (RESULT_USER_CANCELED) unless a test sets paid; a paid one is notified (IN_APP_NOTIFY) and its
// order handed out until confirmed. No checkout page, signature or kept purchases.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
	/** Set by tests alone: purchases are then paid. */
	public static boolean paid = false;

	private final Context context;
	private final Map<String, Bundle> unconfirmed = new HashMap<String, Bundle>();
	private long lastRequestId = 0;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String app = request.getString("PACKAGE_NAME");
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		if (method.equals("CHECK_BILLING_SUPPORTED")) {
			return answer;
		}
		long requestId = ++lastRequestId;
		answer.putLong("REQUEST_ID", requestId);
		boolean purchase = method.equals("REQUEST_PURCHASE");
		broadcast(app, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
				.putExtra("response_code", purchase && !paid ? 1 : 0));
		if (purchase) {
			Intent checkout = new Intent("com.android.vending.billing.PURCHASE");
			answer.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0, checkout, 0));
			if (paid) {
				String notificationId = String.valueOf(requestId);
				request.putLong("purchaseTime", System.currentTimeMillis());
				unconfirmed.put(notificationId, request);
				broadcast(app, new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION")) {
			broadcast(app, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
					.putExtra("inapp_signed_data", orders(request)).putExtra("inapp_signature", ""));
		} else if (method.equals("CONFIRM_NOTIFICATIONS")) {
			for (String notificationId : request.getStringArray("NOTIFY_IDS")) {
				unconfirmed.remove(notificationId);
			}
		}
		return answer;
	}

	private void broadcast(String app, Intent intent) {
		context.sendBroadcast(intent.setPackage(app));
	}

	private String orders(Bundle request) {
		try {
			JSONArray orders = new JSONArray();
			for (String notificationId : request.getStringArray("NOTIFY_IDS")) {
				Bundle purchase = unconfirmed.get(notificationId);
				orders.put(new JSONObject().put("notificationId", notificationId).put("productId", purchase.getString("ITEM_ID"))
						.put("purchaseState", 0).put("purchaseTime", purchase.getLong("purchaseTime"))
						.put("developerPayload", purchase.getString("DEVELOPER_PAYLOAD")));
			}
			return new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
