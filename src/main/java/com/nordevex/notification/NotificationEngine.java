/*
 * Shows status-bar notifications built from a custom layout, either at once or later through an
 * RTC_WAKEUP alarm whose broadcast NotificationReceiver turns back into showNotification. Each
 * pending alarm is recorded in a persisted string set as "id:sequence", where the sequence is the
 * alarm's PendingIntent request code. Cancelling looks that entry up to rebuild and cancel the
 * PendingIntent. Reads and writes of the set are synchronized on the shared instance, and every
 * method needs ActivityProvider.context to be set first.
 */
package com.nordevex.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.nordevex.activity.R;
import com.nordevex.activity.Smartron5UnityActivity;
import com.nordevex.provider.ActivityProvider;
import com.nordevex.util.DataRequest;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEngine
{

	public static final String	TAG					= "Notificatin";
	public static final String	KEY_SEQ				= TAG + "-Seq";
	public static final String	KEY_ALLIDS			= TAG + "-AllIds";

	public static final String	KEY_ID				= "Id";
	public static final String	KEY_NOTIFICATION	= "Notification";
	public static final String	KEY_TEXT			= "Text";
	public static final String	KEY_BADGECOUNT		= "BadgeCount";
	public static final String	KEY_SOUND			= "Sound";

	/**
	 * The one shared instance, which is also the lock guarding the KEY_ALLIDS set.
	 */
	private static NotificationEngine instance = new NotificationEngine();

	public static NotificationEngine getInstance()
	{
		return instance;
	}

	public void showNotification(String id, String text, int badgeCount, String sound)
	{
		Context context = ActivityProvider.context;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null)
		{
			Notification notif = new Notification();
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			notif.icon = R.drawable.app_icon;
			notif.when = System.currentTimeMillis();

			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification);
			contentView.setImageViewResource(R.id.image, R.drawable.app_icon);
			contentView.setTextViewText(R.id.title, context.getApplicationInfo().loadLabel(context.getPackageManager()));
			contentView.setTextViewText(R.id.text, text);

			notif.contentView = contentView;
			if (text.length() > 0)
			{
				notif.tickerText = text;
			}
			// A badge count of zero or below leaves number unset.
			if (badgeCount > 0)
			{
				notif.number = badgeCount;
			}
			// An empty sound string falls back to the device default sound; otherwise it is parsed
			// as a URI.
			if (sound.length() > 0)
			{
				notif.sound = Uri.parse(sound);
			}
			else
			{
				notif.defaults |= Notification.DEFAULT_SOUND;
			}

			Intent contentIntent = new Intent(context, Smartron5UnityActivity.class);
			contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			notif.contentIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
			// Notifications are keyed by tag id with a fixed numeric id of 0, so showing the same
			// id again replaces the earlier one, and cancel(id, 0) removes it.
			manager.notify(id, 0, notif);
		}
	}

	/**
	 * Removes the first stored entry whose part before ':' equals id and returns its sequence, or
	 * -1 when none matches, and then nothing is written back. For example, with "daily:7" stored,
	 * removeNotificationId("daily") returns 7 and saves the set without that entry.
	 */
	public int removeNotificationId(String id)
	{
		int sequence = -1;

		synchronized (instance)
		{
			Set<String> allIds = DataRequest.getInstance().getStringSet(KEY_ALLIDS, new HashSet<String>());
			Iterator<String> i = allIds.iterator();
			while (i.hasNext())
			{
				String[] pair = i.next().split(":");
				if (pair[0].compareTo(id) == 0)
				{
					sequence = Integer.valueOf(pair[1]);
					i.remove();
					break;
				}
			}
			if (sequence >= 0)
			{
				DataRequest.getInstance().putStringSet(KEY_ALLIDS, allIds);
			}
		}

		return sequence;
	}

	public void scheduleLocalNotification(String id, int secondsFromNow, String text, int badgeCount, String sound)
	{
		// Delays of zero or less show the notification now and record nothing, so there is no
		// alarm to cancel later.
		if (secondsFromNow < 1)
		{
			showNotification(id, text, badgeCount, sound);
		}
		else
		{
			Context context = ActivityProvider.context;

			Intent intent = new Intent(NotificationReceiver.NAME);
			intent.putExtra(KEY_ID, id);

			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put(KEY_TEXT, text);
				jObject.put(KEY_BADGECOUNT, badgeCount);
				jObject.put(KEY_SOUND, sound);
			}
			catch (JSONException e)
			{
				Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				return;
			}
			intent.putExtra(KEY_NOTIFICATION, jObject.toString());

			// The sequence becomes the request code, which is what tells this PendingIntent apart
			// from others with the same action, since extras are ignored when PendingIntents are
			// matched.
			int sequence = DataRequest.getInstance().getSequence(KEY_SEQ);
			PendingIntent operation = PendingIntent.getBroadcast(context, sequence, intent, 0);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, secondsFromNow);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (alarmManager != null)
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);

				// The id is recorded only after the alarm is set, so a missing AlarmManager leaves
				// nothing to cancel.
				synchronized (instance)
				{
					Set<String> allIds = DataRequest.getInstance().getStringSet(KEY_ALLIDS, new HashSet<String>());
					allIds.add(id + ":" + sequence);
					DataRequest.getInstance().putStringSet(KEY_ALLIDS, allIds);
				}
			}
		}
	}

	/**
	 * Builds a PendingIntent with the same action and request code as the scheduled one, which is
	 * enough to match and cancel the stored alarm.
	 */
	private void removeAlarm(int sequence)
	{
		Context context = ActivityProvider.context;

		Intent intent = new Intent(NotificationReceiver.NAME);
		PendingIntent operation = PendingIntent.getBroadcast(context, sequence, intent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null)
		{
			alarmManager.cancel(operation);
		}
	}

	/**
	 * Removes the shown notification and, if a pending alarm was recorded for id, cancels that
	 * alarm too.
	 */
	public void cancelLocalNotifications(String id)
	{
		NotificationManager manager = (NotificationManager) ActivityProvider.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null)
		{
			manager.cancel(id, 0);
		}

		int sequence = removeNotificationId(id);
		if (sequence >= 0)
		{
			removeAlarm(sequence);
		}
	}

	public void cancelAllLocalNotifications()
	{
		NotificationManager manager = (NotificationManager) ActivityProvider.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null)
		{
			manager.cancelAll();
		}

		Set<String> allIds;
		// The set is read and deleted in one locked step, so the alarms can then be cancelled
		// outside the lock.
		synchronized (instance)
		{
			allIds = DataRequest.getInstance().getStringSet(KEY_ALLIDS, new HashSet<String>());
			DataRequest.getInstance().remove(KEY_ALLIDS);
		}

		Iterator<String> i = allIds.iterator();
		while (i.hasNext())
		{
			removeAlarm(Integer.valueOf(i.next().split(":")[1]));
		}
	}
}
