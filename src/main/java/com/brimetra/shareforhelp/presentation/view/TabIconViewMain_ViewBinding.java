/*
 * Binds the imageView and text fields of a TabIconViewMain to the tabIcon and tabText ids, and
 * throws if either view is missing or of another type. unbind nulls both fields once and throws on
 * a second call.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class TabIconViewMain_ViewBinding implements Unbinder {
  private TabIconViewMain target;

  @UiThread
  public TabIconViewMain_ViewBinding(TabIconViewMain target) {
    // The view itself is the search root for the children it inflated.
    this(target, target);
  }

  @UiThread
  public TabIconViewMain_ViewBinding(TabIconViewMain target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.tabIcon, "field 'imageView'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tabText, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabIconViewMain target = this.target;
    // A null target means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.text = null;
  }
}
