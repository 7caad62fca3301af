// Stand-in for the OneSignal 3 Android SDK (com.onesignal:OneSignal): the content a notification was
// sent with.
package com.onesignal;

import org.json.JSONObject;

/**
 * Notification content; additionalData is the sender's custom key/value data (may be null).
 */
public class OSNotificationPayload {
    public JSONObject additionalData;

    public OSNotificationPayload() {
    }

    public OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
