// Stand-in for the OneSignal 3 Android SDK (com.onesignal:OneSignal), which no package registry here
// serves. It keeps the notification-opened handler the app registers, and answers idsAvailable with
// a push user id made once per install and kept in SharedPreferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Push-service stand-in: set up through {@link #startInit(Context)}, hands out this install's push
 * user id and passes opened notifications to the registered handler.
 */
public class OneSignal {

    private static final String PREFS = "onesignal_standin";
    private static final String KEY_USER_ID = "push_user_id";

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static final List<IdsAvailableHandler> pendingIdsHandlers = new ArrayList<>();

    /**
     * How a notification that arrives while the app is in front is shown.
     */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    /**
     * Called when the user opens a notification.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Receives the push user id of this install. registrationId is the GCM/FCM token, which the
     * stand-in never has, so it is always null.
     */
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /**
     * Settings collected by {@link #startInit(Context)}; {@link #init()} applies them. The display
     * option and the unsubscribe flag only configure real delivery, so they are just kept here.
     */
    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribe;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribe = unsubscribe;
            return this;
        }

        public void init() {
            List<IdsAvailableHandler> waiting;
            synchronized (OneSignal.class) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                openedHandler = handler;
                waiting = new ArrayList<>(pendingIdsHandlers);
                pendingIdsHandlers.clear();
            }
            // Handlers asked for before init are answered now.
            for (IdsAvailableHandler h : waiting) {
                answerIds(h);
            }
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Answers straight away with this install's push user id once {@link Builder#init()} has run;
     * before that the handler waits for init.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        synchronized (OneSignal.class) {
            if (appContext == null) {
                pendingIdsHandlers.add(handler);
                return;
            }
        }
        answerIds(handler);
    }

    /**
     * Test hook standing in for a tap on a delivered notification: passes the result to the
     * opened-handler given at init. Returns false when no handler is registered.
     */
    public static boolean handleNotificationOpen(OSNotificationOpenResult result) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler == null) {
            return false;
        }
        handler.notificationOpened(result);
        return true;
    }

    private static void answerIds(IdsAvailableHandler handler) {
        handler.idsAvailable(getUserId(), null);
    }

    /**
     * Made once (a random UUID) and kept in the app's SharedPreferences, so it stays the same for
     * this install.
     */
    private static synchronized String getUserId() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).commit();
        }
        return id;
    }
}
