/*
 * Connects LibraryPageFragment's annotated fields and click handler to the views of its layout,
 * and undoes the link in unbind. The constructor looks up both views by id and fails if either is
 * missing or of the wrong type. Clicks on the add button reach onFabClicked through a debouncing
 * listener. unbind nulls the fragment's fields and removes that listener, and it may run only
 * once.
 */
package com.brimetra.shareforhelp.presentation.library;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class LibraryPageFragment_ViewBinding implements Unbinder {
  private LibraryPageFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's own field has been
   * cleared.
   */
  private View fabAddVideoView;

  @UiThread
  public LibraryPageFragment_ViewBinding(final LibraryPageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fabAddVideo, "field 'fabAddVideo' and method 'onFabClicked'");
    target.fabAddVideo = Utils.castView(view, R.id.fabAddVideo, "field 'fabAddVideo'", FloatingActionButton.class);
    fabAddVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    target.postedVideos = Utils.findRequiredViewAsType(source, R.id.listView, "field 'postedVideos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryPageFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAddVideo = null;
    target.postedVideos = null;

    fabAddVideoView.setOnClickListener(null);
    fabAddVideoView = null;
  }
}
