/*
 * Binds the NgoCompanyView fields to views found by id under a source view, and clears them again
 * on unbind. Every lookup is required, so a missing id or a view of the wrong type fails at bind
 * time with a message naming the field. The one-argument constructor uses the target itself as the
 * source, so a view can bind against its own inflated children.
 */
package com.brimetra.shareforhelp.presentation.challenge.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.ChallengeStateView;

public class NgoCompanyView_ViewBinding implements Unbinder {
  private NgoCompanyView target;

  @UiThread
  public NgoCompanyView_ViewBinding(NgoCompanyView target) {
    this(target, target);
  }

  @UiThread
  public NgoCompanyView_ViewBinding(NgoCompanyView target, View source) {
    this.target = target;

    target.ngoImage = Utils.findRequiredViewAsType(source, R.id.ngoImage, "field 'ngoImage'", ImageView.class);
    target.companyImage = Utils.findRequiredViewAsType(source, R.id.companyImage, "field 'companyImage'", ImageView.class);
    target.challengeStateView = Utils.findRequiredViewAsType(source, R.id.challengeStateView, "field 'challengeStateView'", ChallengeStateView.class);
    // 'with' and 'layoutOwnerName' are fetched with findRequiredView and no type check, matching
    // their plain View field types.
    target.with = Utils.findRequiredView(source, R.id.with, "field 'with'");
    target.companyImageRect = Utils.findRequiredViewAsType(source, R.id.companyImageRect, "field 'companyImageRect'", ImageView.class);
    target.ngoImageRect = Utils.findRequiredViewAsType(source, R.id.ngoImageRect, "field 'ngoImageRect'", ImageView.class);
    target.layoutOwnerName = Utils.findRequiredView(source, R.id.layoutOwnerName, "field 'layoutOwnerName'");
    target.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.tvOwnerName, "field 'tvOwnerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NgoCompanyView target = this.target;
    // Unbinding works once only: the target reference is cleared first, so a second call finds
    // null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the view references the target holds. Any use of those fields
    // after unbind would meet null.
    target.ngoImage = null;
    target.companyImage = null;
    target.challengeStateView = null;
    target.with = null;
    target.companyImageRect = null;
    target.ngoImageRect = null;
    target.layoutOwnerName = null;
    target.tvOwnerName = null;
  }
}
