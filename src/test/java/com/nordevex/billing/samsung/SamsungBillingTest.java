/*
 * Runs Samsung billing through EscBilling after BillingTypeActivity has selected samsung. The test
 * covers a product list, an unpaid purchase, a paid purchase and an unknown item, all checked
 * through the Unity messages. The Plasma class answers by posting to the main looper, so each step
 * waits or idles before asserting.
 */
package com.nordevex.billing.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordevex.UnityMessages;
import com.nordevex.activity.BillingTypeActivity;
import com.nordevex.tools.EscBilling;
import com.samsungapps.plasma.Plasma;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungBillingTest {
	@Rule
	public UnityMessages unity = new UnityMessages();

	@Test
	public void samsungListsBuysAndReports() throws InterruptedException {
		BillingTypeActivity.billingType = "samsung";
		// The manager is cleared so that one left by an earlier test is not reused with a stale
		// activity.
		SamsungBillingManager.sInstance = null;
		Robolectric.buildActivity(BillingTypeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		EscBilling billing = new EscBilling();
		// Billing type 2 is the one reported for samsung.
		assertEquals(2, billing.GetBillingType());
		assertTrue(billing.IsSupported());

		// Spaces, the empty entry and the repeated a still yield a and b once each, with details
		// read from items.txt.
		assertTrue(billing.RequestProductData(" a, b,,a"));
		// The list answer may not have been sent when RequestProductData returns, so this waits up
		// to 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && !unity.text().contains("productsReceived"); i++) {
			Thread.sleep(20);
		}
		assertTrue(unity.text(), unity.sent("productsReceived",
				"a|||Gem pack|||Ten gems|||0.99|||$||||b|||Gold pile|||A thousand gold|||100|||KRW"));

		assertTrue(billing.BuyItem("a"));
		shadowOf(Looper.getMainLooper()).idle();
		// The unpaid purchase finishes with status 100, reported as ERRORCODE-100.
		assertTrue(unity.sent("productPurchaseCancelled", "ERRORCODE-100"));

		// paid is reset in finally so that a failing purchase cannot leave later tests paid.
		Plasma.paid = true;
		try {
			billing.BuyItem("b");
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Plasma.paid = false;
		}
		// After b come a fixed number, two numeric fields, the ticket's UUID purchase id and 1.
		assertTrue(unity.text(), unity.text().matches("(?s).*productPurchased, b\\|\\|\\|100000000000\\|\\d+\\|\\d+\\|[-0-9a-f]+\\|\\|\\|1\\).*"));

		// An item that was never listed fails at once.
		assertFalse(billing.BuyItem("z"));
		assertTrue(unity.sent("productPurchaseFailed", "BILLING_UNAVAILABLE"));
	}
}
