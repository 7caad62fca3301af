/*
 * Wires AddFriendFragment's four views and its add button when the view is bound, and undoes this
 * in unbind(). The fields are nulled and the button's listener is removed, so the view tree no
 * longer reaches the fragment. Each instance is bound once and unbound once.
 */
package com.brimetra.shareforhelp.presentation.friends.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * Binds the invite fields, the user search field and the result list of AddFriendFragment, and
 * sends taps on btnAdd to addFriend().
 */
public class AddFriendFragment_ViewBinding implements Unbinder {
  private AddFriendFragment target;

  private View btnAddView;

  @UiThread
  public AddFriendFragment_ViewBinding(final AddFriendFragment target, View source) {
    this.target = target;

    View view;
    // All four lookups are required, so the layout must contain etName, etEmail, etSearchUser and
    // rvUserList. A missing one throws before the button is wired.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etSearchUser = Utils.findRequiredViewAsType(source, R.id.etSearchUser, "field 'etSearchUser'", EditText.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'addFriend'");
    btnAddView = view;
    // addFriend() is reached through a debouncing listener, which drops a tap that follows the
    // previous one too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etEmail = null;
    target.etSearchUser = null;
    target.rvUserList = null;

    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
