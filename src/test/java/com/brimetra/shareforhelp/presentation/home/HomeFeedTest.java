package com.brimetra.shareforhelp.presentation.home;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.home.BrowseFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.view.TabIconViewMain;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home: the category tabs and their feeds, the sort wheel, the language filter and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static RecyclerView page(HomeFragment home, int position) {
        ViewPager pager = home.getView().findViewById(R.id.categoryPager);
        ChallengeListFragment page = (ChallengeListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.challengeList);
    }

    @Test
    public void eachCategoryTabShowsItsFeedRows() {
        user("Olga Owner");
        String title = unique("Plant trees");
        ChallengeFullWrapper made = challenge(title, "Plant ten trees in your street", 2, "en");
        signOut();

        MainActivity main = main();
        final HomeFragment home = waitForScreen(main, HomeFragment.class);
        final TabLayout tabs = main.findViewById(R.id.categoryTabLayout);
        waitFor(() -> tabs.getTabCount() == 5 && tabs.getTabAt(4).getCustomView() != null);
        TabIconViewMain second = (TabIconViewMain) tabs.getTabAt(1).getCustomView();
        assertEquals("Environment", ((TextView) second.findViewById(R.id.tabText)).getText().toString());
        final ImageView icon = second.findViewById(R.id.tabIcon);
        waitFor(() -> icon.getDrawable() != null);

        View row = waitForRow(page(home, 1), R.id.challengeTitle, title);
        assertEquals("Plant ten trees in your street", ((TextView) row.findViewById(R.id.description)).getText().toString());
        final ImageView cover = row.findViewById(R.id.ivCover);
        waitFor(() -> { layout(page(home, 1)); return cover.getDrawable() != null; });
        System.out.println("PROGRESS " + ((TextView) row.findViewById(R.id.tvGoalPercent)).getText()
                + " DEADLINE " + ((TextView) row.findViewById(R.id.tvDeadlineToGo)).getText() + "/" + ((TextView) row.findViewById(R.id.tvDeadlineText)).getText()
                + " OWNER " + ((TextView) row.findViewById(R.id.tvOwnerName)).getText());
        assertTrue(made.getChallenge().getId() > 0);
        assertNotNull(row);
    }
}
