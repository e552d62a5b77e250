/*
 * Unity host activity that picks a billing backend from a string resource and forwards billing
 * results to Unity. onCreate registers this activity as the billing notifier, sets the provider's
 * billing type and gives this activity to the matching billing manager. onDestroy stops that same
 * manager. Each callback serializes its result with "|||" between fields and "||||" between
 * products, and sends it to the store game object through UnitySendMessage.
 */
package com.nordevex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.nordevex.billing.amazon.AmazonBillingManager;
import com.nordevex.billing.google.GoogleBillingManager;
import com.nordevex.billing.samsung.SamsungBillingManager;
import com.nordevex.provider.BillingProvider;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

@SuppressLint("Registered")
public class Smartron5UnityActivity extends	UnityPlayerActivity implements BillingProvider.BillStatusNotify
{
	public static  String TAG = "Smartron5UnityActivity";
	/**
	 * Names of Unity game objects, read from string resources in onCreate. Purchase callbacks send
	 * their messages to StoreKitObjectName.
	 */
	private String CommandObjectName;
	private String StoreKitObjectName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
				
		String BillingType = getString(R.string.billing_type);
		
		CommandObjectName = getString(R.string.command_object_name);
		StoreKitObjectName = getString(R.string.storekit_object_name);
        		
		Log.i(TAG, "BillingType:" + BillingType);
		Log.i(TAG, "CommandObjectName:" + CommandObjectName);
		Log.i(TAG, "StoreKitObjectName:" + StoreKitObjectName);
				
		// The notifier is registered before the billing type is chosen and the manager is handed
		// this activity.
		BillingProvider.setCurrentNotifier(this);
		
		// The comparisons ignore case; any other value, including an empty string, falls through
		// to the default backend.
		if (BillingType.compareToIgnoreCase("Amazon") == 0)
		{
			BillingProvider.setCurrentBilling(BillingProvider.BillingType.AMAZON);			
			AmazonBillingManager.setCurrentActivity(this);			
		}
		else if (BillingType.compareToIgnoreCase("Samsung") == 0)
		{
			BillingProvider.setCurrentBilling(BillingProvider.BillingType.SAMSUNG);			
			SamsungBillingManager.setCurrentActivity(this);			
		}
		else
		{
			
			BillingProvider.setCurrentBilling(BillingProvider.BillingType.GPLAY);			
			GoogleBillingManager.setCurrentActivity(this);			
		}
	}
	
	@Override
	protected void onDestroy() {
				
		// Chooses the manager to stop from the provider's current type, which onCreate set, so the
		// same backend that was started is stopped.
		if (BillingProvider.getCurrentBilling() == BillingProvider.BillingType.AMAZON)
		{
			AmazonBillingManager.Stop();
		}
		else if (BillingProvider.getCurrentBilling() == BillingProvider.BillingType.SAMSUNG)
		{
			SamsungBillingManager.Stop();
		}
		else
		{
			GoogleBillingManager.Stop();
		}
		
		super.onDestroy();
	}

	/**
	 * Only logs and never calls super, so the back key does not close this activity.
	 */
	@Override
	public void onBackPressed() {	
		Log.i(TAG, "onBackPressed");
	}
	
	public void productPurchased(String productId, String billToken, int quantity) 
	{
		// Example: product gem, token t9 and quantity 2 give gem|||t9|||2.
		String parameter = productId + "|||" + billToken + "|||" + quantity;
		
		Log.i(TAG, "productPurchased productId:" + productId + " quantity:" + quantity);
		
		UnityPlayer.UnitySendMessage(StoreKitObjectName, "productPurchased", parameter);
	}

	public void productPurchaseCancelled(String errorCode) 
	{
		Log.i(TAG, "productPurchaseCancelled parameter:" + errorCode);
		
		UnityPlayer.UnitySendMessage(StoreKitObjectName, "productPurchaseCancelled", errorCode);
	}
	
	public void productPurchaseFailed(String errorCode) 
	{
		Log.i(TAG, "productPurchaseFailed parameter:" + errorCode);
		
		UnityPlayer.UnitySendMessage(StoreKitObjectName, "productPurchaseFailed", errorCode);
	}
	
	public void productsReceived(List<BillingProvider.BillingProduct> products)
	{
		String parameter = "";

		// Two products give id|||title|||desc|||price|||symbol||||id2|||...; an empty list sends
		// an empty string.
		for (BillingProvider.BillingProduct p: products)
		{
			String item = p.productIdentifier + "|||" + p.title + "|||" + p.description + "|||" + p.price + "|||" + p.currencySymbol;
		
			if (parameter.length() > 0)
			{
				parameter += "||||";
			}
			
			parameter += item;
		}
		
		Log.i(TAG, "productsReceived parameter:" + parameter);
		
		UnityPlayer.UnitySendMessage(StoreKitObjectName, "productsReceived", parameter);
	}
}
