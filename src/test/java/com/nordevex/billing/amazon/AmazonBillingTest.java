/*
 * Starts BillingTypeActivity with billing_type set to "Amazon" so that EscBilling uses Amazon. It
 * then calls AmazonBillingManager's observer directly with answers built by Amazon's SDK builders.
 * Each answer is checked against what reaches Unity, captured by UnityMessages.
 */
package com.nordevex.billing.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.nordevex.UnityMessages;
import com.nordevex.activity.BillingTypeActivity;
import com.nordevex.tools.EscBilling;

import java.util.Collections;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonBillingTest {
	@Rule
	public UnityMessages unity = new UnityMessages();

	@Test
	public void amazonAnswersReachUnity() {
		// The static field is set before setup because the overridden resources are read while the
		// activity starts.
		BillingTypeActivity.billingType = "Amazon";
		Robolectric.buildActivity(BillingTypeActivity.class).setup();
		EscBilling billing = new EscBilling();
		// With the Amazon setting, GetBillingType returns 1.
		assertEquals(1, billing.GetBillingType());

		// sInstance exists once setup has run; the observer field is package-private and is
		// reachable because the test is in the same package.
		PurchasingListener listener = AmazonBillingManager.sInstance.inAppBillingPurchaseObserver;
		UserData user = new UserDataBuilder().setUserId("u1").setMarketplace("US").build();
		listener.onUserDataResponse(new UserDataResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL).setUserData(user).build());
		// After the successful user-data answer, IsSupported returns true.
		assertTrue(billing.IsSupported());

		Product gem = new ProductBuilder().setSku("gem").setProductType(ProductType.CONSUMABLE).setTitle("Gem")
				.setDescription("One gem").setPrice("$0.99").setSmallIconUrl("").build();
		listener.onProductDataResponse(new ProductDataResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(ProductDataResponse.RequestStatus.SUCCESSFUL)
				.setProductData(Collections.singletonMap("gem", gem)).build());
		// The price "$0.99" arrives at Unity split into 0.99 and $.
		assertTrue(unity.sent("productsReceived", "gem|||Gem|||One gem|||0.99|||$"));
		listener.onProductDataResponse(new ProductDataResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(ProductDataResponse.RequestStatus.FAILED).build());
		// A FAILED product request still sends productsReceived, with an empty parameter.
		assertTrue(unity.sent("productsReceived", ""));

		listener.onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(PurchaseResponse.RequestStatus.SUCCESSFUL).setUserData(user)
				.setReceipt(new ReceiptBuilder().setReceiptId("r-1").setSku("gem").setProductType(ProductType.CONSUMABLE)
						.setPurchaseDate(new Date()).build()).build());
		// Amazon purchases always report a quantity of 1, after the sku and the receipt id.
		assertTrue(unity.sent("productPurchased", "gem|||r-1|||1"));
		listener.onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(PurchaseResponse.RequestStatus.FAILED).build());
		// The failure reason sent to Unity is the status name FAILED.
		assertTrue(unity.sent("productPurchaseFailed", "FAILED"));
	}
}
