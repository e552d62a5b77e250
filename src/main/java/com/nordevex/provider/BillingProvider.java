/*
 * Static hub between the store-specific billing code and one BillStatusNotify listener. The
 * selected BillingType is kept here, and each productXxx method forwards its arguments to
 * whichever notifier was last set, so a notifier must be set before any of them is called.
 */
package com.nordevex.provider;

import java.util.List;

public class BillingProvider {
	private static BillStatusNotify currentNotifier = null;
	
	public static void setCurrentNotifier(BillStatusNotify notifier){
		currentNotifier = notifier;
	}

	private static BillingType currentBillingType;
	public static void setCurrentBilling(BillingType type){
		currentBillingType = type; 
	}
	public static BillingType getCurrentBilling(){ 
		return currentBillingType; 
	}

	public static void productPurchased(String productIdentifier, String billToken, int quantity){
		currentNotifier.productPurchased(productIdentifier, billToken, quantity);
	}

	public static void productPurchaseCancelled(String errorCode){
		currentNotifier.productPurchaseCancelled(errorCode);
	}
	
	public static void productPurchaseFailed(String errorCode){
		currentNotifier.productPurchaseFailed(errorCode);
	}
	
	public static void productsReceived(List<BillingProduct> products){
		currentNotifier.productsReceived(products);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	public interface BillStatusNotify{
		void productsReceived(List<BillingProduct> products);
    	void productPurchased(String productIdentifier, String billToken, int quantity);
    	void productPurchaseCancelled(String errorCode);
    	void productPurchaseFailed(String errorCode);
	}
	
	/**
	 * EscBilling.GetBillingType returns these ordinals, so the constant order gives 0, 1 and 2.
	 */
	public enum BillingType{
		GPLAY, AMAZON, SAMSUNG
	}
	
	/**
	 * Plain fields of one store product, delivered in the list passed to productsReceived.
	 */
	public static class BillingProduct
	{
		public String productIdentifier;
		public String title;
		public String description;
		public String price;
		public String currencySymbol;
	}
}
