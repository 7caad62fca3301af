/*
 * Connects VideoUploadFragment's player, description field and upload button to the inflated
 * layout, and later undoes it. The constructor looks up each required view by id and assigns it to
 * the fragment, and routes button clicks through a debouncing listener to uploadVideo. unbind
 * clears the same fields and the listener, and works once per binding.
 */
package com.brimetra.shareforhelp.presentation.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.brimetra.shareforhelp.R;

public class VideoUploadFragment_ViewBinding implements Unbinder {
  private VideoUploadFragment target;

  private View btnUploadVideoView;

  @UiThread
  public VideoUploadFragment_ViewBinding(final VideoUploadFragment target, View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", EasyVideoPlayer.class);
    target.etDescriptionVideo = Utils.findRequiredViewAsType(source, R.id.etDescriptionVideo, "field 'etDescriptionVideo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnUploadVideo, "method 'uploadVideo'");
    // Kept so that unbind can detach the click listener later.
    btnUploadVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoUploadFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.etDescriptionVideo = null;

    btnUploadVideoView.setOnClickListener(null);
    btnUploadVideoView = null;
  }
}
