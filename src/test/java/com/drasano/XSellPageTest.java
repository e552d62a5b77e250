/*
 * Robolectric tests of the cross-sell page. display() starts the game activity, calls
 * XSellPage.display, checks that the started intent names XSellPage, and builds the page from that
 * intent. The tests then inspect the page's WebView through its shadow: the URL loaded from
 * SWaves' ids and the default locale, the client's load and error callbacks, and which links are
 * handed to the system. The default locale is changed in each test and restored afterwards.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordevex.UnityMessages;
import com.nordevex.activity.Smartron5UnityActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XSellPageTest {
	@Rule
	public UnityMessages unity = new UnityMessages();

	private final Locale locale = Locale.getDefault();
	/**
	 * Each listener call appends its name, so "finished dismissed " checks the order of the calls
	 * as well as that both happened.
	 */
	private String calls = "";
	private final SWOverlayListener listener = new SWOverlayListener() {
		@Override
		public void onFinished() {
			calls += "finished ";
		}

		@Override
		public void onDismissed() {
			calls += "dismissed ";
		}
	};

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private ActivityController<XSellPage> display() {
		Activity game = Robolectric.buildActivity(Smartron5UnityActivity.class).setup().get();
		XSellPage.display(game, listener);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(XSellPage.class.getName(), started.getComponent().getClassName());
		// The page is built from the very intent that display started, so it sees whatever display
		// put into it.
		return Robolectric.buildActivity(XSellPage.class, started).setup();
	}

	private static WebView webView(Activity page) {
		// The WebView is found by view id 2.
		return (WebView) page.findViewById(2);
	}

	@Test
	public void pageLoadsTheXsellUrlAndReportsToTheListener() {
		Locale.setDefault(Locale.US);
		XSellPage page = display().get();
		WebView wv = webView(page);
		// Locale.US gives loc=en and ccode=US; gudid is whatever SWaves stored for this install.
		assertEquals(XSellPage.XSELL_ENDPOINT + "?appid=000000&gudid=" + SWaves.sharedAPI.getUniqueID() + "&loc=en&ccode=US",
				shadowOf(wv).getLastLoadedUrl());
		assertFalse(SWaves.sharedAPI.getUniqueID().isEmpty());

		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		// Once the page finishes loading, the third child of the WebView's parent must be hidden.
		assertEquals(View.GONE, ((ViewGroup) wv.getParent()).getChildAt(2).getVisibility());
		assertEquals("finished ", calls);

		// After an error, the page loads its own HTML through loadDataWithBaseURL; the check
		// matches the start of its inline base64 image source.
		client.onReceivedError(wv, -2, "offline", "http://failing/");
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("src='data:image/jpg;base64,iVBORw0KGgo"));

		// Finishing the page is what brings the onDismissed call.
		page.finish();
		assertEquals("finished dismissed ", calls);
	}

	@Test
	public void storeLinksGoToTheSystem() {
		// A locale with only a language adds no ccode, so the URL ends with loc=fr.
		Locale.setDefault(new Locale("fr"));
		XSellPage page = display().get();
		WebView wv = webView(page);
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("&loc=fr"));

		WebViewClient client = shadowOf(wv).getWebViewClient();
		// For both the market scheme and the offer link, the client must return true and start an
		// ACTION_VIEW intent carrying the same URL.
		for (String store : new String[] { "market://details?id=x", "http://www.tapjoy.com/offer" }) {
			assertTrue(client.shouldOverrideUrlLoading(wv, store));
			Intent view = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(store, view.getDataString());
		}
		// A host that only contains "market", or any other web address, stays inside the WebView,
		// and nothing is started.
		for (String other : new String[] { "http://xmarket.android.com/app", "https://example.com/" }) {
			assertFalse(client.shouldOverrideUrlLoading(wv, other));
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}
}
