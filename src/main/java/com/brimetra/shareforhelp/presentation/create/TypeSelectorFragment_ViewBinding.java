/*
 * Binds TypeSelectorFragment's view fields to its layout. Taps on the currency row go to
 * showCurrencyDialog and taps on layoutBarion go to barionClick, both through debounced listeners.
 * unbind can run once: it clears those fields and removes both listeners.
 */
package com.brimetra.shareforhelp.presentation.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class TypeSelectorFragment_ViewBinding implements Unbinder {
  private TypeSelectorFragment target;

  private View currencyWrapperView;
  private View layoutBarionView;

  @UiThread
  public TypeSelectorFragment_ViewBinding(final TypeSelectorFragment target, View source) {
    this.target = target;

    View view;
    target.typeTitle = Utils.findRequiredViewAsType(source, R.id.typeTitle, "field 'typeTitle'", TextView.class);
    target.typeSubTitle = Utils.findRequiredViewAsType(source, R.id.typeSubTitle, "field 'typeSubTitle'", TextView.class);
    target.typeDescription = Utils.findRequiredViewAsType(source, R.id.typeDescription, "field 'typeDescription'", TextView.class);
    target.videoCount = Utils.findRequiredViewAsType(source, R.id.videoCount, "field 'videoCount'", TextView.class);
    target.videoUploadMeaning = Utils.findRequiredViewAsType(source, R.id.videoUploadMeaning, "field 'videoUploadMeaning'", TextView.class);
    target.donation = Utils.findRequiredViewAsType(source, R.id.donation, "field 'donation'", EditText.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
    // currencyWrapper is both a field and a click target, so a single lookup serves both.
    view = Utils.findRequiredView(source, R.id.currencyWrapper, "field 'currencyWrapper' and method 'showCurrencyDialog'");
    target.currencyWrapper = view;
    currencyWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCurrencyDialog();
      }
    });
    // The layoutBarion view must exist in the layout for every type, even though only the donation
    // type shows it. The lookup throws if it is missing.
    view = Utils.findRequiredView(source, R.id.layoutBarion, "method 'barionClick'");
    layoutBarionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.barionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeSelectorFragment target = this.target;
    // Because target is nulled right after this check, calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTitle = null;
    target.typeSubTitle = null;
    target.typeDescription = null;
    target.videoCount = null;
    target.videoUploadMeaning = null;
    target.donation = null;
    target.currency = null;
    target.currencyWrapper = null;

    // Both listeners capture the fragment, so they are detached before the view references are
    // dropped.
    currencyWrapperView.setOnClickListener(null);
    currencyWrapperView = null;
    layoutBarionView.setOnClickListener(null);
    layoutBarionView = null;
  }
}
