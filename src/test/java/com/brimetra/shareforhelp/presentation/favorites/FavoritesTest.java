/*
 * Checks that the Favourites entry of the bottom menu lists only what the signed-in user
 * favourited. Through BrowseFixtures one account owns a challenge, a second posts a video to it,
 * and a third favourites both before the app starts as that third user. The test then reads the
 * favourites pager's two tabs, challenges first and videos second, and expects exactly one row in
 * each.
 */
package com.brimetra.shareforhelp.presentation.favorites;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.home.BrowseFixtures.*;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Favourites tab of the bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favouritesTabListsTheChallengesAndVideosFavouritedBefore() {
        user("Olaf Owner");
        // unique gives a title not used by earlier tests, so the row can be found by it and a
        // count of 1 shows that only the favourite is listed.
        String title = unique("Cycle");
        long id = challenge(title, "Cycle to work", 2, "en").getChallenge().getId();
        user("Pia Poster");
        long videoId = video(id, "Pia cycles").getVideo().getId();
        user("Fay Fan");
        ok(api().favoriteChallenge(id));
        ok(api().favoriteVideo(videoId));

        MainActivity main = home();
        main.findViewById(R.id.menu_favorites_full).performClick();
        final View favorites = waitForScreen(main, FavoritesFragment.class).getView();
        assertEquals(main.getString(R.string.favorites_title), barTitle(main));
        TabLayout tabs = favorites.findViewById(R.id.favoritesTabLayout);
        assertEquals(main.getString(R.string.challenges), text(tabs.getTabAt(0).getCustomView(), R.id.tabText));
        assertEquals(main.getString(R.string.videos), text(tabs.getTabAt(1).getCustomView(), R.id.tabText));
        waitForRow(page(favorites, R.id.favoritesPager, 0, R.id.challengeList), R.id.challengeTitle, title);
        assertEquals(1, page(favorites, R.id.favoritesPager, 0, R.id.challengeList).getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        // The videos page's list may not exist until its tab is selected, so the test waits for it
        // before looking for rows.
        waitFor(() -> page(favorites, R.id.favoritesPager, 1, R.id.rvVideoList) != null);
        View row = waitForRow(page(favorites, R.id.favoritesPager, 1, R.id.rvVideoList), R.id.tvDescription, "Pia cycles");
        assertEquals(title, text(row, R.id.tvChallengeName));
        assertEquals("Pia Poster", text(row, R.id.tvOwnerName));
        assertEquals(1, page(favorites, R.id.favoritesPager, 1, R.id.rvVideoList).getAdapter().getItemCount());
    }
}
