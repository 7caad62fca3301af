/*
 * Binds the RecyclerView with id rvVideoList into the fragment's rvList field and clears it again
 * on unbind. Each binding can be unbound only once.
 */
package com.brimetra.shareforhelp.presentation.favorites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class VideoFavoritesFragment_ViewBinding implements Unbinder {
  private VideoFavoritesFragment target;

  @UiThread
  public VideoFavoritesFragment_ViewBinding(VideoFavoritesFragment target, View source) {
    this.target = target;

    // The "Required" lookup throws if the view is missing from the layout or is not a
    // RecyclerView, naming the field in the message.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvVideoList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFavoritesFragment target = this.target;
    // A second unbind call throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
