/*
 * Connects a MyChallengesFragment to its layout: the constructor finds the category pager and tab
 * layout inside source and stores them in the fragment's fields, and unbind sets both fields back
 * to null.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class MyChallengesFragment_ViewBinding implements Unbinder {
  private MyChallengesFragment target;

  @UiThread
  public MyChallengesFragment_ViewBinding(MyChallengesFragment target, View source) {
    this.target = target;

    // The quoted name only labels the error raised when the view is missing or has another type.
    target.categoryPager = Utils.findRequiredViewAsType(source, R.id.categoryPager, "field 'categoryPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.categoryTabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyChallengesFragment target = this.target;
    // Target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryPager = null;
    target.tabLayout = null;
  }
}
