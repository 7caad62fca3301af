/*
 * Binds the three text views into ContactUsFragment's fields and routes the topic and send buttons
 * to selectType and sendReport. Each lookup throws if source has no view with its id. unbind
 * clears the fragment's fields and both listeners, and throws if called a second time.
 */
package com.brimetra.shareforhelp.presentation.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
  private ContactUsFragment target;

  private View view2131230794;

  private View view2131230778;

  @UiThread
  public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
    this.target = target;

    View view;
    // The fragment's fields are package-private, so the binding can assign them directly.
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    target.tvSelectContactUsType = Utils.findRequiredViewAsType(source, R.id.tvSelectContactUsType, "field 'tvSelectContactUsType'", TextView.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.etSubject, "field 'etSubject'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSelectReportType, "method 'selectType'");
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContactUsSend, "method 'sendReport'");
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the fragment reachable to clear its fields after this.target is nulled.
    ContactUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views that belong to a discarded layout.
    target.etMessage = null;
    target.tvSelectContactUsType = null;
    target.etSubject = null;

    // Removing the listeners stops these views from calling into the fragment after unbind.
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
  }
}
