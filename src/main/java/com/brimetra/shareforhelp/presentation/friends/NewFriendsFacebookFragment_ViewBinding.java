/*
 * Connects NewFriendsFacebookFragment to its inflated layout when ButterKnife.bind is called. The
 * constructor looks up the three views by id, failing if one is absent, and routes clicks on
 * btnInviteFacebook to finalizeFlow. unbind clears those fields and the listener, and a second
 * unbind throws.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class NewFriendsFacebookFragment_ViewBinding implements Unbinder {
  private NewFriendsFacebookFragment target;

  /**
   * Holds the invite button so unbind can detach its click listener.
   */
  private View view2131230781;

  @UiThread
  public NewFriendsFacebookFragment_ViewBinding(final NewFriendsFacebookFragment target,
      View source) {
    this.target = target;

    View view;
    target.shareContainer = Utils.findRequiredView(source, R.id.shareContainer, "field 'shareContainer'");
    target.fbContainer = Utils.findRequiredView(source, R.id.fbContainer, "field 'fbContainer'");
    target.tvNowWe = Utils.findRequiredViewAsType(source, R.id.nowWeWillOpenFacebook, "field 'tvNowWe'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnInviteFacebook, "method 'finalizeFlow'");
    view2131230781 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap leads to
    // one finalizeFlow call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finalizeFlow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsFacebookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareContainer = null;
    target.fbContainer = null;
    target.tvNowWe = null;

    view2131230781.setOnClickListener(null);
    view2131230781 = null;
  }
}
