/*
 * Receives the alarm broadcast scheduled by NotificationEngine, unpacks its JSON payload and shows
 * the notification. The pending-alarm record for the id is dropped even when parsing fails.
 */
package com.nordevex.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver
{

	public static final String NAME = "com.nordevex.notification.ON_TIMER";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (NAME.equals(action))
		{
			Bundle bundle = intent.getExtras();
			String id = bundle.getString(NotificationEngine.KEY_ID);
			String notification = bundle.getString(NotificationEngine.KEY_NOTIFICATION);

			String text = "";
			int badgeCount = 0;
			String sound = "";
			try
			{
				JSONObject jObject = new JSONObject(notification);
				text = jObject.getString(NotificationEngine.KEY_TEXT);
				badgeCount = jObject.getInt(NotificationEngine.KEY_BADGECOUNT);
				sound = jObject.getString(NotificationEngine.KEY_SOUND);
			}
			catch (JSONException e)
			{
				Log.e(NotificationEngine.TAG, "Exception: " + Log.getStackTraceString(e));
			}
			finally
			{
				NotificationEngine.getInstance().removeNotificationId(id);
			}
			// After a parse failure, fields not yet read keep empty text, zero badge and empty
			// sound. showNotification turns these into no ticker, no number and the default sound.
			NotificationEngine.getInstance().showNotification(id, text, badgeCount, sound);
		}
		else
		{
			Log.w(NotificationEngine.TAG, "unexpected action: " + action);
		}
	}

}
