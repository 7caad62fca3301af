/*
 * Binds a ChallengeRowDetailsView to its own inflated children. The one-argument constructor
 * passes the view as both target and source. The two-argument one finds the progress bar and seven
 * text views and stores them in the view's fields. unbind clears those fields, and a second call
 * throws because target is already null.
 */
package com.brimetra.shareforhelp.presentation.challenge.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ChallengeRowDetailsView_ViewBinding implements Unbinder {
  private ChallengeRowDetailsView target;

  @UiThread
  public ChallengeRowDetailsView_ViewBinding(ChallengeRowDetailsView target) {
    // init inflates the layout into the view itself, so the view is its own search root.
    this(target, target);
  }

  @UiThread
  public ChallengeRowDetailsView_ViewBinding(ChallengeRowDetailsView target, View source) {
    this.target = target;

    // Each lookup checks that the view exists and has the stated type; the quoted string names the
    // field in the error raised when it doesn't.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvVideoNumber = Utils.findRequiredViewAsType(source, R.id.tvVideoNumber, "field 'tvVideoNumber'", TextView.class);
    target.tvViewsNumber = Utils.findRequiredViewAsType(source, R.id.tvViewsNumber, "field 'tvViewsNumber'", TextView.class);
    target.tvDeadlineToGo = Utils.findRequiredViewAsType(source, R.id.tvDeadlineToGo, "field 'tvDeadlineToGo'", TextView.class);
    target.tvEarnedNumber = Utils.findRequiredViewAsType(source, R.id.tvEarnedNumber, "field 'tvEarnedNumber'", TextView.class);
    target.tvEarnedText = Utils.findRequiredViewAsType(source, R.id.tvEarnedText, "field 'tvEarnedText'", TextView.class);
    target.tvGoalPercent = Utils.findRequiredViewAsType(source, R.id.tvGoalPercent, "field 'tvGoalPercent'", TextView.class);
    target.tvDeadlineText = Utils.findRequiredViewAsType(source, R.id.tvDeadlineText, "field 'tvDeadlineText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeRowDetailsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view's fields are null, so calling setData on the view would fail.
    target.progressBar = null;
    target.tvVideoNumber = null;
    target.tvViewsNumber = null;
    target.tvDeadlineToGo = null;
    target.tvEarnedNumber = null;
    target.tvEarnedText = null;
    target.tvGoalPercent = null;
    target.tvDeadlineText = null;
  }
}
