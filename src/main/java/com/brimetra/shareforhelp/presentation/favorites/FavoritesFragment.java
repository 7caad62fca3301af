/*
 * Lays out a tab strip over a two-page pager. onCreateView inflates the layout and links the tabs
 * to the pager; onViewCreated then attaches the adapter, creating it only the first time, and
 * gives each tab a text-only TabIconViewMain labelled by its position. The pager asks getItem for
 * each page when it first needs it: position 0 gives the favourite challenge list and position 1
 * the favourite videos.
 */
package com.brimetra.shareforhelp.presentation.favorites;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.home.ChallengeListFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.TabIconViewMain;

/**
 * The Favourites tab of the bottom menu: the user's favourite challenges and favourite videos on
 * two tabs of one pager.
 */
public class FavoritesFragment extends BaseFragment {

    /**
     * Page indices shared by getItem and getNameByPos, so each tab's label matches the page it
     * opens.
     */
    private static final int PAGE_CHALLENGES = 0;
    private static final int PAGE_VIDEOS = 1;

    @BindView(R.id.favoritesTabLayout)
    TabLayout tabLayout;

    @BindView(R.id.favoritesPager)
    ViewPager favoritesPager;

    /**
     * Built once and reattached to every new view, so the pages are reused while this fragment
     * lives.
     */
    private FragmentStatePagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        ButterKnife.bind(this, rootView);
        // The tabs are linked to the pager before it has an adapter; they are built from the
        // adapter once onViewCreated sets it.
        tabLayout.setupWithViewPager(favoritesPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter == null) {
            setupViewPagerAdapter();
        }
        // The tab views are set after the adapter, because the tabs only exist once it is attached.
        favoritesPager.setAdapter(adapter);
        setTabIcons();
    }

    private void setupViewPagerAdapter() {
        // The child fragment manager keeps the pages inside this fragment, so they are removed
        // together with it.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 2, so only positions 0 and 1 arrive, and every position other than 0
                // gives the video page.
                if (position == PAGE_CHALLENGES) {
                    return ChallengeListFragment.newInstanceFavorites();
                }
                // The no-arg constructor leaves VideoFavoritesFragment in favourites mode.
                return new VideoFavoritesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
    }

    private void setTabIcons() {
        // A failure while building the tab views is only logged, so the screen still opens and any
        // remaining tabs keep their default views.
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

    private String getNameByPos(int position) {
        switch (position) {
            case PAGE_CHALLENGES:
                return getString(R.string.challenges);
            case PAGE_VIDEOS:
                return getString(R.string.videos);
            // Not reached while there are two pages; any other position would get a blank label.
            default:
                return "";
        }
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, R.string.favorites_title);
    }
}
