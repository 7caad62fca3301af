/*
 * Supplies two pages built from LibraryPageFragment. Position 0 lists drafts, and every other
 * position lists in-challenge videos. Both pages are created with challenge id 0, no upload flag
 * and no currency. getCount fixes the page count at two.
 */
package com.brimetra.shareforhelp.presentation.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class LibraryPagerAdapter extends FragmentStatePagerAdapter {

    public LibraryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position){
            case 0: fragment = LibraryPageFragment.newInstance(LibraryPageFragment.TYPE_DRAFT, 0, false, null); break;
            default: fragment = LibraryPageFragment.newInstance(LibraryPageFragment.TYPE_IN_CHALLENGE, 0, false, null); break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
