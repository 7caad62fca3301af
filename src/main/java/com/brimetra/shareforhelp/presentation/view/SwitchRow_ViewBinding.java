/*
 * Binds SwitchRow's switch and label by id and routes the switch's checked changes to
 * onStateChanged. The switch view is also saved in a field so unbind can remove that listener.
 * unbind nulls both fields and throws if called twice.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class SwitchRow_ViewBinding implements Unbinder {
  private SwitchRow target;

  private View view2131230726;

  @UiThread
  public SwitchRow_ViewBinding(SwitchRow target) {
    this(target, target);
  }

  @UiThread
  public SwitchRow_ViewBinding(final SwitchRow target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. castView then throws if the view is not a
    // Switch.
    view = Utils.findRequiredView(source, R.id.aSwitch, "field 'aSwitch' and method 'onStateChanged'");
    target.aSwitch = Utils.castView(view, R.id.aSwitch, "field 'aSwitch'", Switch.class);
    view2131230726 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new value p1 is dropped, because onStateChanged reads isChecked itself and gets the
        // same value.
        target.onStateChanged();
      }
    });
    target.label = Utils.findRequiredViewAsType(source, R.id.switchLabel, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first. The listener is still removed afterwards through the saved
    // view2131230726, which stays reachable after aSwitch is cleared.
    target.aSwitch = null;
    target.label = null;

    ((CompoundButton) view2131230726).setOnCheckedChangeListener(null);
    view2131230726 = null;
  }
}
