// Stand-in for the OneSignal 3 Android SDK (com.onesignal:OneSignal): the result handed to
// NotificationOpenedHandler when a notification is opened.
package com.onesignal;

/**
 * What was opened: the notification, whose payload carries the sender's additional data.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult() {
    }

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
