/*
 * Exercises the challenge detail screen and the screens reached from it, with BrowseFixtures
 * helpers that create users, challenges and videos through the API, sign in or out, build
 * MainActivity and look up rows. Each test first sets up its data as one or more users, ends
 * signed in as the user under test or signed out, and then drives the screens with clicks, waiting
 * for each fragment with waitForScreen. Results are checked in the views and on the server: API
 * reads, view counts and the backend's list of reports. Titles are made with unique so that
 * looking a row up by its title finds this test's challenge.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import static com.brimetra.shareforhelp.AppTestSupport.backend;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.home.BrowseFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.BranchUtils;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.home.HomeFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.video.VideoPlayerActivity;
import com.brimetra.shareforhelp.presentation.view.MenuItem;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.invite.FriendInviteIds;
import com.brimetra.shareforhelp.remote.models.goal.Goal;
import com.brimetra.shareforhelp.remote.models.goal.VideoNumberGoal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

/** A challenge from a home row: detail, play, like/favourite, share, report, profiles, missions. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeJobsTest {

    /**
     * Clicks the home row with that title in the category's tab, waits for
     * ChallengeDetailedFragment and returns its root view.
     */
    private static View openFromHome(MainActivity main, int categoryId, String title) {
        homeRow(main, categoryId, title).performClick();
        return waitForScreen(main, ChallengeDetailedFragment.class).getView();
    }

    /**
     * Finds the posted-video row whose description matches, clicks it and returns the root view of
     * the VideoDetailedFragment that opens.
     */
    private static View postedVideo(MainActivity main, View detail, String description) {
        waitForRow((RecyclerView) detail.findViewById(R.id.postedVideos), R.id.tvDescription, description).performClick();
        return waitForScreen(main, VideoDetailedFragment.class).getView();
    }

    /** A static info line of the detail as "label|info|info2". */
    private static String staticRow(View detail, int index) {
        // Each child of the static-info group is one row; its three texts are trimmed and joined,
        // for example "Goal|4|push-ups".
        View row = ((ViewGroup) detail.findViewById(R.id.challengeStaticInfo)).getChildAt(index);
        return text(row, R.id.label).trim() + "|" + text(row, R.id.info).trim() + "|" + text(row, R.id.info2).trim();
    }

    /** Starts the player the app asked for and returns the URL it plays. */
    private static String played() {
        // Takes the next started activity, which must be the player, builds it from that intent
        // and returns the URI its VideoView was given.
        Intent start = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), start.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, start).setup().get();
        return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    /**
     * Resolves a string resource, so the assertions follow the app's own texts.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The challenge list on the page at that position of the categoryPager; the caller waits for
     * it to be non-null before using it.
     */
    private static RecyclerView tab(View myChallenges, int position) {
        return page(myChallenges, R.id.categoryPager, position, R.id.challengeList);
    }

    private static int viewsOf(long videoId) {
        // Reads the video from the server and returns its viewer count.
        return ok(api().getVideoById(videoId)).getVideo().getViewers();
    }

    /**
     * Clicks a menu item, waits until its label shows the expected text, then checks the item's
     * active state.
     */
    private static void toggle(View screen, int item, int label, String expected, boolean active) {
        screen.findViewById(item).performClick();
        waitFor(() -> text(screen, label).equals(expected));
        assertEquals(active, ((MenuItem) screen.findViewById(item)).isActive());
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is showing, so waitFor conditions can poll it before the
        // dialog appears.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean reported(String part) {
        // Searches the string form of the backend's report list; callers pass a JSON fragment of
        // one report.
        return backend().getReports().toString().contains(part);
    }

    @Test
    public void rowOpensTheDetailWithItsRowsCategoryAndPostedVideos() {
        user("Olivia Owner");
        String title = unique("Learn a poem");
        long id = challenge(title, "Learn a poem by heart", 4, "en").getChallenge().getId();
        user("Victor Viewer");
        video(id, "Victor recites");
        // Signed out, so the detail below is seen by a guest.
        signOut();

        MainActivity main = home();
        View detail = openFromHome(main, 4, title);
        assertEquals(title, text(detail, R.id.challengeTitle));
        assertEquals(title, barTitle(main));
        assertEquals("Learn a poem by heart", text(detail, R.id.description));
        assertEquals("50%", text(detail.findViewById(R.id.progress), R.id.tvGoalPercent));
        // Three static rows for this goal: videos posted, the goal and the deadline.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.challengeStaticInfo)).getChildCount());
        assertEquals(s(R.string.video_posted) + "|1|push-ups", staticRow(detail, 0));
        assertEquals(s(R.string.goal) + "|4|push-ups", staticRow(detail, 1));
        // The deadline row's info begins with the year of the deadline date.
        assertTrue(staticRow(detail, 2).startsWith(s(R.string.deadline) + "|20"));
        assertEquals("Education", text(detail, R.id.categoryText));
        ImageView cover = detail.findViewById(R.id.ivCover);
        ImageView categoryIcon = detail.findViewById(R.id.categoryIcon);
        RecyclerView videos = detail.findViewById(R.id.postedVideos);
        // The cover, the category icon and the video list load after the screen shows; the list
        // holds two entries.
        waitFor(() -> cover.getDrawable() != null && categoryIcon.getDrawable() != null && videos.getAdapter().getItemCount() == 2);
        assertEquals("Victor Viewer", text(row(videos, R.id.tvDescription, "Victor recites"), R.id.tvOwnerName));
    }

    @Test
    public void detailRowsFollowTheGoalTypeAndAPassedDeadline() {
        user("Vera Pledger");
        // A goal of 5 videos with a pledged win amount of 500 HUF, which adds a fourth static row.
        VideoNumberGoal goal = new VideoNumberGoal();
        goal.setAmount(5);
        goal.setCurrency(Goal.Currency.HUF);
        goal.setWinAmount(500);
        long id = challenge(unique("Pledged run"), "Run for a pledge", 2, "en", goal).getChallenge().getId();
        // Deadline three days ago: 3 times 86400000 ms.
        backend().setDeadline(id, new Date(System.currentTimeMillis() - 3 * 86400000L));

        MainActivity main = main();
        // Opens the detail directly from the details read through the API, not from a home row.
        main.setFragment(ChallengeDetailedFragment.newInstance(ok(api().getChallengeDetails(id)), new ChallengeDetailedFragment()));
        View detail = waitForScreen(main, ChallengeDetailedFragment.class).getView();
        assertEquals(s(R.string.video_posted) + "|100|HUF", staticRow(detail, 0));
        assertEquals(s(R.string.goal) + "|5|" + s(R.string.videos_small).toLowerCase(), staticRow(detail, 1));
        // A passed deadline shows the finished text with an empty second info, and the progress
        // view shows challenge_expired.
        assertEquals(s(R.string.deadline) + "|" + s(R.string.finished) + "|", staticRow(detail, 2));
        assertEquals(s(R.string.pledged).toLowerCase() + "|500|HUF", staticRow(detail, 3));
        assertEquals(s(R.string.challenge_expired), text(detail.findViewById(R.id.progress), R.id.tvDeadlineText));
    }

    @Test
    public void playOpensThePlayerAndCountsTheView() {
        user("Paula Player");
        String title = unique("Juggle");
        ChallengeFullWrapper made = challenge(title, "Juggle three balls", 1, "en");
        // The main video's id, whose viewer count is checked after each play.
        long mainVideo = made.getChallenge().getMainVideoId();
        user("Jules Juggler");
        long posted = video(made.getChallenge().getId(), "Jules juggles").getVideo().getId();
        signOut();

        MainActivity main = home();
        View row = homeRow(main, 1, title);
        // Play on the home row starts the player with the main video's URL; the view is counted on
        // the server afterwards, hence the waits.
        row.findViewById(R.id.playvideo).performClick();
        assertEquals(made.getChallenge().getMainVideoUrl(), played());
        waitFor(() -> viewsOf(mainVideo) == 1);

        row.performClick();
        View detail = waitForScreen(main, ChallengeDetailedFragment.class).getView();
        detail.findViewById(R.id.playvideo).performClick();
        assertEquals(made.getChallenge().getMainVideoUrl(), played());
        waitFor(() -> viewsOf(mainVideo) == 2);

        waitForRow((RecyclerView) detail.findViewById(R.id.postedVideos), R.id.tvDescription, "Jules juggles")
                .findViewById(R.id.smallVideoView).performClick();
        assertEquals(ok(api().getVideoById(posted)).getVideo().getVideoUrl(), played());
        waitFor(() -> viewsOf(posted) == 1);
        assertEquals(2, viewsOf(mainVideo));
    }

    @Test
    public void likeAndFavouriteAChallengeAndAVideoThenUndo() {
        user("Lena Liked");
        String title = unique("Swim");
        long id = challenge(title, "Swim a mile", 2, "en").getChallenge().getId();
        user("Sven Swimmer");
        video(id, "Sven swims");
        // A third user does the liking, neither the challenge's owner nor the video's.
        user("Lars Liker");

        MainActivity main = home();
        // Labels read as the count, a space and the word, as in "1 likes".
        String likes = " " + s(R.string.likes);
        String favs = " " + s(R.string.favs);
        View detail = openFromHome(main, 2, title);
        // Each toggle flips the state, so a like followed by a second click brings the count back
        // to 0.
        toggle(detail, R.id.menu_likes, R.id.menuLikesLabel, "1" + likes, true);
        assertTrue(ok(api().getChallengeDetails(id)).getMe().isLikedByMe());
        toggle(detail, R.id.menu_likes, R.id.menuLikesLabel, "0" + likes, false);
        toggle(detail, R.id.menu_favs, R.id.menuFavoritesLabel, "1" + favs, true);
        toggle(detail, R.id.menu_favs, R.id.menuFavoritesLabel, "0" + favs, false);

        View video = postedVideo(main, detail, "Sven swims");
        toggle(video, R.id.menu_likes, R.id.menuLikesLabel, "1" + likes, true);
        toggle(video, R.id.menu_favs, R.id.menuFavoritesLabel, "1" + favs, true);
        toggle(video, R.id.menu_likes, R.id.menuLikesLabel, "0" + likes, false);
        toggle(video, R.id.menu_favs, R.id.menuFavoritesLabel, "0" + favs, false);
        Challenge after = ok(api().getChallengeDetails(id)).getChallenge();
        // After every undo, the challenge's four counters on the server add up to 0.
        assertEquals(0, after.getLikes() + after.getLikesVideos() + after.getFavorites() + after.getFavoritesVideos());
    }

    @Test
    public void guestsAreAskedToLogInToLikeFavouriteOrReport() {
        user("Greta Guarded");
        String title = unique("Knit");
        challenge(title, "Knit a scarf", 3, "en");
        signOut();

        MainActivity main = home();
        View detail = openFromHome(main, 3, title);
        for (int item : new int[]{R.id.menu_likes, R.id.menu_favs, R.id.menu_report}) {
            // Cleared before each click so the dialog awaited is the one this click opened.
            ShadowDialog.reset();
            detail.findViewById(item).performClick();
            waitFor(() -> s(R.string.login_required).equals(dialogText(R.id.alertTitle)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The guest's taps changed no count, and the detail stays on screen.
        assertEquals("0 " + s(R.string.likes), text(detail, R.id.menuLikesLabel));
        assertTrue(current(main) instanceof ChallengeDetailedFragment);
    }

    @Test
    public void shareAsksBranchForTheChallengesLinkAndEndsQuietlyOnItsError() {
        // Installing grants a declared normal permission; the test runner does not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        user("Shay Sharer");
        String title = unique("Paint");
        ChallengeFullWrapper made = challenge(title, "Paint a fence", 5, "en");
        signOut();

        MainActivity main = home();
        View row = homeRow(main, 5, title);
        // Two share taps, one on the home row and one on the detail's menu, both ending without a
        // chooser.
        row.findViewById(R.id.ivShare).performClick();
        row.performClick();
        ChallengeDetailedFragment detail = waitForScreen(main, ChallengeDetailedFragment.class);
        detail.getView().findViewById(R.id.menu_share).performClick();
        // Runs the main-looper work queued by the two taps.
        shadowOf(Looper.getMainLooper()).idle();

        // The same request through the app's BranchUtils, queued after the two taps' requests.
        Object[] answer = new Object[2];
        // The same link request made directly; the callback stores the URL and the error.
        new BranchUtils(main).generateShareLink(made, (url, error) -> {
            answer[0] = url;
            answer[1] = error;
        });
        // The Play referrer check Branch waits for ends on a timer this runner may have dropped.
        Branch.getInstance().onInstallReferrerEventsFinished();
        // Each poll advances the main looper by 200 ms so Branch's posted work runs, until an
        // error has arrived.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return answer[1] != null;
        });
        // With no connectivity Branch returns an error and still hands back a fallback URL
        // carrying channel, feature and Base64 data.
        assertEquals(BranchError.ERR_BRANCH_NO_CONNECTIVITY, ((BranchError) answer[1]).getErrorCode());
        Uri fallback = Uri.parse((String) answer[0]);
        assertEquals("facebook", fallback.getQueryParameter("channel"));
        assertEquals("sharing", fallback.getQueryParameter("feature"));
        // The decoded data is JSON in which slashes appear as "\/", hence the doubled backslash in
        // the Java literal.
        String data = new String(Base64.decode(fallback.getQueryParameter("data"), Base64.DEFAULT));
        assertTrue(data, data.contains("challenge\\/" + made.getChallenge().getId()) && data.contains(title));
        // A link error opens no chooser: both taps ended on the detail.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The detail opened by the second tap is still the current fragment.
        assertSame(detail, current(main));
    }

    @Test
    public void reportSendsTheTypeAndTheTextForAChallengeAndAVideo() throws Exception {
        user("Rita Reported");
        String title = unique("Bake");
        long id = challenge(title, "Bake a cake", 1, "en").getChallenge().getId();
        user("Ben Baker");
        long videoId = video(id, "Ben bakes").getVideo().getId();
        // The reporter's id is part of the report JSON matched below.
        long reporter = user("Rick Reporter").getUser().getId();

        MainActivity main = home();
        openFromHome(main, 1, title).findViewById(R.id.menu_report).performClick();
        View report = waitForScreen(main, ReportFragment.class).getView();
        assertEquals(s(R.string.what_is_wrong_challenge), text(report, R.id.tvSelectReportType));
        // Sending with no type selected shows an invalid-input dialog asking to select a report
        // type.
        report.findViewById(R.id.btnReportSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(s(R.string.invalid_input), dialogText(R.id.alertTitle));
        assertEquals(s(R.string.select_report_type), dialogText(android.R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        // Index 1 of the nine types is the fake type, whose name then replaces the prompt.
        sendReport(report, 1, "This challenge is made up");
        assertEquals(s(R.string.report_fake), text(report, R.id.tvSelectReportType));
        // The backend keeps the kind, target id, user id, type and text; a substring of the list's
        // string form is matched.
        waitFor(() -> reported("{\"kind\":\"CHALLENGE\",\"targetId\":" + id + ",\"userId\":" + reporter
                + ",\"type\":\"FAKE\",\"text\":\"This challenge is made up\""));
        // The server may have kept the report before its answer reaches the screen.
        waitFor(() -> s(R.string.thank_you_for_reporting).equals(ShadowToast.getTextOfLatestToast()));

        View detail = waitForScreen(main, ChallengeDetailedFragment.class).getView();
        postedVideo(main, detail, "Ben bakes").findViewById(R.id.menu_report).performClick();
        report = waitForScreen(main, ReportFragment.class).getView();
        assertEquals(s(R.string.what_is_wrong_video), text(report, R.id.tvSelectReportType));
        // Without a network the report is not thanked for, and the screen stays to send it again.
        String server = RetrofitMain.getBaseUrl();
        ShadowToast.reset();
        // The click inside sendReport sends the request while the property points offline; the
        // property is restored straight after, so the resend below reaches the server.
        System.setProperty(RetrofitMain.BASE_URL_PROPERTY, AppTestSupport.offlineBaseUrl());
        try {
            sendReport(report, 8, "Wrong topic");
        } finally {
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, server);
        }
        // Some toast appears, but not the thank-you one.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotEquals(s(R.string.thank_you_for_reporting), ShadowToast.getTextOfLatestToast());
        assertTrue(current(main) instanceof ReportFragment);
        // The screen still holds the chosen type and the text, so a second tap sends the same
        // report.
        report.findViewById(R.id.btnReportSend).performClick();
        waitFor(() -> reported("{\"kind\":\"VIDEO\",\"targetId\":" + videoId + ",\"userId\":" + reporter
                + ",\"type\":\"OTHER\",\"text\":\"Wrong topic\""));
        // After a successful report the screen returns to the video detail.
        waitForScreen(main, VideoDetailedFragment.class);
    }

    private static void sendReport(View report, int typeIndex, String text) {
        // Cleared so the dialog awaited below is the type chooser.
        ShadowDialog.reset();
        report.findViewById(R.id.btnSelectReportType).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nine report types; performItemClick picks one by position, passing the index as the id
        // as well.
        assertEquals(9, types.getListView().getAdapter().getCount());
        types.getListView().performItemClick(null, typeIndex, typeIndex);
        ((EditText) report.findViewById(R.id.etReportText)).setText(text);
        report.findViewById(R.id.btnReportSend).performClick();
        // Runs the send's pending main-looper work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownerSupporterAndChallengerImagesOpenTheirProfiles() {
        user("Otto Owner");
        String title = unique("Climb");
        long id = challenge(title, "Climb a hill", 4, "en").getChallenge().getId();
        // Makes another user the challenge's supporter on the server.
        backend().setSupporter(id, user("Sina Supporter").getUser().getId());
        ProfileWrapper invited = user("Bea Invited");
        user("Ivo Inviter");
        long inviterVideo = video(id, "Ivo climbs").getVideo().getId();
        ok(api().addFriendById(invited.getUser().getId()));
        // The inviter befriends the invited user and invites them with the inviter's own video, so
        // the invited user's home row names the inviter as challenger.
        ok(api().inviteToChallenge(id, inviterVideo, new FriendInviteIds(Arrays.asList(invited.getUser().getId()))));
        signInAs(invited);

        MainActivity main = home();
        int[] images = {R.id.ngoImage, R.id.companyImage, R.id.ivChallengerImage};
        String[] names = {"Otto Owner", "Sina Supporter", "Ivo Inviter"};
        // Each image opens that person's profile; back returns to HomeFragment, and the row is
        // looked up again for the next image.
        for (int i = 0; i < images.length; i++) {
            View row = homeRow(main, 4, title);
            assertEquals("Ivo Inviter", text(row, R.id.tvChallengerName));
            row.findViewById(images[i]).performClick();
            waitForScreen(main, MeFragment.class);
            assertEquals(names[i], barTitle(main));
            main.onBackPressed();
            waitForScreen(main, HomeFragment.class);
        }
    }

    @Test
    public void missionsButtonShowsTheFourKindsOfChallengesForMeAndForAnotherUser() {
        ProfileWrapper me = user("Mia Missions");
        String started = unique("Started");
        challenge(started, "Mia's own challenge", 1, "en");
        ProfileWrapper host = user("Xavier Host");
        // The host adds the signed-in user as a friend before the invitations below.
        ok(api().addFriendById(me.getUser().getId()));
        // Mia completes the first, is challenged to the second and misses the third.
        String[] hosts = {unique("Completed"), unique("Challenged"), unique("Missed")};
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            ChallengeFullWrapper c = challenge(hosts[i], "One of Xavier's challenges", 2, "en");
            ids[i] = c.getChallenge().getId();
            // Only the second and third challenges are invited; the first becomes completed
            // through the user's own video.
            if (i > 0) {
                ok(api().inviteToChallenge(ids[i], c.getChallenge().getMainVideoId(), new FriendInviteIds(Arrays.asList(me.getUser().getId()))));
            }
        }
        // The third challenge's deadline is two days past, so it counts as missed.
        backend().setDeadline(ids[2], new Date(System.currentTimeMillis() - 2 * 86400000L));
        signInAs(me);
        video(ids[0], "Mia did it");

        MainActivity main = home();
        main.findViewById(R.id.menu_me_full).performClick();
        waitForScreen(main, MeFragment.class).getView().findViewById(R.id.btnMyMissions).performClick();
        View mine = waitForScreen(main, MyChallengesFragment.class).getView();
        assertEquals(s(R.string.my_challenges), barTitle(main));
        // Tab order is started, challenged, completed, missed, so the host titles appear as
        // indices 1, 0 and 2.
        String[] expected = {started, hosts[1], hosts[0], hosts[2]};
        int[] tabNames = {R.string.started_big, R.string.challenged_big, R.string.completed_big, R.string.missed_big};
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = ((TabLayout) mine.findViewById(R.id.categoryTabLayout)).getTabAt(i);
            assertEquals(main.getString(tabNames[i]), text(tab.getCustomView(), R.id.tabText));
            tab.select();
            int position = i;
            // position is a per-iteration copy because the lambda cannot capture the loop variable
            // i; the wait lasts until the page's list exists.
            waitFor(() -> tab(mine, position) != null);
            waitForRow(tab(mine, i), R.id.challengeTitle, expected[i]);
            // Each tab lists exactly one challenge.
            assertEquals(1, tab(mine, i).getAdapter().getItemCount());
        }

        // The owner image on the missed row opens the host's profile, whose button is labelled
        // missions.
        row(tab(mine, 3), R.id.challengeTitle, hosts[2]).findViewById(R.id.ngoImage).performClick();
        View hostProfile = waitForScreen(main, MeFragment.class).getView().findViewById(R.id.btnMyMissions);
        assertEquals(s(R.string.missions), text(hostProfile, R.id.textView));
        hostProfile.performClick();
        View theirs = waitForScreen(main, MyChallengesFragment.class).getView();
        // For another user the bar title is the user's name followed by xy_challenges.
        assertEquals(host.getUser().getName() + s(R.string.xy_challenges), barTitle(main));
        // The host's first tab lists all three of the host's challenges and not the one the
        // signed-in user started.
        for (String t : hosts) {
            waitForRow(tab(theirs, 0), R.id.challengeTitle, t);
        }
        assertNull(row(tab(theirs, 0), R.id.challengeTitle, started));
    }
}
