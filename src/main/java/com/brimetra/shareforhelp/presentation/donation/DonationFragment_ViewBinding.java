/*
 * Links DonationFragment's amount field and donate button to its view. unbind() then clears the
 * field and the button's listener, so neither keeps a reference to the fragment.
 */
package com.brimetra.shareforhelp.presentation.donation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * Binds the amount field of DonationFragment and sends taps on btnDonate to donate().
 */
public class DonationFragment_ViewBinding implements Unbinder {
  private DonationFragment target;

  /**
   * Kept apart from the fragment's fields so unbind() can still remove the listener from the
   * button.
   */
  private View btnDonateView;

  @UiThread
  public DonationFragment_ViewBinding(final DonationFragment target, View source) {
    this.target = target;

    View view;
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDonate, "method 'donate'");
    btnDonateView = view;
    // The debouncing listener drops a rapid repeat tap, so one quick double tap does not call
    // donate() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DonationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAmount = null;

    btnDonateView.setOnClickListener(null);
    btnDonateView = null;
  }
}
