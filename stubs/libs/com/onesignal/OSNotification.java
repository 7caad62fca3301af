// Stand-in for the OneSignal 3 Android SDK (com.onesignal:OneSignal): a received notification.
package com.onesignal;

/**
 * A notification, holding the payload it was sent with.
 */
public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification() {
    }

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
