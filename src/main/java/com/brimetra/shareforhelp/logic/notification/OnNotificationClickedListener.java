/*
 * Handles a tap on a OneSignal push notification. When the payload's additional data has a uuid,
 * the notification is marked as seen on the server and MainActivity opens on the object named by
 * objectType and objectId. Without a uuid it only opens MainActivity. When parsing fails, the
 * error is printed and nothing opens.
 */
package com.brimetra.shareforhelp.logic.notification;

import android.content.Context;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.notification.Notification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OnNotificationClickedListener implements OneSignal.NotificationOpenedHandler {

    /**
     * Not necessarily an Activity; MainActivity.show adds FLAG_ACTIVITY_NEW_TASK, so starting the
     * activity from it works.
     */
    private Context context;

    public OnNotificationClickedListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        if(data != null && data.has("uuid"))
        {
            try {

                // getString and getLong throw JSONException when a key is missing. Because all
                // three fields are read first, a missing objectId or objectType skips the seen
                // request as well.
                String uuid = data.getString("uuid");
                long objectId = data.getLong("objectId");
                String objectType = data.getString("objectType");

                // Runs before the enum lookup, so a notification with an unknown object type is
                // still marked as seen.
                setSeen(uuid);

                // objectType must match a Notification.ObjectType constant name exactly; an
                // unknown one, such as a type the server added later, opens nothing.
                Notification.ObjectType type = Notification.ObjectType.valueOf(objectType);

                MainActivity.show(context, type, objectId);

            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        else
        {
            MainActivity.show(context);
        }
    }


    /**
     * The request is sent and forgotten; an error is only logged.
     */
    private void setSeen(String uuid) {
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().setNotificationSeen(uuid), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                if(error != null)
                {
                    Logger.e(error);
                }
            }
        });
    }
}
