/*
 * Runs at process start: it hands the application context to ActivityProvider first, then
 * initializes SWaves with it.
 */
package com.nordevex.activity;

import android.app.Application;

import com.drasano.SWaves;
import com.nordevex.provider.ActivityProvider;

public class Smartron5Application extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		ActivityProvider.setApplicationContext(this.getApplicationContext());
		SWaves.init(this.getApplicationContext());
	}
}
