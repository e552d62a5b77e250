/*
 * Checks that starting the app stores the application context. It also checks that
 * Smartron5UnityActivity chooses Google Play, sets itself as UnityPlayer.currentActivity and does
 * not finish on back. Finally it checks that each BillingProvider result reaches Unity as a
 * StoreKitObject message in its text format.
 */
package com.nordevex.activity;

import static org.junit.Assert.*;

import com.nordevex.UnityMessages;
import com.nordevex.provider.ActivityProvider;
import com.nordevex.provider.BillingProvider;
import com.nordevex.provider.BillingProvider.BillingProduct;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Smartron5UnityActivityTest {
	@Rule public UnityMessages unity = new UnityMessages();

	@Test
	public void appStartStoresTheApplicationContext() {
		// No activity is built here: starting the application alone sets the context.
		assertSame(RuntimeEnvironment.getApplication(), ActivityProvider.context);
	}

	@Test
	public void startsGooglePlayAndSendsStoreResultsToUnity() {
		ActivityController<Smartron5UnityActivity> app = Robolectric.buildActivity(Smartron5UnityActivity.class).setup();
		try {
			assertEquals(BillingProvider.BillingType.GPLAY, BillingProvider.getCurrentBilling());
			assertSame(app.get(), UnityPlayer.currentActivity);
			app.get().onBackPressed();
			// A back press must not finish the game activity.
			assertFalse(app.get().isFinishing());

			BillingProvider.productPurchased("gem", "abc", 3);
			BillingProvider.productsReceived(List.of(product("gem", "1.99"), product("coin", "0.99")));
			BillingProvider.productsReceived(List.of());
			BillingProvider.productPurchaseCancelled("USER_CANCELED");
			BillingProvider.productPurchaseFailed("BILLING_UNAVAILABLE");
			assertTrue(unity.text(), unity.sent("productPurchased", "gem|||abc|||3"));
			// Fields are joined with "|||" and products with "||||", so gem then coin gives
			// gem|||T|||D|||1.99|||$||||coin|||T|||D|||0.99|||$.
			assertTrue(unity.sent("productsReceived", "gem|||T|||D|||1.99|||$||||coin|||T|||D|||0.99|||$"));
			// An empty product list sends an empty parameter.
			assertTrue(unity.sent("productsReceived", ""));
			assertTrue(unity.sent("productPurchaseCancelled", "USER_CANCELED"));
			assertTrue(unity.sent("productPurchaseFailed", "BILLING_UNAVAILABLE"));
		} finally {
			// The activity is destroyed in finally, so a failing assertion still tears it down.
			app.destroy();
		}
	}

	private static BillingProduct product(String id, String price) {
		BillingProduct p = new BillingProduct();
		p.productIdentifier = id;
		p.title = "T";
		p.description = "D";
		p.price = price;
		p.currencySymbol = "$";
		return p;
	}
}
