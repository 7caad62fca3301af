// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform), which no package registry here
// serves. It lets the LinkedIn login path run: a sign-in always succeeds and gets an access token
// made for that sign-in.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.security.SecureRandom;

/**
 * Sign-in stand-in: {@link #init(Activity, Scope, AuthListener, boolean)} starts a new session with
 * a random access token and reports success straight away.
 */
public class LISessionManager {

    private static LISessionManager instance;

    private final SecureRandom random = new SecureRandom();
    private final LISession session = new LISession();

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /**
     * Signs in with the given scope. The last argument (offer the LinkedIn app's store page when it
     * is missing) has no meaning here.
     */
    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        session.setAccessToken(new AccessToken(newToken()));
        if (listener != null) {
            listener.onAuthSuccess();
        }
    }

    public LISession getSession() {
        return session;
    }

    /**
     * No LinkedIn app is started, so there is no result to take here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 32 random bytes as lowercase hex.
     */
    private String newToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
