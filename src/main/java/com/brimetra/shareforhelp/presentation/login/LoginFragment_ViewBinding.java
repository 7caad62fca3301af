/*
 * Connects a LoginFragment's inflated layout to the fragment's view fields and click handlers, and
 * later undoes that wiring. The constructor looks up each required view under the given root and
 * stores it in a fragment field, a private view field, or both. It gives each stored view a
 * debouncing click listener that calls a fragment method. Several views lead to the same handler:
 * three each for fbLogin, gLogin and loginWithLinkedin, and two for register. unbind may run only
 * once after construction; it clears the fragment fields and removes every listener the
 * constructor set.
 */
package com.brimetra.shareforhelp.presentation.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and a second unbind call detects that and
   * throws.
   */
  private LoginFragment target;

  /**
   * Each private View field holds a view that received a click listener, so unbind can remove the
   * listener even from views the fragment has no field for.
   */
  private View view2131230905;

  private View view2131230920;

  private View view2131231000;

  private View view2131230912;

  private View view2131231129;

  private View view2131231130;

  private View view2131230782;

  private View view2131230998;

  private View view2131230999;

  private View view2131230903;

  private View view2131230904;

  private View view2131230918;

  private View view2131230919;

  /**
   * Must run on the UI thread with source as the root of the login layout. Every lookup is
   * required: a missing id or a view of the wrong type throws, and the quoted field and method
   * description goes into the error message. The layout must therefore contain all of these ids.
   */
  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // email and password only get field bindings; they have no click handler here.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
    // The view is found untyped and cast separately, because the untyped reference is also kept
    // for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.fbLoginText, "field 'fbLoginText' and method 'fbLogin'");
    target.fbLoginText = Utils.castView(view, R.id.fbLoginText, "field 'fbLoginText'", TextView.class);
    view2131230905 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // dispatched, so a fast double tap calls fbLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fbLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.gLoginText, "field 'gLoginText' and method 'gLogin'");
    target.gLoginText = Utils.castView(view, R.id.gLoginText, "field 'gLoginText'", TextView.class);
    view2131230920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedinLoginText, "field 'linkedinLoginText' and method 'loginWithLinkedin'");
    target.linkedinLoginText = Utils.castView(view, R.id.linkedinLoginText, "field 'linkedinLoginText'", TextView.class);
    view2131231000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithLinkedin();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPassword, "field 'forgotPassword' and method 'forgotPassword'");
    target.forgotPassword = Utils.castView(view, R.id.forgotPassword, "field 'forgotPassword'", TextView.class);
    view2131230912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'register'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
    view2131231129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    // register2 is a second entry point to the same register handler as register.
    view = Utils.findRequiredView(source, R.id.register2, "field 'register2' and method 'register'");
    target.register2 = Utils.castView(view, R.id.register2, "field 'register2'", TextView.class);
    view2131231130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", TextView.class);
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // linkedinLogin and its container, and likewise the fb and g views and containers below, get
    // no fragment field, only a click listener.
    view = Utils.findRequiredView(source, R.id.linkedinLogin, "method 'loginWithLinkedin'");
    view2131230998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithLinkedin();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedinLoginContainer, "method 'loginWithLinkedin'");
    view2131230999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithLinkedin();
      }
    });
    view = Utils.findRequiredView(source, R.id.fbLogin, "method 'fbLogin'");
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fbLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.fbLoginContainer, "method 'fbLogin'");
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fbLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.gLogin, "method 'gLogin'");
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.gLoginContainer, "method 'gLogin'");
    view2131230919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gLogin();
      }
    });
  }

  /**
   * The order matters. target is cleared first so a repeated call fails fast. Next the fragment's
   * fields are nulled, then every listener is detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.password = null;
    target.fbLoginText = null;
    target.gLoginText = null;
    target.linkedinLoginText = null;
    target.forgotPassword = null;
    target.register = null;
    target.register2 = null;
    target.btnLogin = null;

    // Each anonymous listener captures target, so a view that outlived the fragment would keep the
    // fragment reachable until its listener is removed.
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230920.setOnClickListener(null);
    view2131230920 = null;
    view2131231000.setOnClickListener(null);
    view2131231000 = null;
    view2131230912.setOnClickListener(null);
    view2131230912 = null;
    view2131231129.setOnClickListener(null);
    view2131231129 = null;
    view2131231130.setOnClickListener(null);
    view2131231130 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
    view2131230998.setOnClickListener(null);
    view2131230998 = null;
    view2131230999.setOnClickListener(null);
    view2131230999 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
  }
}
