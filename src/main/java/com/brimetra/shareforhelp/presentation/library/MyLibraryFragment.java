package com.brimetra.shareforhelp.presentation.library;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.TabIconViewMain;

/**
 * The user's video library, opened from the profile's "My library" button: a drafts tab (where a
 * new draft can be recorded) and an in-challenge tab, both pages of LibraryPagerAdapter.
 */
public class MyLibraryFragment extends BaseFragment {

    @BindView(R.id.categoryPager)
    ViewPager categoryPager;

    @BindView(R.id.typeTabLayout)
    TabLayout tabLayout;

    /**
     * Built once and reattached to every new view, so the pages are reused while this fragment
     * lives.
     */
    private LibraryPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_library, container, false);
        ButterKnife.bind(this, rootView);
        // Tabs are created from the adapter when it is set in onViewCreated.
        tabLayout.setupWithViewPager(categoryPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter == null) {
            adapter = new LibraryPagerAdapter(getChildFragmentManager());
        }
        // LibraryPagerAdapter has no page titles, so the tab views are set by hand once the tabs
        // exist.
        categoryPager.setAdapter(adapter);
        setTabIcons();
    }

    private void setTabIcons() {
        // A failure while building the tab views is logged, and the tabs keep their default look.
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    TabIconViewMain view = new TabIconViewMain(getContext());
                    view.setText(getNameByPos(i));
                    view.hideImageView();
                    tab.setCustomView(view);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Follows LibraryPagerAdapter: position 0 is drafts, every other position is in-challenge.
     */
    private String getNameByPos(int position) {
        if (position == 0) {
            return getString(R.string.library_tab_drafts);
        }
        return getString(R.string.library_tab_in_challenge);
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, R.string.library_title);
    }
}
