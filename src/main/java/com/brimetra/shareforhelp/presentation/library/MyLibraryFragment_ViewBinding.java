/*
 * Assigns MyLibraryFragment's pager and tab layout fields from the given view by id, and fails if
 * either view is missing or of the wrong type. unbind clears both fields and drops its reference
 * to the fragment. Because it nulls that reference first, a second call finds nothing to clear and
 * throws IllegalStateException.
 */
package com.brimetra.shareforhelp.presentation.library;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class MyLibraryFragment_ViewBinding implements Unbinder {
  private MyLibraryFragment target;

  @UiThread
  public MyLibraryFragment_ViewBinding(MyLibraryFragment target, View source) {
    this.target = target;

    target.categoryPager = Utils.findRequiredViewAsType(source, R.id.categoryPager, "field 'categoryPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.typeTabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLibraryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryPager = null;
    target.tabLayout = null;
  }
}
