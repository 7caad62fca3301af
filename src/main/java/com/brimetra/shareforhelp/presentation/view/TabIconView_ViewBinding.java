/*
 * Looks up TabIconView's tabIcon ImageView and tabText TextView, which setIconUrl, setText and
 * setToAngle then use, and throws here if either is missing or mistyped. unbind nulls both fields
 * once and throws on a repeat call.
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

public class TabIconView_ViewBinding implements Unbinder {
  private TabIconView target;

  @UiThread
  public TabIconView_ViewBinding(TabIconView target) {
    // The view itself is the search root, as it inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public TabIconView_ViewBinding(TabIconView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.tabIcon, "field 'imageView'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tabText, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabIconView target = this.target;
    // A null target marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.text = null;
  }
}
