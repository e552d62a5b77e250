/*
 * Thin instance wrapper that forwards scheduling and cancelling of local notifications unchanged
 * to the shared NotificationEngine; cancelLocalNotifications matches the ids given to
 * scheduleLocalNotification.
 */
package com.nordevex.tools;

import com.nordevex.notification.NotificationEngine;

public class EscNotification {
    public void scheduleLocalNotification(String id, int secondsFromNow, String text, int badgeCount, String sound) {
        NotificationEngine.getInstance().scheduleLocalNotification(id, secondsFromNow, text, badgeCount, sound);
    }

    public void cancelLocalNotifications(String id) {
        NotificationEngine.getInstance().cancelLocalNotifications(id);
    }

    public void cancelAllLocalNotifications() {
        NotificationEngine.getInstance().cancelAllLocalNotifications();
    }
}
