/*
 * Sets up process-wide services when the application is created: crash reporting, the user data
 * store, Config, Branch and OneSignal push messaging. When OneSignal reports the device's push
 * token, the token is always stored locally. If a user is logged in, the token is also sent to the
 * server through updatePushToken. UserDataStore.init runs before the OneSignal callback is
 * registered, because that callback creates new UserDataStore instances.
 */
package com.brimetra.shareforhelp;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.notification.OnNotificationClickedListener;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.onesignal.OneSignal;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

public class ShareForHelpApplication extends MultiDexApplication
{

  @Override
  public void onCreate()
  {
    super.onCreate();

    // Crash reporting starts first, so failures in the setup steps below can be captured.
    Fabric.with(this, new Crashlytics());

    // The application context is passed here because it lives as long as the process.
    UserDataStore.init(getApplicationContext());
    Config.init(getApplicationContext());

    Branch.getAutoInstance(this);

    // Opening a notification is handled by OnNotificationClickedListener. Notifications that
    // arrive while the app is in the foreground are still shown as system notifications. The
    // device is unsubscribed when the user turns notifications off.
    OneSignal.startInit(this)
        .setNotificationOpenedHandler(new OnNotificationClickedListener(getApplicationContext()))
        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
        .unsubscribeWhenNotificationsAreDisabled(true)
        .init();

    OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler()
    {
      @Override
      public void idsAvailable(final String pushToken, String registrationId)
      {
        // Only a logged-in user's token goes to the server. The local save below runs in every
        // case.
        if (new UserDataStore().isLoggedIn())
        {
          updatePushToken(pushToken);
        }
        new UserDataStore().savePushToken(pushToken);
      }
    });
  }

  private void updatePushToken(String pushToken)
  {
    // The request is fire-and-forget: on error it is only logged, with no retry, and a successful
    // response is ignored.
    new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().updatePushToken(pushToken), new RequestCallback<MessageWrapper>()
    {
      @Override
      public void responseReceived(ErrorWrapper error, MessageWrapper wrapper)
      {
        if (error != null)
        {
          Logger.e(error);
        }
      }
    });
  }

}
