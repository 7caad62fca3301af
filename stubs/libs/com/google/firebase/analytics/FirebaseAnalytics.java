// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs a
// google-services configuration this build does not have. Events are only written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics stand-in: {@link #logEvent(String, Bundle)} writes the event and its parameters to
 * logcat under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        if (params != null) {
            sb.append(" {");
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(params.get(key));
                first = false;
            }
            sb.append('}');
        }
        Log.d(TAG, sb.toString());
    }
}
