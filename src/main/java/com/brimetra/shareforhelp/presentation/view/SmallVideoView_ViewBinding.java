/*
 * Binds SmallVideoView's single thumbnail field by id and throws if the ImageView is missing or of
 * another type. unbind nulls that field once and throws on a second call.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class SmallVideoView_ViewBinding implements Unbinder {
  private SmallVideoView target;

  @UiThread
  public SmallVideoView_ViewBinding(SmallVideoView target) {
    // The view is its own search root, because it inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public SmallVideoView_ViewBinding(SmallVideoView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.ivVideoThumbnail, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoView target = this.target;
    // target doubles as the bound flag, so null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
