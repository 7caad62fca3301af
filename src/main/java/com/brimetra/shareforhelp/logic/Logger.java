package com.brimetra.shareforhelp.logic;

import android.util.Log;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;

/**
 * Static logging helpers over android.util.Log. Calls without a tag use the tag "ShareForHelp".
 * A null message is logged as the text "null".
 */
public class Logger {

    public static final String TAG = "ShareForHelp";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs the object's toString() under the given tag.
     */
    public static void d(String tag, Object object) {
        Log.d(tag, String.valueOf(object));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(ErrorWrapper error) {
        Log.e(TAG, String.valueOf(error));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
