/*
 * Binds a ChallengeActionView to the views it inflated into itself. The one-argument constructor
 * uses the view as both target and source. The other finds the image, name, button, two layouts
 * and done label inside source. unbind sets those fields to null and throws if it is called a
 * second time.
 */
package com.brimetra.shareforhelp.presentation.challenge.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChallengeActionView_ViewBinding implements Unbinder {
  private ChallengeActionView target;

  @UiThread
  public ChallengeActionView_ViewBinding(ChallengeActionView target) {
    // init inflates the layout into the view itself, so the view searches its own children.
    this(target, target);
  }

  @UiThread
  public ChallengeActionView_ViewBinding(ChallengeActionView target, View source) {
    this.target = target;

    target.ivChallengerImage = Utils.findRequiredViewAsType(source, R.id.ivChallengerImage, "field 'ivChallengerImage'", CircleImageView.class);
    target.tvChallengerName = Utils.findRequiredViewAsType(source, R.id.tvChallengerName, "field 'tvChallengerName'", TextView.class);
    target.btnChallengeAction = Utils.findRequiredViewAsType(source, R.id.btnChallengeAction, "field 'btnChallengeAction'", Button.class);
    // These two are looked up without a type, since ChallengeActionView only changes their
    // visibility.
    target.layoutChallenger = Utils.findRequiredView(source, R.id.layoutChallenger, "field 'layoutChallenger'");
    target.layoutActions = Utils.findRequiredView(source, R.id.layoutActions, "field 'layoutActions'");
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeActionView target = this.target;
    // Target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivChallengerImage = null;
    target.tvChallengerName = null;
    target.btnChallengeAction = null;
    target.layoutChallenger = null;
    target.layoutActions = null;
    target.tvDone = null;
  }
}
