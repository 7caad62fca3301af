/*
 * Keeps one process-wide flag that marks a challenge creation in progress, and gates navigation on
 * it. With no creation under way the listener runs at once; otherwise a yes/no dialog asks first.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.Dialog;

public class ChallengeCreateProgressHelper {
    /**
     * Static, so every caller shares it; ChallengeActionsHelper sets it before opening the upload
     * screen.
     */
    private static boolean createInProgress = false;

    public static void setCreateInProgress(boolean createInProgress) {
        ChallengeCreateProgressHelper.createInProgress = createInProgress;
    }

    public static void canNavigateAway(CanNavigateListener listener, Activity context){
        if(!createInProgress){
            if(listener != null)
                listener.canNavigate();
        } else {
            final CanNavigateListener finalListener = listener;
            Dialog.getAlertDialogBuilder(context)
                    .setTitle(R.string.challenge_creation_in_progress)
                    .setMessage(R.string.cancel_creation_confirmation)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming runs the listener and clears the flag, but only when a
                            // listener was given. Choosing no closes the dialog and leaves the
                            // flag set.
                            if(finalListener != null){
                                finalListener.canNavigate();
                                createInProgress = false;
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    public interface CanNavigateListener{
        void canNavigate();
    }
}
