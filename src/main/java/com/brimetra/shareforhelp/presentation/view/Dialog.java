/*
 * Creates AlertDialog builders tied to an activity and themed with the app's dialog style.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.brimetra.shareforhelp.R;

public class Dialog {

    public static AlertDialog.Builder
    getAlertDialogBuilder(Activity context) {

        return new AlertDialog.Builder(context, R.style.MyDialogTheme);
    }
}
