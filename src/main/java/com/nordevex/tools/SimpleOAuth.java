package com.nordevex.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nordevex.activity.WebViewActivity;
import com.nordevex.provider.ActivityProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Each Authorise registers this instance in sObjects under a new index, which WebViewActivity uses
 * to find it. The entry is dropped on a matching URL or when the view closes.
 */
public class SimpleOAuth
{
	// key of this instance in sObjects, passed to the web view activity
	private long mIndex;

	// the URL to visit
	private String mUrl;

	// the handshake is completed when a visited URL starts with this string
	private String mScheme;

	// after being visited, mCompleted and mRedirectText will be updated
	// asynchronously, so both are volatile; mRedirectText is set first
	private volatile boolean mCompleted = false;

	// when the oauth is completed, this string contains whatever text
	// follows the scheme and "://"
	private volatile String mRedirectText = "";

	// static things
	private static Map<Long, SimpleOAuth> sObjects = new HashMap<Long, SimpleOAuth>();
	private static long sIndex = 0;

	/**
	 * Returns null for an unknown index or one already removed.
	 */
	public static SimpleOAuth getObject(long index)
	{
		SimpleOAuth object = null;
		synchronized (sObjects)
		{
			if (sObjects.containsKey(index))
			{
				object = sObjects.get(index);
			}
		}
		return object;
	}

	/**
	 * Hands url to whatever app handles ACTION_VIEW, and needs a current activity.
	 */
	public void Open(String url)
	{
		Activity activity = ActivityProvider.getCurrentActivity();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	// ask Android to pop up a web view, it will visit the given url
	public void Authorise(String url, String scheme)
	{
		mUrl = url;
		mScheme = scheme;
		// Reset before the web view starts so a reused instance does not report the previous
		// result.
		mCompleted = false;
		mRedirectText = "";

		Activity activity = ActivityProvider.getCurrentActivity();

		// the web view activity finds this instance by its index
		Intent intent = new Intent(activity, WebViewActivity.class);
		synchronized (sObjects)
		{
			// Pre-increment makes indexes start at 1 and stay unique for the process.
			mIndex = ++sIndex;
			sObjects.put(mIndex, this);
		}
		intent.putExtra(WebViewActivity.KEY_INDEX, mIndex);
		activity.startActivity(intent);
	}

	public boolean IsCompleted()
	{
		return mCompleted;
	}

	public String GetRedirectText()
	{
		return mRedirectText;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public boolean analyzeUrl(String url)
	{
		// yes, the uri is matched!
		if (url.startsWith(mScheme))
		{
			mRedirectText = url.substring(mScheme.length() + 3);
			mCompleted = true;

			synchronized (sObjects)
			{
				sObjects.remove(mIndex);
			}

			return true;
		}
		return false;
	}

	public void onWebViewClose()
	{
		// the web view being closed by user. tell c# to stop waiting
		if (!mCompleted)
		{
			// Closing without a match still counts as completion, with empty text, so a caller
			// polling IsCompleted stops waiting.
			mRedirectText = "";
			mCompleted = true;
		}

		synchronized (sObjects)
		{
			sObjects.remove(mIndex);
		}
	}
}
