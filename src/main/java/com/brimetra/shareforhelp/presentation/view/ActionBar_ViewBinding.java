/*
 * Wires ActionBar's annotated fields to views found under a source view and attaches the
 * back-button click handler; unbind undoes all of it. The one-argument constructor uses the
 * ActionBar itself as the source view.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ActionBar_ViewBinding implements Unbinder {
  private ActionBar target;

  private View backButtonView;

  @UiThread
  public ActionBar_ViewBinding(ActionBar target) {
    this(target, target);
  }

  @UiThread
  public ActionBar_ViewBinding(final ActionBar target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.actionBarContainer, "field 'container'");
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBarTitle, "field 'actionBarTitle'", TextView.class);
    // findRequiredView throws if the id is absent from the inflated layout. The view is also kept
    // in backButtonView so unbind can detach its listener after the field is nulled.
    View view = Utils.findRequiredView(source, R.id.backButton, "field 'backButton' and method 'onMenuItemClick'");
    target.backButton = view;
    backButtonView = view;
    // The debouncing wrapper suppresses rapid repeat taps before calling onMenuItemClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMenuItemClick(view);
      }
    });
    target.actionBarLogo = Utils.findRequiredView(source, R.id.actionBarLogo, "field 'actionBarLogo'");
    target.buttonsProfile = Utils.findRequiredView(source, R.id.buttonProfile, "field 'buttonsProfile'");
    target.s4hLogo = Utils.findRequiredView(source, R.id.s4hlogo, "field 's4hLogo'");
    target.ivHelpLeft = Utils.findRequiredViewAsType(source, R.id.ivHelpLeft, "field 'ivHelpLeft'", ImageView.class);
    target.ivHelpRight = Utils.findRequiredViewAsType(source, R.id.ivHelpRight, "field 'ivHelpRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionBar target = this.target;
    // A second unbind throws instead of passing silently. Nulling target first is what marks the
    // bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.actionBarTitle = null;
    target.backButton = null;
    target.actionBarLogo = null;
    target.buttonsProfile = null;
    target.s4hLogo = null;
    target.ivHelpLeft = null;
    target.ivHelpRight = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
