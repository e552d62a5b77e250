/*
 * Holds the string names of Play's in-app billing v2: the bind action and package, the broadcast
 * actions and their extras, the request methods and keys, and the answer keys. These are the names
 * BillingService uses to talk to Play. The two enums map Play's integer codes to constants by
 * position.
 */
package com.nordevex.billing.google;

/**
 * Names and values of Google Play's in-app billing service, version 2.
 */
public class Consts {
	/** The response codes that Play sends, in the order of their values 0 to 6. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/**
		 * This int overload sits beside the enum's built-in valueOf(String). Worked example: 1
		 * gives RESULT_USER_CANCELED, while -1 (a missing extra) or 7 gives RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index) {
			return index >= 0 && index < values().length ? values()[index] : RESULT_ERROR;
		}
	}

	/** An order's purchaseState, values 0 to 3. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED, EXPIRED;

		public static PurchaseState valueOf(int index) {
			// There is no range check here: an index outside 0 to 3 throws
			// ArrayIndexOutOfBoundsException from values().
			return values()[index];
		}
	}

	/**
	 * BillingService binds with this action restricted to MARKET_PACKAGE, and the example
	 * registers its binder under the same pair.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	// Broadcasts from Play and their extras
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";

	// Requests and their keys
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	public static final String GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
	public static final String CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
	/**
	 * The key under which the request method name, such as REQUEST_PURCHASE, is sent.
	 */
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_NONCE = "NONCE";
	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";

	// Keys of the answer to a request
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
}
