/*
 * Shows the home screen: a pager holding one ChallengeListFragment and tab per category, a wheel
 * that sets the sort order of every list, and the action bar helper. Categories come in
 * asynchronously from CategoriesStore. When they are ready, the fragment list and the pager
 * adapter are rebuilt. Wheel choices and language changes are passed to every list fragment. The
 * helper is created once in onCreate and rebound to new views in each onCreateView.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.helpers.CategoriesStore;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.MyWheelView;
import com.brimetra.shareforhelp.presentation.view.TabIconViewMain;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFeedSearchWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Kept in the same order as categories, because the adapter reads page n from here and its
     * count from categories. getCategories rebuilds both lists together.
     */
    private List<ChallengeListFragment> fragments = new ArrayList<>();
    @BindView(R.id.categoryPager)
    ViewPager categoryPager;
    @BindView(R.id.myWheelView)
    MyWheelView myWheelView;
    @BindView(R.id.rvSearch)
    RecyclerView rvSearch;
    @BindView(R.id.categoryTabLayout)
    TabLayout tabLayout;
    /**
     * Parallel to orderTypesEnum. A wheel position indexes both arrays, so position 2 shows
     * "popular" and sends POPULAR. Both arrays must keep the same length and order.
     */
    private String[] orderTypes;
    private List<Category> categories = new ArrayList<>();
    private FragmentStatePagerAdapter adapter;
    private ChallengeFeedSearchWrapper.OrderType[] orderTypesEnum = new ChallengeFeedSearchWrapper.OrderType[]{
            ChallengeFeedSearchWrapper.OrderType.FOR_YOU,
            ChallengeFeedSearchWrapper.OrderType.NEW,
            ChallengeFeedSearchWrapper.OrderType.POPULAR,
            ChallengeFeedSearchWrapper.OrderType.LOVED,
            ChallengeFeedSearchWrapper.OrderType.TOP,
            ChallengeFeedSearchWrapper.OrderType.MOST_FUNDED,
            ChallengeFeedSearchWrapper.OrderType.ALMOST_FUNDED
    };
    /**
     * Lives in the fragment rather than the view, so a rebuilt wheel shows the last choice.
     */
    private int currentWheelPosition = 0;
    private HomeActionBarHelper actionBarHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged-out users start on "popular" instead of "for you"
        if (new UserDataStore().isLoggedIn()) {
            currentWheelPosition = 0;
        } else {
            currentWheelPosition = 2;
        }

        orderTypes = new String[]{getString(R.string.for_you), getString(R.string.newest), getString(R.string.popular)
                , getString(R.string.most_loved), getString(R.string.top_viewed), getString(R.string.most_funded)
                , getString(R.string.almost_funded)};

        // shouldRefreshActionBar brings back the base title bar with the logo each time the helper
        // resets. onLangChanged passes the language, or null for all, to each list.
        actionBarHelper = new HomeActionBarHelper(this, new HomeActionBarHelper.ActionBarHelperListener() {
            @Override
            public void shouldRefreshActionBar() {
                setActionBar();
            }

            @Override
            public void onLangChanged(Language language) {
                if (fragments != null) {
                    for (ChallengeListFragment challengeFragment : fragments) {
                        if (challengeFragment != null) {
                            challengeFragment.onLanguageChanged(language);
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because rvSearch is bound only then.
        actionBarHelper.updateViews(getActionBar(), rvSearch);

        // Keeps two pages on each side of the current one alive.
        categoryPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(categoryPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        initWheel();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first view the categories are empty, so they are fetched. When the view is
        // recreated and the categories are still held, the existing adapter is reused and only set
        // on the new pager.
        if (categories.isEmpty()) {
            getCategories();
        }

        if (adapter == null && !categories.isEmpty()) {
            setupViewPagerAdapter();
        }

        if (adapter != null) {
            categoryPager.setAdapter(adapter);
            setTabIcons();
        }

    }

    private void getCategories() {
        CategoriesStore.get(new CategoriesStore.CategoryListener() {
            @Override
            public void onReady(List<Category> cats) {
                // Replaces the categories and rebuilds one list fragment per category in the same
                // order, then installs a new adapter and new tab views.
                categories = cats;
                fragments.clear();
                for (Category category : categories) {
                    fragments.add(ChallengeListFragment.newInstance(category));
                }
                setupViewPagerAdapter();
                categoryPager.setAdapter(adapter);
                setTabIcons();
            }
        });
    }

    private void initWheel() {
        // Restores the saved position, which starts at 0 or 2 depending on login, or the last
        // wheel choice.
        myWheelView.setSelectedItem(currentWheelPosition);
        myWheelView.setData(Arrays.asList(orderTypes));
        myWheelView.setListener(new MyWheelView.OnItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                // The position is saved before the broadcast so a recreated wheel shows this
                // choice.
                currentWheelPosition = position;
                if (fragments != null) {
                    for (ChallengeListFragment challengeFragment : fragments) {
                        if (challengeFragment != null) {
                            challengeFragment.onOrderTypeChanged(orderTypesEnum[position]);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pages come from fragments while the count and titles come from categories, so the two lists
     * must have the same length.
     */
    private void setupViewPagerAdapter() {
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).getName();
            }
        };
    }

    /**
     * Tab n gets a custom view with the name and icon URL of category n. A missing tab is skipped.
     * Any exception is logged rather than thrown, so the pager still shows.
     */
    private void setTabIcons() {
        try {
            int index = 0;
            for (Category category : categories) {
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) {
                    TabIconViewMain view = new TabIconViewMain(getContext());
                    view.setText(category.getName());
                    view.setIconUrl(category.getIcon());
                    tab.setCustomView(view);
                }
                index++;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void setActionBar() {
        // Empty title in title mode, with the logo on.
        setActionbar(ActionBar.Mode.TITLE, "");
        getActionBar().setS4hLogoVisible(true);
    }

    public static Fragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (actionBarHelper != null) {
            actionBarHelper.onPause();
        }

        // The logo comes back on resume, through helper init, the listener and then setActionBar.
        getActionBar().setS4hLogoVisible(false);
    }

    @Override
    public void onResume() {
        // The helper is created in onCreate, so it exists by this point. It restores normal or
        // search mode.
        super.onResume();
        if (actionBarHelper != null) {
            actionBarHelper.onResume();
        }
    }
}
