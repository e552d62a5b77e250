/*
 * Reports the device's default time zone, its offset, and the app's package name and version.
 */
package com.nordevex.tools;

import android.content.pm.PackageManager;

import com.nordevex.provider.ActivityProvider;

import java.util.TimeZone;

public class EscSupport
{
	public EscSupport()
	{
		super();
	}

	public String getTimezoneName()
	{
		TimeZone timeZone = TimeZone.getDefault();
		return timeZone.getDisplayName();
	}

	public int getSecondsFromGMT()
	{
		TimeZone timeZone = TimeZone.getDefault();
		// The raw offset leaves out daylight saving, so UTC+1 reports 3600 even in summer.
		return timeZone.getRawOffset() / 1000;
	}

	public String getPackageName()
	{
		return ActivityProvider.context.getPackageName();
	}

	public String getVersionName()
	{
		String versionName = "";

		try
		{
			// An unknown package leaves the empty string as the result.
			versionName = ActivityProvider.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// No need to handle this
		}

		return versionName;
	}
}
