/*
 * Fills FavLikeView's four count TextViews from views found by id, and unbind sets them back to
 * null. Each instance can be unbound only once.
 */
package com.brimetra.shareforhelp.presentation.me.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class FavLikeView_ViewBinding implements Unbinder {
  private FavLikeView target;

  @UiThread
  public FavLikeView_ViewBinding(FavLikeView target) {
    // The view serves as its own source, since FavLikeView inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public FavLikeView_ViewBinding(FavLikeView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or is not a TextView, so a layout
    // change stops construction instead of leaving a null field.
    target.tvFavNumberChallenge = Utils.findRequiredViewAsType(source, R.id.tvFavNumberChallenge, "field 'tvFavNumberChallenge'", TextView.class);
    target.tvFavNumberVideo = Utils.findRequiredViewAsType(source, R.id.tvFavNumberVideo, "field 'tvFavNumberVideo'", TextView.class);
    target.tvLikeNumberChallenge = Utils.findRequiredViewAsType(source, R.id.tvLikeNumberChallenge, "field 'tvLikeNumberChallenge'", TextView.class);
    target.tvLikeNumberVideo = Utils.findRequiredViewAsType(source, R.id.tvLikeNumberVideo, "field 'tvLikeNumberVideo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavLikeView target = this.target;
    // target is cleared before the fields, so a second call hits this guard instead of clearing
    // them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFavNumberChallenge = null;
    target.tvFavNumberVideo = null;
    target.tvLikeNumberChallenge = null;
    target.tvLikeNumberVideo = null;
  }
}
