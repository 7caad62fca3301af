package com.brimetra.shareforhelp.presentation.create;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brimetra.shareforhelp.remote.models.goal.Goal;

/**
 * Position 0 is the TYPE_QUANTITY selector and position 1 the TYPE_VIDEO_NUMBER selector.
 * TYPE_DONATION is not offered.
 */
public class TypePagerAdapter extends FragmentStatePagerAdapter {

  private TypeSelectorFragment[] fragments = {
      TypeSelectorFragment.getInstance(TypeSelectorFragment.TYPE_QUANTITY),
      TypeSelectorFragment.getInstance(TypeSelectorFragment.TYPE_VIDEO_NUMBER)
  };

  public TypePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    return fragments[position];
  }

  /**
   * After a restore the pager shows the fragments it kept, so those replace the new ones here.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    fragments[position] = (TypeSelectorFragment) super.instantiateItem(container, position);
    return fragments[position];
  }

  public Goal getGoal(int position) {
    return fragments[position].getGoal();
  }

  @Override
  public int getCount() {
    // Must equal the fragments array length, since getItem and getGoal index it directly.
    return 2;
  }

}
