/*
 * Binds the one message view of the upload-finished screen and clears it on unbind. The lookup
 * throws if the layout lacks a TextView with that id, and a second unbind throws because target is
 * then null.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ChallengeUploadFinishedFragment_ViewBinding implements Unbinder {
    private ChallengeUploadFinishedFragment target;

    @UiThread
    public ChallengeUploadFinishedFragment_ViewBinding(ChallengeUploadFinishedFragment target,
                                                       View source) {
        this.target = target;

        target.tvFlowFinished = Utils.findRequiredViewAsType(source, R.id.tvFlowFinishedText, "field 'tvFlowFinished'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChallengeUploadFinishedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFlowFinished = null;
    }
}
