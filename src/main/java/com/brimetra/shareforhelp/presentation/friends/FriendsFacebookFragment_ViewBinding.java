/*
 * Binds FriendsFacebookFragment's view fields and its send-invitations click. The constructor
 * looks up each required view in the inflated layout, assigns it to the fragment and attaches a
 * click listener to the send button. unbind clears those fields and the listener. It must follow
 * the constructor and may run once: a second call throws.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendsFacebookFragment_ViewBinding implements Unbinder {
  private FriendsFacebookFragment target;

  /**
   * Keeps the button so unbind can detach its listener.
   */
  private View view2131230796;

  @UiThread
  public FriendsFacebookFragment_ViewBinding(final FriendsFacebookFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.rvFriendList, "field 'rvFriendList'", RecyclerView.class);
    target.ivSelected1 = Utils.findRequiredViewAsType(source, R.id.ivSelected1, "field 'ivSelected1'", CircleImageView.class);
    target.ivSelected2 = Utils.findRequiredViewAsType(source, R.id.ivSelected2, "field 'ivSelected2'", CircleImageView.class);
    target.ivSelected3 = Utils.findRequiredViewAsType(source, R.id.ivSelected3, "field 'ivSelected3'", CircleImageView.class);
    target.etSearchFriends = Utils.findRequiredViewAsType(source, R.id.etSearchFriends, "field 'etSearchFriends'", EditText.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ivEmptyFriends, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.btnSendInvitations, "method 'sendInvitations'");
    view2131230796 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls sendInvitations once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendInvitations();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsFacebookFragment target = this.target;
    // target is cleared before the fields, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFriendList = null;
    target.ivSelected1 = null;
    target.ivSelected2 = null;
    target.ivSelected3 = null;
    target.etSearchFriends = null;
    target.emptyView = null;

    // Removing the listener stops the button from holding a reference to the fragment.
    view2131230796.setOnClickListener(null);
    view2131230796 = null;
  }
}
