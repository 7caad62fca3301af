/*
 * Looks up the TextView with id textView under the source view, stores it in the target's text
 * field, and clears it again in unbind.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class CustomButton_ViewBinding implements Unbinder {
  private CustomButton target;

  @UiThread
  public CustomButton_ViewBinding(CustomButton target) {
    this(target, target);
  }

  @UiThread
  public CustomButton_ViewBinding(CustomButton target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.textView, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomButton target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
