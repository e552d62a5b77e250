/*
 * Checks EscNotification against Robolectric's notification and alarm managers. A zero delay posts
 * a notification immediately, tagged with its id. A positive delay instead sets an alarm whose
 * intent later posts it, and cancelling removes both. Entries for pending alarms are also kept in
 * DataRequest under NotificationEngine.KEY_ALLIDS, which ids() reads.
 */
package com.nordevex.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.widget.TextView;

import com.nordevex.UnityMessages;
import com.nordevex.activity.R;
import com.nordevex.notification.NotificationEngine;
import com.nordevex.util.DataRequest;

import java.util.Set;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EscNotificationTest {
	@Rule public UnityMessages unity = new UnityMessages();
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	private final EscNotification esc = new EscNotification();

	@Test
	public void showsAtOnceTitledWithTheAppLabel() {
		// A zero delay posts at once and sets no alarm; the title is the application label.
		esc.scheduleLocalNotification("now", 0, "Hello", 2, "");
		assertEquals("Smartron5", text("now", R.id.title));
		assertEquals("Hello", text("now", R.id.text));
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void scheduledAlarmFiresIntoTheReceiver() throws Exception {
		// A 60 s delay posts nothing yet, and the alarm lies at least 50 s ahead, which leaves
		// room for the clock moving during the test.
		esc.scheduleLocalNotification("later", 60, "Later", 0, "");
		assertNull(notes.getNotification("later", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50000);

		// Sending the alarm's PendingIntent and idling lets the receiver post the notification and
		// drop its entry from KEY_ALLIDS.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Later", text("later", R.id.text));
		assertEquals(Set.of(), ids());
	}

	@Test
	public void cancelsByIdThenAll() {
		esc.scheduleLocalNotification("a", 0, "A now", 0, "");
		// Each id gets one immediate notification and one alarm. Cancelling a must leave b's
		// notification, b's alarm and b's stored entry untouched.
		esc.scheduleLocalNotification("a", 60, "A later", 0, "");
		esc.scheduleLocalNotification("b", 0, "B now", 0, "");
		esc.scheduleLocalNotification("b", 90, "B later", 0, "");

		esc.cancelLocalNotifications("a");
		assertNull(notes.getNotification("a", 0));
		assertNotNull(notes.getNotification("b", 0));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(Set.of("b:2"), ids());

		// Cancelling everything empties all three places.
		esc.cancelAllLocalNotifications();
		assertEquals(0, notes.size());
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(Set.of(), ids());
	}

	private String text(String tag, int view) {
		// The notification's custom view is inflated so that the TextView text set by
		// EscNotification can be read; the tag is the notification id and 0 is the id number.
		TextView text = notes.getNotification(tag, 0).contentView.apply(app, null).findViewById(view);
		return text.getText().toString();
	}

	private static Set<String> ids() {
		return DataRequest.getInstance().getStringSet(NotificationEngine.KEY_ALLIDS, Set.of());
	}
}
