/*
 * Dispatches support checks, purchases and product queries to the billing manager that matches
 * BillingProvider's current store. Failures are also reported through BillingProvider, so the
 * listener hears an outcome even when the store call returns false.
 */
package com.nordevex.tools;

import com.nordevex.billing.amazon.AmazonBillingManager;
import com.nordevex.billing.google.GoogleBillingManager;
import com.nordevex.billing.samsung.SamsungBillingManager;
import com.nordevex.provider.BillingProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EscBilling {
    /**
     * Returns 0 for GPLAY, 1 for AMAZON and 2 for SAMSUNG.
     */
    public int GetBillingType() {
        return BillingProvider.getCurrentBilling().ordinal();
    }

    public boolean IsSupported() {
        boolean isSupported = true;
        switch (BillingProvider.getCurrentBilling()) {

            case GPLAY:
                isSupported = GoogleBillingManager.IsBillingSupported();
                break;

            case AMAZON:
                isSupported = AmazonBillingManager.IsBillingSupported();
                break;

            case SAMSUNG:
                isSupported = SamsungBillingManager.IsBillingSupported();
                break;
        }
        return isSupported;
    }

    public boolean BuyItem(final String productIdentifier) {
        boolean success = true;

        switch (BillingProvider.getCurrentBilling()) {

            case GPLAY:
                success = GoogleBillingManager.BuyItem(productIdentifier);
                break;

            case AMAZON:
                success = AmazonBillingManager.BuyItem(productIdentifier);
                break;

            case SAMSUNG:
                success = SamsungBillingManager.BuyItem(productIdentifier);
                break;
        }

        // A purchase that could not start is reported as BILLING_UNAVAILABLE, as well as returning
        // false.
        if (!success) {
            BillingProvider.productPurchaseFailed("BILLING_UNAVAILABLE");
        }
        return success;
    }

    /**
     * Splits the comma list, trims each part, and drops blanks and duplicates; for example " a,
     * b,,a " becomes {"a", "b"}. With no identifier left, it returns false without notifying.
     */
    public boolean RequestProductData(String productIdentifiers) {
        boolean success = false;

        String[] components = productIdentifiers.split(",");

        Set<String> products = new HashSet<String>();
        for (String component : components) {
            component = component.trim();
            if (component.length() > 0) {
                products.add(component);
            }
        }

        if (products.size() >= 1) {
            switch (BillingProvider.getCurrentBilling()) {

                case AMAZON:
                    success = AmazonBillingManager.RequestProductData(products);
                    break;

                case SAMSUNG:
                    success = SamsungBillingManager.RequestProductData(products);
                    break;

                // GPLAY has no case here, so it leaves success false, and the listener gets an
                // empty product list.
                default:
                    break;
            }

            if (!success) {
                BillingProvider.productsReceived(new ArrayList<BillingProvider.BillingProduct>());
            }
        }

        return success;
    }
}
