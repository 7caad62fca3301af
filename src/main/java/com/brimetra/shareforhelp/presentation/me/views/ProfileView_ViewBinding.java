/*
 * Fills ProfileView's chart and profile image fields from views found by id, and unbind sets them
 * back to null. A second unbind throws, because target is cleared first.
 */
package com.brimetra.shareforhelp.presentation.me.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.eazegraph.lib.charts.PieChart;

public class ProfileView_ViewBinding implements Unbinder {
  private ProfileView target;

  @UiThread
  public ProfileView_ViewBinding(ProfileView target) {
    this(target, target);
  }

  @UiThread
  public ProfileView_ViewBinding(ProfileView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or holds another type of view, so the layout must
    // keep a PieChart and a CircleImageView under these ids.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chartProfile, "field 'chart'", PieChart.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
    target.ivProfile = null;
  }
}
