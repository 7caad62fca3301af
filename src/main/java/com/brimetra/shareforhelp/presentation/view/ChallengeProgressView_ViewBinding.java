/*
 * Binds ChallengeProgressView's six display fields to views under a source view and clears them
 * again in unbind. There are no click handlers, so unbind only nulls fields.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ChallengeProgressView_ViewBinding implements Unbinder {
  private ChallengeProgressView target;

  @UiThread
  public ChallengeProgressView_ViewBinding(ChallengeProgressView target) {
    this(target, target);
  }

  @UiThread
  public ChallengeProgressView_ViewBinding(ChallengeProgressView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or its view is not of the given class. Once
    // construction succeeds, each field is non-null.
    target.tvVideoNumber = Utils.findRequiredViewAsType(source, R.id.videosInfo, "field 'tvVideoNumber'", TextView.class);
    target.tvViewsNumber = Utils.findRequiredViewAsType(source, R.id.viewsInfo, "field 'tvViewsNumber'", TextView.class);
    target.tvEarnedNumber = Utils.findRequiredViewAsType(source, R.id.earnedInfo, "field 'tvEarnedNumber'", TextView.class);
    target.tvEarnedText = Utils.findRequiredViewAsType(source, R.id.earnedInfoLabel, "field 'tvEarnedText'", TextView.class);
    target.tvGoalPercent = Utils.findRequiredViewAsType(source, R.id.progressPercent, "field 'tvGoalPercent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeProgressView target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVideoNumber = null;
    target.tvViewsNumber = null;
    target.tvEarnedNumber = null;
    target.tvEarnedText = null;
    target.tvGoalPercent = null;
    target.progressBar = null;
  }
}
