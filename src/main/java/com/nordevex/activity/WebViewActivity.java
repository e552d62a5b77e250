/*
 * Runs an OAuth sign-in page in a full-screen web view. The long index in the intent selects a
 * SimpleOAuth object, whose URL is loaded with JavaScript and DOM storage enabled. Every
 * navigation is passed to analyzeUrl, and the first one it accepts blocks that navigation and
 * finishes the activity. onDestroy then tells the SimpleOAuth object that the view has closed.
 */
package com.nordevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordevex.tools.SimpleOAuth;

@SuppressLint("Registered")
public class WebViewActivity extends Activity {
	public static final String TAG = "WebViewActivity";
	public static final String KEY_INDEX = "index";
	private WebView webView;
	private SimpleOAuth simpleOAuth;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the intent has no index extra, the lookup uses 0.
		long index = getIntent().getLongExtra(KEY_INDEX, 0);
		simpleOAuth = SimpleOAuth.getObject(index);
		
		// The title feature and fullscreen flags are set before setContentView, which requires
		// them to be in place first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_webview);
		webView = findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(simpleOAuth.getUrl());
	}

	@Override
	protected void onDestroy() {
		if(simpleOAuth!=null){
			// Runs whether or not a URL was accepted, so the SimpleOAuth object also learns when
			// the user leaves without completing.
			simpleOAuth.onWebViewClose();
		}
		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {
		private WebViewActivity activity = null;
		/**
		 * Ensures only the first accepted URL finishes the activity; later navigations while
		 * finishing load normally.
		 */
		private boolean completed = false;

		public MyWebViewClient(WebViewActivity webViewActivity) {
			activity = webViewActivity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading " + url);
			if (!completed && simpleOAuth!=null && simpleOAuth.analyzeUrl(url)) {
				completed = true;
				activity.finish();
				return true;
			}
			return false;
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling refuses any page with a certificate error, so it never loads.
			handler.cancel();
		}
	}
}
