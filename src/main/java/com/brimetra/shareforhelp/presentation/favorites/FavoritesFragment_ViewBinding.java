/*
 * Supplies FavoritesFragment's pager and tab layout from its root view. Both must resolve before
 * onCreateView links the tabs to the pager. unbind() nulls them, and a second unbind() throws.
 */
package com.brimetra.shareforhelp.presentation.favorites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * Binds FavoritesFragment's pager and tab layout from the given root and clears them in unbind().
 */
public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  @UiThread
  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    target.favoritesPager = Utils.findRequiredViewAsType(source, R.id.favoritesPager, "field 'favoritesPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.favoritesTabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesFragment target = this.target;
    // Guards against unbinding twice: the first call cleared target, so any later call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoritesPager = null;
    target.tabLayout = null;
  }
}
