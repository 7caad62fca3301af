/*
 * Shows a user's challenges in four fixed tabs, each page a ChallengeListFragment for one option
 * of the list. The pager adapter is built once per fragment and reattached to each new view, and
 * then every tab gets a text-only custom view. userId and userName are plain fields set by
 * newInstance, and a null userId selects the my_challenges title.
 */
package com.brimetra.shareforhelp.presentation.challenge;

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

import java.util.ArrayList;
import java.util.List;

/** Options :: 1 STARTED_CHALLENGES,
 * 2 CHALLENGED,
 * 3 COMPLETED_CHALLENGES,
 * 4 MISSED_CHALLENGES
 */

public class MyChallengesFragment extends BaseFragment {

    @BindView(R.id.categoryTabLayout)
    TabLayout tabLayout;

    @BindView(R.id.categoryPager)
    ViewPager categoryPager;

    /**
     * Kept when the view is rebuilt. It is built only on the first onViewCreated.
     */
    private FragmentStatePagerAdapter adapter;
    private List<ChallengeListFragment> fragments = new ArrayList<>();
    /**
     * Null when the fragment comes from getInstance. It is passed to every list page and chooses
     * the action bar title.
     */
    private Long userId = null;
    private String userName = null;

    /**
     * The arguments bundle is empty. The id and name are held in fields only.
     */
    public static MyChallengesFragment newInstance(Long userId, String userName) {
        Bundle args = new Bundle();
        MyChallengesFragment fragment = new MyChallengesFragment();
        fragment.setArguments(args);
        fragment.userId = userId;
        fragment.userName = userName;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        tabLayout.setupWithViewPager(categoryPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made once and reused whenever the view is rebuilt.
        if (adapter == null) {
            setupViewPagerAdapter();
        }

        if (adapter != null) {
            // The tab layout builds its tabs from the pager's adapter, so the custom tab views can
            // be set only after the adapter is attached.
            categoryPager.setAdapter(adapter);
            setTabIcons();
        }
    }

    private void setupViewPagerAdapter() {

        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Options are numbered from 1: position 0 is option 1 (started) and position 3 is
                // option 4 (missed), as the class header lists.
                return ChallengeListFragment.newInstanceMyChallenges(userId,position+1);
            }

            @Override
            public int getCount() {
                // Fixed at four to match getNameByPos and the option list.
                return 4;
            }
        };
    }

    /**
     * Gives each tab a TabIconViewMain that shows only its name. Any exception is logged and stops
     * the loop, so later tabs keep their default look.
     */
    private void setTabIcons() {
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
     * Positions 0 to 3 give the tab names. Any other position gives an empty string.
     */
    private String getNameByPos(int position) {
        switch (position) {
            case 0:
                return getString(R.string.started_big);
            case 1:
                return getString(R.string.challenged_big);
            case 2:
                return getString(R.string.completed_big);
            case 3:
                return getString(R.string.missed_big);
            default:
                return "";
        }
    }

    @Override
    public void setActionBar() {
        // Another user's title is their name followed directly by the xy_challenges string, with
        // no space added.
        if(userId!=null){
            setActionbar(ActionBar.Mode.TITLE,userName+getString(R.string.xy_challenges));
        }else{
            setActionbar(ActionBar.Mode.TITLE, R.string.my_challenges);
        }
    }

    /**
     * Sets no user id or name, so it gets the my_challenges title and passes a null id to each
     * page.
     */
    public static Fragment getInstance() {
        return new MyChallengesFragment();
    }

}
