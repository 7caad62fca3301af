/*
 * Looks up the challenge list fragment's RecyclerView and picker from its inflated layout, and
 * nulls them again in unbind. A second unbind call throws.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.wefika.horizontalpicker.HorizontalPicker;

public class ChallengeListFragment_ViewBinding implements Unbinder {
  private ChallengeListFragment target;

  @UiThread
  public ChallengeListFragment_ViewBinding(ChallengeListFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, when the fragment's view is bound.
    target.listView = Utils.findRequiredViewAsType(source, R.id.challengeList, "field 'listView'", RecyclerView.class);
    target.wheelPicker = Utils.findRequiredViewAsType(source, R.id.wheelPicker, "field 'wheelPicker'", HorizontalPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeListFragment target = this.target;
    // The target is cleared before the fields, so any later call lands in this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.wheelPicker = null;
  }
}
