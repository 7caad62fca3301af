/*
 * Resolves HomeFragment's category pager and tabs, sort wheel and search list from its root view,
 * and releases them in unbind(). Every view is required, so a layout without one of these ids
 * fails at bind time instead of leaving a null field.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.MyWheelView;

/**
 * Binds the HomeFragment pager, sort wheel, search result list and category tabs from
 * fragment_home.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.categoryPager = Utils.findRequiredViewAsType(source, R.id.categoryPager, "field 'categoryPager'", ViewPager.class);
    target.myWheelView = Utils.findRequiredViewAsType(source, R.id.myWheelView, "field 'myWheelView'", MyWheelView.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rvSearch, "field 'rvSearch'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.categoryTabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Only one unbind() per binding is allowed; a second call finds target already null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected while the fragment
    // instance stays alive.
    target.categoryPager = null;
    target.myWheelView = null;
    target.rvSearch = null;
    target.tabLayout = null;
  }
}
