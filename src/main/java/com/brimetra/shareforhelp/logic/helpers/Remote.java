/*
 * Sends the push token saved in UserDataStore to the server, and sends nothing when no token is
 * stored. The request goes through RequestRunner to the RetrofitMain service, and the callback
 * only logs an error; it ignores a successful response.
 */
package com.brimetra.shareforhelp.logic.helpers;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;

public class Remote {

    public static void updatePushTokenOnServer() {
        UserDataStore store = new UserDataStore();

        String pushToken = store.getPushToken();

        if(pushToken != null)
        {
            new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().updatePushToken(pushToken), new RequestCallback<MessageWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                    // A failure is only logged, and nothing tries again here.
                    if(error != null)
                    {
                        Logger.e(error);
                    }
                }
            });
        }
    }
}
