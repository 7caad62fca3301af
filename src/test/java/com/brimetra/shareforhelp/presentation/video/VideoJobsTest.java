/*
 * Drives MainActivity under Robolectric from the home feed into video screens, using the
 * statically imported BrowseFixtures helpers both to prepare data and to find views. Each test
 * first builds its data through a chain of user(...) calls. The challenges, videos and API calls
 * after each user call are meant as that account's actions, and the last account named is the one
 * that browses. The UI half clicks a row, waits for the expected fragment to become current, and
 * reads its texts. waitFor polls until the asynchronous loads arrive, so every assertion follows a
 * wait.
 */
package com.brimetra.shareforhelp.presentation.video;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.home.BrowseFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.favorites.VideoFavoritesFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video's detail from a challenge's posted videos, and another user's videos from their profile. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    @Test
    public void postedVideoOpensItsDetailWithTheChallengeNameMenuAndOtherVideos() {
        user("Oscar Owner");
        // unique keeps the title apart from challenges left by other tests in the same run,
        // because rows are later found by their text.
        final String title = unique("Dance");
        long id = challenge(title, "Dance in the rain", 3, "en").getChallenge().getId();
        user("Vanda Dancer");
        long first = video(id, "Vanda dances").getVideo().getId();
        ok(api().seenVideo(first));
        user("Walt Dancer");
        video(id, "Walt dances");
        // Each of seenVideo, likeVideo and favoriteVideo is sent once for the first video, so each
        // label below reads 1. They are all sent before the browsing account is named, so the
        // likes menu item is expected to stay inactive for that account.
        ok(api().likeVideo(first));
        ok(api().favoriteVideo(first));
        user("Yara Viewer");

        final MainActivity main = home();
        // The 3 here matches the third argument given to challenge above; the second test pairs 5
        // with 5 in the same way.
        homeRow(main, 3, title).performClick();
        View detail = waitForScreen(main, ChallengeDetailedFragment.class).getView();
        // A posted video is reached through the challenge's detail screen, not straight from the
        // home row.
        waitForRow((RecyclerView) detail.findViewById(R.id.postedVideos), R.id.tvDescription, "Vanda dances").performClick();
        final View video = waitForScreen(main, VideoDetailedFragment.class).getView();
        assertEquals(title, barTitle(main));
        assertEquals("Vanda dances", text(video, R.id.description));
        assertEquals("1 " + main.getString(R.string.views), text(video, R.id.menuViewsLabel));
        assertEquals("1 " + main.getString(R.string.likes), text(video, R.id.menuLikesLabel));
        assertEquals("1 " + main.getString(R.string.favs), text(video, R.id.menuFavoritesLabel));
        assertFalse(((MenuItem) video.findViewById(R.id.menu_likes)).isActive());
        final RecyclerView others = video.findViewById(R.id.postedVideos);
        // The three items are the challenge's own main video plus Vanda's and Walt's; the second
        // test shows that the fixture's challenge carries a "The main video" entry. The wait also
        // requires the cover image, so the next click happens only after both have loaded.
        waitFor(() -> others.getAdapter().getItemCount() == 3 && ((ImageView) video.findViewById(R.id.ivCover)).getDrawable() != null);

        waitForRow(others, R.id.tvDescription, "Walt dances").performClick();
        // The new VideoDetailedFragment takes the place of the current one, so a type check alone
        // would pass at once on the old screen. The description check waits until Walt's video is
        // the one shown.
        waitFor(() -> current(main) instanceof VideoDetailedFragment && current(main).getView() != null
                && text(current(main).getView(), R.id.description).equals("Walt dances"));
        // Moving between videos of the same challenge keeps the challenge name in the bar.
        assertEquals(title, barTitle(main));
    }

    @Test
    public void videosButtonOnAnotherUsersProfileListsTheirVideosAndOpensOne() {
        user("Gil Host");
        String other = unique("Whistle");
        long otherId = challenge(other, "Whistle a tune", 5, "en").getChallenge().getId();
        user("Uma Uploader");
        String own = unique("Hop");
        challenge(own, "Hop on one leg", 5, "en");
        video(otherId, "Uma whistles");
        user("Zoe Visitor");

        final MainActivity main = home();
        // Clicking the ngoImage of Uma's own challenge row opens her profile as the visiting
        // account sees it.
        homeRow(main, 5, own).findViewById(R.id.ngoImage).performClick();
        View profile = waitForScreen(main, MeFragment.class).getView();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnMyVideos).getVisibility());
        profile.findViewById(R.id.btnMyVideos).performClick();
        View list = waitForScreen(main, VideoFavoritesFragment.class).getView();
        assertEquals(main.getString(R.string.videos), barTitle(main));
        RecyclerView videos = list.findViewById(R.id.rvVideoList);
        // Uma's list holds two videos from different challenges, and each row names its own
        // challenge: the main video of her challenge, and the one she posted to Gil's.
        assertEquals(own, text(waitForRow(videos, R.id.tvDescription, "The main video"), R.id.tvChallengeName));
        View row = waitForRow(videos, R.id.tvDescription, "Uma whistles");
        assertEquals(other, text(row, R.id.tvChallengeName));
        assertEquals(2, videos.getAdapter().getItemCount());

        row.performClick();
        View video = waitForScreen(main, VideoDetailedFragment.class).getView();
        assertEquals("Uma whistles", text(video, R.id.description));
        // The bar shows the challenge of the opened video, Gil's, not the challenge of the row
        // that led to the profile.
        assertEquals(other, barTitle(main));
    }
}
