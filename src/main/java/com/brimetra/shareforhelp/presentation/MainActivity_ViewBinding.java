/*
 * Connects MainActivity's view fields to views in its window. Construction fills all four fields
 * at once. unbind() nulls them and drops the target, so the binding no longer reaches the activity
 * or its views. unbind() may run only once per instance.
 */
package com.brimetra.shareforhelp.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.MenuHolder;

/**
 * ButterKnife.bind(this) in MainActivity.onCreate resolves to this class with the window's decor
 * view as the source. It assigns the bottom menu, the action bar and the two loading texts.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view spans the whole window, so the activity's layout must already be set.
    // Otherwise the lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field description, when the id is
    // missing or the view has another type. A layout change therefore fails here rather than
    // leaving a null field.
    target.menuHolder = Utils.findRequiredViewAsType(source, R.id.main_menu_holder, "field 'menuHolder'", MenuHolder.class);
    target.actionBarHolder = Utils.findRequiredViewAsType(source, R.id.actionBarHolder, "field 'actionBarHolder'", ActionBar.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    target.tvMotivation = Utils.findRequiredViewAsType(source, R.id.tvMotivation, "field 'tvMotivation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuHolder = null;
    target.actionBarHolder = null;
    target.tvLoading = null;
    target.tvMotivation = null;
  }
}
