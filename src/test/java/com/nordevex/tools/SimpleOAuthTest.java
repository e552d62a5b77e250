/*
 * Tests SimpleOAuth against a running Smartron5UnityActivity. Open starts an ACTION_VIEW intent
 * for the URL. Authorise starts WebViewActivity, which loads the login URL and completes either on
 * a URL with the given scheme or when the page is destroyed. stop destroys the activity the field
 * set up.
 */
package com.nordevex.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.*;

import com.nordevex.UnityMessages;
import com.nordevex.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleOAuthTest {
	@Rule public UnityMessages unity = new UnityMessages();
	private final ActivityController<Smartron5UnityActivity> app = Robolectric.buildActivity(Smartron5UnityActivity.class).setup();
	private final SimpleOAuth oauth = new SimpleOAuth();

	@After
	public void stop() {
		app.destroy();
	}

	@Test
	public void openHandsTheUrlToTheViewer() {
		oauth.Open("https://example.com/a");
		Intent view = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/a"), view.getData());
	}

	@Test
	public void authoriseCompletesOnTheCallbackUrl() {
		ActivityController<WebViewActivity> page = authorise();
		WebView view = page.get().findViewById(R.id.webView);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertEquals("https://example.com/login", shadowOf(view).getLastLoadedUrl());

		// Ordinary URLs still load in the page. A URL with the myapp scheme is intercepted and
		// finishes the page.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/next"));
		assertTrue(client.shouldOverrideUrlLoading(view, "myapp://done?code=1"));
		assertTrue(page.get().isFinishing());
		page.destroy();
		assertTrue(oauth.IsCompleted());
		assertEquals("done?code=1", oauth.GetRedirectText());
	}

	@Test
	public void closingThePageCompletesEmpty() {
		// Closing the page without any callback still completes, with empty text.
		authorise().destroy();
		assertTrue(oauth.IsCompleted());
		assertEquals("", oauth.GetRedirectText());
	}

	private ActivityController<WebViewActivity> authorise() {
		oauth.Authorise("https://example.com/login", "myapp");
		// The started intent is built into a real WebViewActivity so its WebView and client can be
		// inspected.
		Intent page = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, page).setup();
	}
}
