/*
 * Maps numeric server error codes to user-facing text, with a localized fallback message that init
 * must load from app resources before any lookup.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

import android.content.Context;
import android.content.res.Resources;

import com.brimetra.shareforhelp.R;

import java.util.HashMap;
import java.util.Map;

public class CommunicationErrorMessageProvider {

    private static Resources resources;

    private static String generalErrorMessage;

    private static Map<Integer, String> errorMessage = new HashMap<>();

    public static void init(Context context){
        resources = context.getResources();
        generalErrorMessage = context.getResources().getString(R.string.communication_error);
    }

    /**
     * Uses the cached general message whenever no code-specific text exists; before init runs,
     * that fallback is still null.
     */
    protected static String getErrorMessage(int errorCode) {
        String message = getCodeErrorMessage(errorCode);
        if (message == null) message = generalErrorMessage;
        return message;
    }

    /**
     * Every branch, including WRONG_CREDENTIALS, returns null, so getErrorMessage resolves every
     * code to the general message.
     */
    protected static String getCodeErrorMessage(int errorCode){
        switch (errorCode){
            case ErrorCodes.WRONG_CREDENTIALS:
                return null;
            default:
                return null;
        }
    }
}
