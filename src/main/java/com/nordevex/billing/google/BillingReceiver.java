package com.nordevex.billing.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes Play's broadcasts RESPONSE_CODE, IN_APP_NOTIFY and PURCHASE_STATE_CHANGED to the running
 * BillingService. With none running they are dropped: Play notifies again until confirmed.
 */
public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BillingService service = BillingService.sCurrent;
		if (service != null) {
			service.handleBroadcast(intent);
		}
	}
}
