/*
 * Ties ForgotPasswordFragment's e-mail field and OK button to its view. unbind() clears the field,
 * detaches the click listener and drops the fragment, and it may run only once.
 */
package com.brimetra.shareforhelp.presentation.forgorpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * Binds the email field of ForgotPasswordFragment and sends taps on btnOk to sendEmail().
 */
public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  /**
   * Held so unbind() can detach the listener, which captures the fragment.
   */
  private View btnOkView;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not an EditText, throws IllegalStateException here, with the
    // quoted description in the message.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'sendEmail'");
    btnOkView = view;
    // Quick repeat taps are filtered out, so a fast double tap calls sendEmail() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
