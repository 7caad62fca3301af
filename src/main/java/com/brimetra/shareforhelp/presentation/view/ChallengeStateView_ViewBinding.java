/*
 * Binds ChallengeStateView's image and message fields to views under a source view and nulls them
 * in unbind. Binding throws if either id is missing or has the wrong type.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ChallengeStateView_ViewBinding implements Unbinder {
  private ChallengeStateView target;

  @UiThread
  public ChallengeStateView_ViewBinding(ChallengeStateView target) {
    this(target, target);
  }

  @UiThread
  public ChallengeStateView_ViewBinding(ChallengeStateView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.challengeStateImage, "field 'image'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.challengeStateMessage, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeStateView target = this.target;
    // Clearing target before the fields makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.message = null;
  }
}
