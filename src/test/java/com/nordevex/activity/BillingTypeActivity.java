package com.nordevex.activity;

import android.content.res.Resources;

/**
 * The main activity as it starts when its billing_type says billingType, for tests of the other
 * stores; the shipped value chooses Google Play.
 */
public class BillingTypeActivity extends Smartron5UnityActivity {
	public static String billingType;
	private Resources resources;

	@Override
	public Resources getResources() {
		if (resources == null) {
			Resources shipped = super.getResources();
			resources = new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.billing_type ? billingType : super.getString(id);
				}
			};
		}
		return resources;
	}
}
