/*
 * Exercises Google Play billing under Robolectric, going through Smartron5UnityActivity and
 * EscBilling. Every test first calls start with its own binder, which is registered for Play's
 * billing bind intent before the activity is built. Assertions then check the Unity messages
 * recorded by the rule. MarketBillingService answers each request with code 0 and broadcasts
 * results to the asking package, and it pays only while its static paid flag is set. stop clears
 * that flag and destroys the activity so no state carries into the next test.
 */
package com.nordevex.billing.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingService;
import com.nordevex.UnityMessages;
import com.nordevex.activity.Smartron5UnityActivity;
import com.nordevex.tools.EscBilling;
import com.nordevex.util.DataRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Google Play billing through the activity (shipped billing_type) and EscBilling, against Play's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
	/**
	 * The rule's sent and text calls give the Unity messages that each assertion checks; text also
	 * serves as the failure message.
	 */
	@Rule public UnityMessages unity = new UnityMessages();

	private ActivityController<Smartron5UnityActivity> app;
	private final EscBilling billing = new EscBilling();

	/**
	 * The bind intent's action and package match what the activity binds, so its bind call
	 * receives play. The looper is then idled so the queued connection callbacks run before any
	 * billing call.
	 */
	private void start(IBinder play) {
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "MarketBillingService"), play);
		app = Robolectric.buildActivity(Smartron5UnityActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		// paid is static and outlives a test, so without this reset a paid purchase would leak
		// into later tests.
		MarketBillingService.paid = false;
		app.destroy();
	}

	@Test
	public void supportedRestoresAndAnswersUnpaidPurchaseAndEmptyProductList() {
		// Because CHECK_BILLING_SUPPORTED is answered with 0, billing is supported, and startup
		// has set db_initialized in DataRequest.
		start(new MarketBillingService(RuntimeEnvironment.getApplication()));
		assertTrue(billing.IsSupported());
		assertTrue(DataRequest.getInstance().getBoolean("db_initialized", false));

		assertTrue(billing.BuyItem("gem"));
		// Idling delivers the RESPONSE_CODE broadcast, which carries 1 for an unpaid purchase and
		// surfaces as productPurchaseCancelled with RESULT_USER_CANCELED.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unity.text(), unity.sent("productPurchaseCancelled", "RESULT_USER_CANCELED"));

		// Product data yields false here, yet Unity is still told productsReceived, with an empty
		// parameter.
		assertFalse(billing.RequestProductData("gem,coin"));
		assertTrue(unity.sent("productsReceived", ""));
	}

	@Test
	public void paidPurchaseReachesUnity() {
		// With paid set, the purchase request also broadcasts IN_APP_NOTIFY, and the order is
		// handed out until it is confirmed.
		MarketBillingService.paid = true;
		start(new MarketBillingService(RuntimeEnvironment.getApplication()));
		assertTrue(billing.BuyItem("gem"));
		shadowOf(Looper.getMainLooper()).idle();
		// The parameter joins gem, null and 1 with |||.
		assertTrue(unity.text(), unity.sent("productPurchased", "gem|||null|||1"));
	}

	@Test
	public void buyItemWithoutBillingSupportFails() {
		// Play answers that billing is unavailable, so billing is never supported
		start(new IMarketBillingService.Stub() {
			@Override
			public Bundle sendBillingRequest(Bundle request) {
				// Every request gets code 3, CHECK_BILLING_SUPPORTED included, and no broadcast is
				// ever sent.
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 3);
				return answer;
			}
		});
		// The failure comes back at once, with no looper idle needed.
		assertFalse(billing.BuyItem("gem"));
		assertTrue(unity.sent("productPurchaseFailed", "BILLING_UNAVAILABLE"));
	}
}
