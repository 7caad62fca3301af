/*
 * Finds the six views of the video detail layout by id, assigns them to VideoDetailedFragment's
 * fields, and sets them back to null on unbind. A missing id, or a typed view of another class,
 * makes construction fail, and the error names the field. A second unbind throws because target is
 * already null.
 */
package com.brimetra.shareforhelp.presentation.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.challenge.view.NgoCompanyView;
import com.brimetra.shareforhelp.presentation.view.ActionMenuHolder;

public class VideoDetailedFragment_ViewBinding implements Unbinder {
  private VideoDetailedFragment target;

  @UiThread
  public VideoDetailedFragment_ViewBinding(VideoDetailedFragment target, View source) {
    this.target = target;

    target.postedVideos = Utils.findRequiredViewAsType(source, R.id.postedVideos, "field 'postedVideos'", RecyclerView.class);
    target.ngoCompanyView = Utils.findRequiredViewAsType(source, R.id.ngoCompanyView, "field 'ngoCompanyView'", NgoCompanyView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // Looked up as a plain View, so only its presence is checked.
    target.playvideo = Utils.findRequiredView(source, R.id.playvideo, "field 'playvideo'");
    // The id actionMenuView fills the field actionMenuHolder; the two names differ, so a rename on
    // either side must keep them matched.
    target.actionMenuHolder = Utils.findRequiredViewAsType(source, R.id.actionMenuView, "field 'actionMenuHolder'", ActionMenuHolder.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailedFragment target = this.target;
    // Nulling target before clearing the fields is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postedVideos = null;
    target.ngoCompanyView = null;
    target.description = null;
    target.playvideo = null;
    target.actionMenuHolder = null;
    target.ivCover = null;
  }
}
