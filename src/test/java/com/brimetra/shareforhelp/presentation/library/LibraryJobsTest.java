/*
 * Robolectric tests walk MainActivity from the Me tab into the library, record a draft through the
 * upload screen, and check the result both in the library's grids and in the lists RetrofitMain
 * fetches from the backend. Each test seeds a challenge with JobSteps.challengeWithVideo before
 * starting the activity; index 0 of the returned ids is used as the challenge and index 1 as the
 * posted video. The grid helper reaches a tab's list through the pager adapter, and the add button
 * is looked up in that list's parent. In these tests the list fetched with getMyVideos(2) holds
 * drafts and getMyVideos(1) holds posted videos.
 */
package com.brimetra.shareforhelp.presentation.library;

import static com.brimetra.shareforhelp.AppTestSupport.signIn;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.call;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.idle;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.record;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.screen;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.videoFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.create.JobSteps;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.video.VideoPlayerActivity;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The user's library: recording and playing drafts, and the videos posted in challenges. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /**
     * Gets the page fragment for the tab index from the pager adapter's instantiateItem and
     * returns its listView; tab 0 is the drafts page and tab 1 the posted page. The page must
     * already have a view, or getView() is null and this throws.
     */
    private static RecyclerView grid(MyLibraryFragment library, int tab) {
        LibraryPageFragment page = (LibraryPageFragment) library.categoryPager.getAdapter()
                .instantiateItem(library.categoryPager, tab);
        return page.getView().findViewById(R.id.listView);
    }

    @Test
    public void aChallengePushOpenedWhileADraftUploadsLeavesNoWaitingTexts() {
        signIn("pushed-librarian@example.org", "Lisa");
        QuantityGoal goal = new QuantityGoal();
        goal.setAmount(2);
        goal.setSubject("pages");
        // Index 0 is the challenge id that the push below opens.
        long id = JobSteps.challengeWithVideo("Write a page", Challenge.GoalType.QUANTITY, goal)[0];
        ActivityController<MainActivity> controller = JobSteps.start();
        MainActivity main = controller.get();
        main.findViewById(R.id.menu_me_full).performClick();
        screen(main, MeFragment.class).getView().findViewById(R.id.btnMyLibrary).performClick();
        ((android.view.View) grid(screen(main, MyLibraryFragment.class), 0).getParent()).findViewById(R.id.fabAddVideo).performClick();
        screen(main, VideoUploadFragment.class);
        record(main, videoFile(2000));
        main.findViewById(R.id.btnUploadVideo).performClick();
        // Drops the activities started so far, so the next started activity read below is the one
        // MainActivity.show starts.
        shadowOf(main).clearNextStartedActivities();
        MainActivity.show(main, Notification.ObjectType.CHALLENGE, id);
        // Delivers that intent to the running activity as a new intent instead of building a
        // second MainActivity.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        // The upload screen is gone before the upload's answer is handled.
        main.getSupportFragmentManager().executePendingTransactions();
        screen(main, ChallengeDetailedFragment.class);
        // Both waiting texts must end hidden once the challenge screen is up, even though the
        // upload's answer arrives after the upload screen is gone.
        waitFor(() -> main.getTvMotivation().getVisibility() == View.GONE && main.getTvLoading().getVisibility() == View.GONE);
        // The upload still completed: exactly one draft is stored.
        assertEquals(1, call(new RetrofitMain().get().getMyVideos(2)).getList().size());
    }

    @Test
    public void draftsAreRecordedAndPlayedAndPostedVideosOpenTheirDetail() {
        signIn("librarian@example.org", "Lena");
        QuantityGoal goal = new QuantityGoal();
        goal.setAmount(4);
        goal.setSubject("books");
        // Index 1 is the posted video's id, checked against the posted list at the end.
        long postedId = JobSteps.challengeWithVideo("Read a book", Challenge.GoalType.QUANTITY, goal)[1];
        MainActivity main = JobSteps.start().get();
        main.findViewById(R.id.menu_me_full).performClick();
        screen(main, MeFragment.class).getView().findViewById(R.id.btnMyLibrary).performClick();
        MyLibraryFragment library = screen(main, MyLibraryFragment.class);
        assertEquals(2, library.tabLayout.getTabCount());
        // Drafts start empty; the seeded video is counted as posted, not as a draft.
        assertTrue(grid(library, 0).getAdapter().getItemCount() == 0);

        ((android.view.View) grid(library, 0).getParent()).findViewById(R.id.fabAddVideo).performClick();
        VideoUploadFragment upload = screen(main, VideoUploadFragment.class);
        record(main, videoFile(3000));
        ((TextView) upload.getView().findViewById(R.id.etDescriptionVideo)).setText("Warm-up");
        main.findViewById(R.id.btnUploadVideo).performClick();

        final MyLibraryFragment back = screen(main, MyLibraryFragment.class);
        // The grid refreshes after the upload returns; one row means the new draft arrived.
        waitFor(() -> grid(back, 0).getChildCount() == 1);
        Video draft = call(new RetrofitMain().get().getMyVideos(2)).getList().get(0);
        assertEquals("Warm-up", draft.getDescription());
        grid(back, 0).getChildAt(0).performClick();
        // The tap starts VideoPlayerActivity with the draft's URL under VIDEO_URL; the intent is
        // read from the application's started list.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(draft.getVideoUrl(), player.getStringExtra("VIDEO_URL"));

        back.tabLayout.getTabAt(1).select();
        // Runs the looper so the posted page and its list are built before grid reads them.
        idle();
        final RecyclerView posted = grid(back, 1);
        // The add button is not shown on the posted tab.
        assertFalse(((android.view.View) posted.getParent()).findViewById(R.id.fabAddVideo).isShown());
        waitFor(() -> posted.getChildCount() == 1);
        posted.getChildAt(0).performClick();
        VideoDetailedFragment detail = screen(main, VideoDetailedFragment.class);
        // The detail screen fills in asynchronously; it is ready when the description reads
        // "main", the seeded posted video's text.
        waitFor(() -> "main".equals(((TextView) detail.getView().findViewById(R.id.description)).getText().toString()));
        assertEquals(postedId, call(new RetrofitMain().get().getMyVideos(1)).getList().get(0).getId().longValue());
    }
}
