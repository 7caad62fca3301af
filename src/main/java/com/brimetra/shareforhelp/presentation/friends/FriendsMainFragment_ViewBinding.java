/*
 * Wires FriendsMainFragment's btnInviteApp and btnInviteFacebook views to goToAppInvite and
 * goToFacebookInvite through debouncing listeners; unbind detaches both listeners and releases the
 * views.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class FriendsMainFragment_ViewBinding implements Unbinder {
  private FriendsMainFragment target;

  private View view16b2;

  private View view16b1;

  @UiThread
  public FriendsMainFragment_ViewBinding(final FriendsMainFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups are required, so the layout must contain each id.
    view = Utils.findRequiredView(source, R.id.btnInviteApp, "method 'goToAppInvite'");
    view16b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAppInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInviteFacebook, "method 'goToFacebookInvite'");
    view16b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFacebookInvite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsMainFragment target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view16b2.setOnClickListener(null);
    view16b2 = null;
    view16b1.setOnClickListener(null);
    view16b1 = null;
  }
}
