/*
 * Runs a Facebook login for one permission and sends the resulting access token to the server,
 * either merging the Facebook profile into the account or only refreshing the stored token. The
 * constructor registers a callback on the shared LoginManager through its own CallbackManager.
 * updateFacebookTokenOnServer then starts the login, and the hosting activity must forward its
 * onActivityResult here so the callback fires. The listener is told once the server step is done.
 */
package com.brimetra.shareforhelp.remote.commons;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;

import java.util.Arrays;

public class FacebookUpdateTokenHelper {
    public static final String PERMISSION_POST_TO_WALL = "publish_actions";
    public static final String PERMISSION_EMAIL = "email";
    public static final String PERMISSION_FRIENDS = "user_friends";

    /**
     * Receives login results only through onActivityResult below.
     */
    private CallbackManager manager;
    private Activity activity;

    public interface OnTokenUpdateFinishedListener {
        void updateFinished();
    }

    public FacebookUpdateTokenHelper(final Activity activity, final OnTokenUpdateFinishedListener listener, final boolean mergeProfile) {
        this.activity = activity;
        manager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // In merge mode the listener is called on success and on error code 1050; code
                // 1051 and every other error only show a toast, so the listener is not called.
                if (mergeProfile) {
                    new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().mergeFacebook(loginResult.getAccessToken().getToken()), new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper errorWrapper, MessageWrapper result) {
                            if (errorWrapper != null) {
                                Logger.e(errorWrapper);
                                if (errorWrapper.getErrorCode() == 1050) {
                                    listener.updateFinished();
                                } else if (errorWrapper.getErrorCode() == 1051) {
                                    Toast.makeText(activity, activity.getString(R.string.email_not_match), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.error_during_fb_login), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                listener.updateFinished();
                            }
                        }
                    });

                } else {
                    // Without merge, errors are only logged and the listener is called either way.
                    new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().updateFacebookToken(loginResult.getAccessToken().getToken()), new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper errorWrapper, MessageWrapper result) {
                            if (errorWrapper != null) {
                                Logger.e(errorWrapper);
                            }
                            listener.updateFinished();
                        }
                    });
                }
            }

            // Cancel and error do nothing, so the listener is not called when the login itself
            // does not succeed.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * permission must be non-null; PERMISSION_POST_TO_WALL asks for publish permissions, and any
     * other value, such as PERMISSION_EMAIL, asks for read permissions.
     */
    public void updateFacebookTokenOnServer(String permission) {
        if (permission.equals(PERMISSION_POST_TO_WALL)) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(permission));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
        }
    }

    /**
     * Must be called from the activity's onActivityResult; without it the registered callback
     * never receives the login outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }

}
