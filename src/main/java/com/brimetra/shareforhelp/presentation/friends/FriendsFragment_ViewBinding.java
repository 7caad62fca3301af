/*
 * Connects FriendsFragment to its layout. The constructor looks up seven views into the fragment's
 * fields and wires four clickable views to its Facebook sync, contacts sync, add-friend and
 * send-invitations methods. unbind undoes both steps. Every lookup is required, so the layout must
 * contain each id.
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

public class FriendsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call finds it null and throws.
   */
  private FriendsFragment target;

  /**
   * The clicked views are kept only so that unbind can detach their listeners.
   */
  private View view15f8;

  private View view15fb;

  private View view1935;

  private View view1512;

  @UiThread
  public FriendsFragment_ViewBinding(final FriendsFragment target, View source) {
    this.target = target;

    View view;
    target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.rvFriendList, "field 'rvFriendList'", RecyclerView.class);
    target.ivSelected1 = Utils.findRequiredViewAsType(source, R.id.ivSelected1, "field 'ivSelected1'", CircleImageView.class);
    target.ivSelected2 = Utils.findRequiredViewAsType(source, R.id.ivSelected2, "field 'ivSelected2'", CircleImageView.class);
    target.ivSelected3 = Utils.findRequiredViewAsType(source, R.id.ivSelected3, "field 'ivSelected3'", CircleImageView.class);
    target.etSearchFriends = Utils.findRequiredViewAsType(source, R.id.etSearchFriends, "field 'etSearchFriends'", EditText.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ivEmptyFriends, "field 'emptyView'");
    target.inviteBar = Utils.findRequiredView(source, R.id.inviteBar, "field 'inviteBar'");
    view = Utils.findRequiredView(source, R.id.miSyncFacebook, "method 'syncFacebookFriends'");
    view15f8 = view;
    // Each listener is a DebouncingOnClickListener whose doClick calls the matching fragment
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncFacebookFriends();
      }
    });
    view = Utils.findRequiredView(source, R.id.miSyncContacts, "method 'syncContacts'");
    view15fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.miAddFriend, "method 'addFriendManually'");
    view1935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriendManually();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendInvitations, "method 'sendInvitations'");
    view1512 = view;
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
    FriendsFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind fail here instead of touching
    // views that have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFriendList = null;
    target.ivSelected1 = null;
    target.ivSelected2 = null;
    target.ivSelected3 = null;
    target.etSearchFriends = null;
    target.emptyView = null;
    target.inviteBar = null;

    view15f8.setOnClickListener(null);
    view15f8 = null;
    view15fb.setOnClickListener(null);
    view15fb = null;
    view1935.setOnClickListener(null);
    view1935 = null;
    view1512.setOnClickListener(null);
    view1512 = null;
  }
}
