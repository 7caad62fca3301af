/*
 * Connects LabelStaticView's three text fields to child views and clears them again; a constructor
 * fills all three, and unbind() nulls them once.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * ButterKnife.bind(this) in LabelStaticView.init resolves to this class. It binds the three text
 * lines of label_static_view.
 */
public class LabelStaticView_ViewBinding implements Unbinder {
  private LabelStaticView target;

  @UiThread
  public LabelStaticView_ViewBinding(LabelStaticView target) {
    // The view itself is the search root, so label, info and info2 must already be inflated into
    // it, or a required lookup throws.
    this(target, target);
  }

  @UiThread
  public LabelStaticView_ViewBinding(LabelStaticView target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelStaticView target = this.target;
    // Calling unbind() twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means this binding keeps no reference to the view afterwards.
    this.target = null;

    target.label = null;
    target.info = null;
    target.info2 = null;
  }
}
