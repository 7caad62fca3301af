/*
 * Connects SplashActivity's version field to its view and detaches it again: a constructor fills
 * the field once, and unbind() clears both the field and this object's reference to the activity.
 */
package com.brimetra.shareforhelp.presentation.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * Binds SplashActivity.version, searched for in the window's decor view.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The search root is the decor view, so setContentView must already have run; otherwise the
    // required lookup for R.id.version throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind() call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
  }
}
