/*
 * Connects a MeFragment's inflated layout to its view fields and button handlers, and undoes that
 * wiring in unbind. The constructor finds each required view under the root and assigns the
 * fragment's fields. It attaches a debouncing click listener to four buttons and keeps those
 * buttons in private fields. unbind may run only once; it nulls the fragment's fields and detaches
 * the four listeners.
 */
package com.brimetra.shareforhelp.presentation.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.me.views.FavLikeView;
import com.brimetra.shareforhelp.presentation.me.views.ProfileView;
import com.brimetra.shareforhelp.presentation.view.CustomButton;
import com.brimetra.shareforhelp.presentation.view.StatisticView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind call finds it null and throws.
   */
  private MeFragment target;

  /**
   * These four fields keep the buttons that got listeners, so unbind can detach them.
   */
  private View view2131230786;

  private View view2131230787;

  private View view2131230784;

  private View view2131230785;

  /**
   * Runs on the UI thread. Any id missing from the layout, or a view of the wrong type, throws
   * with the quoted description in the message.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'profileView'", ProfileView.class);
    target.statChallenge = Utils.findRequiredViewAsType(source, R.id.statChallenge, "field 'statChallenge'", StatisticView.class);
    target.statRanking = Utils.findRequiredViewAsType(source, R.id.statRanking, "field 'statRanking'", StatisticView.class);
    target.favLikeView = Utils.findRequiredViewAsType(source, R.id.favLikeView, "field 'favLikeView'", FavLikeView.class);
    target.layoutFurtherDetails = Utils.findRequiredViewAsType(source, R.id.layoutFurtherDetails, "field 'layoutFurtherDetails'", LinearLayout.class);
    // The missions and videos buttons are both fields and click targets. MeFragment relabels or
    // hides them depending on whose profile is shown.
    view = Utils.findRequiredView(source, R.id.btnMyMissions, "field 'btnMyMissions' and method 'myMissions'");
    target.btnMyMissions = Utils.castView(view, R.id.btnMyMissions, "field 'btnMyMissions'", CustomButton.class);
    view2131230786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myMissions();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMyVideos, "field 'btnMyVideos' and method 'myVideos'");
    target.btnMyVideos = Utils.castView(view, R.id.btnMyVideos, "field 'btnMyVideos'", CustomButton.class);
    view2131230787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myVideos();
      }
    });
    target.tvStarted = Utils.findRequiredViewAsType(source, R.id.tvStarted, "field 'tvStarted'", TextView.class);
    target.tvJoined = Utils.findRequiredViewAsType(source, R.id.tvJoined, "field 'tvJoined'", TextView.class);
    // The friends and library buttons get listeners only. MeFragment reaches them with
    // findViewById when it hides them on another user's profile.
    view = Utils.findRequiredView(source, R.id.btnMyFriends, "method 'myFriends'");
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myFriends();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMyLibrary, "method 'myLibrary'");
    view2131230785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myLibrary();
      }
    });
  }

  /**
   * target is cleared first so a repeated call fails fast. The fields are nulled before the
   * listeners that capture the fragment are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileView = null;
    target.statChallenge = null;
    target.statRanking = null;
    target.favLikeView = null;
    target.layoutFurtherDetails = null;
    target.btnMyMissions = null;
    target.btnMyVideos = null;
    target.tvStarted = null;
    target.tvJoined = null;

    view2131230786.setOnClickListener(null);
    view2131230786 = null;
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
  }
}
