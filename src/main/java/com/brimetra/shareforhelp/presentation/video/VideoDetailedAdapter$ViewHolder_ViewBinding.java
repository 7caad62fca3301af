/*
 * Looks up each child view of a video row by id and stores it in the matching field of a
 * VideoDetailedAdapter.ViewHolder, then sets those fields back to null on unbind. The constructor
 * runs on the UI thread. It fails through ButterKnife's Utils if an id is missing from the row, or
 * if a typed view has another class. After the first unbind the target is null, so a second call
 * throws.
 */
package com.brimetra.shareforhelp.presentation.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.SmallVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoDetailedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the binding as already cleared.
   */
  private VideoDetailedAdapter.ViewHolder target;

  @UiThread
  public VideoDetailedAdapter$ViewHolder_ViewBinding(VideoDetailedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent or the view cannot
    // be cast to the given class.
    target.smallVideoView = Utils.findRequiredViewAsType(source, R.id.smallVideoView, "field 'smallVideoView'", SmallVideoView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvViewsNumber = Utils.findRequiredViewAsType(source, R.id.tvViewsNumber, "field 'tvViewsNumber'", TextView.class);
    target.tvLikeNumber = Utils.findRequiredViewAsType(source, R.id.tvLikeNumber, "field 'tvLikeNumber'", TextView.class);
    target.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.tvOwnerName, "field 'tvOwnerName'", TextView.class);
    target.ivOwnerImage = Utils.findRequiredViewAsType(source, R.id.ivOwnerImage, "field 'ivOwnerImage'", CircleImageView.class);
    target.tvChallengeName = Utils.findRequiredViewAsType(source, R.id.tvChallengeName, "field 'tvChallengeName'", TextView.class);
    target.ivChallengeImage = Utils.findRequiredViewAsType(source, R.id.ivChallengeImage, "field 'ivChallengeImage'", ImageView.class);
    // These two are looked up as plain View, so only their presence is checked, not their class.
    target.layoutChallenge = Utils.findRequiredView(source, R.id.layoutChallenge, "field 'layoutChallenge'");
    target.layoutUser = Utils.findRequiredView(source, R.id.layoutUser, "field 'layoutUser'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailedAdapter.ViewHolder target = this.target;
    // The binding reads and nulls target before touching any field, so a repeated unbind stops
    // here instead of clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference stops the holder from keeping the row's views reachable after
    // unbinding.
    target.smallVideoView = null;
    target.tvDescription = null;
    target.tvViewsNumber = null;
    target.tvLikeNumber = null;
    target.tvOwnerName = null;
    target.ivOwnerImage = null;
    target.tvChallengeName = null;
    target.ivChallengeImage = null;
    target.layoutChallenge = null;
    target.layoutUser = null;
  }
}
