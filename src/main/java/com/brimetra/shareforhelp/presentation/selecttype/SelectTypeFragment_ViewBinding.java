/*
 * Connects the four clickable views of SelectTypeFragment's layout to its handlers and removes
 * that wiring again. The constructor looks up each view by id, keeps it in a field so unbind can
 * reach it, and attaches a debouncing listener that forwards the click to the fragment. unbind
 * works once; a second call throws because target is already null.
 */
package com.brimetra.shareforhelp.presentation.selecttype;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class SelectTypeFragment_ViewBinding implements Unbinder {
  private SelectTypeFragment target;

  private View view2131231275;

  private View view2131231269;

  private View view2131231271;

  private View view2131230789;

  @UiThread
  public SelectTypeFragment_ViewBinding(final SelectTypeFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the handler in the error raised when source has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.typeUser, "method 'userSelected'");
    view2131231275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.typeCompany, "method 'companySelected'");
    view2131231269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.companySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.typeNGO, "method 'ngoSelected'");
    view2131231271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ngoSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReg, "method 'registration'");
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registration();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous listeners that hold target, so taps on views that
    // outlive the fragment no longer reach it.
    view2131231275.setOnClickListener(null);
    view2131231275 = null;
    view2131231269.setOnClickListener(null);
    view2131231269 = null;
    view2131231271.setOnClickListener(null);
    view2131231271 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
  }
}
