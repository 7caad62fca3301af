/*
 * Drives MainActivity through the invite step that follows a challenge upload and checks what
 * reaches the backend and Facebook's dialogs. Every test starts in onInviteChoice, which creates
 * the challenge with its video and puts FriendsMainFragment on screen. share() and nextForResult()
 * then catch the activity Facebook's SDK starts for a result, and answerShare feeds it a protocol
 * reply. The fields controller and main are shared by the helpers; each onInviteChoice call
 * replaces them, and so does a recreate. Outcomes are read from the backend's notifications, the
 * clipboard, the screen shown and the app's "ApiCalls" log lines.
 */
package com.brimetra.shareforhelp.presentation.friends;

import static com.brimetra.shareforhelp.AppTestSupport.backend;
import static com.brimetra.shareforhelp.AppTestSupport.signIn;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.call;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.message;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.dialog;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.idle;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.listRow;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeUploadFinishedFragment;
import com.brimetra.shareforhelp.presentation.create.JobSteps;
import com.brimetra.shareforhelp.presentation.home.HomeFragment;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.NativeProtocol;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends after an upload: three app friends, sharing on Facebook, Facebook's taggable friends. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    /**
     * Kept so a test can rebuild the activity with recreate(); main must then be fetched again
     * from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** A challenge of the user with its main video, and MainActivity on the invite choice for it. */
    private long[] onInviteChoice(String email, String name) {
        // A null email keeps whoever is signed in now as the challenge's owner; the third test
        // relies on this to create a challenge as a second user.
        if (email != null) signIn(email, "Ivan");
        QuantityGoal goal = new QuantityGoal();
        goal.setAmount(4);
        goal.setSubject("runs");
        // ids[0] is the challenge id used in the share and finalize URLs; ids[1] is passed through
        // to the fragments together with it.
        long[] ids = JobSteps.challengeWithVideo(name, Challenge.GoalType.QUANTITY, goal);
        controller = JobSteps.start();
        main = controller.get();
        main.setFragment(FriendsMainFragment.newInstance(ids[0], ids[1], true));
        screen(main, FriendsMainFragment.class);
        return ids;
    }

    /** The next activity started for a result; time passes meanwhile (Branch waits on timers before it answers). */
    private ShadowActivity.IntentForResult nextForResult() {
        // A one-element array lets the polling lambda hand its result out.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Each poll moves the main looper 500 ms of fake time forward, so delayed posts run
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null;
        });
        return started[0];
    }

    /** Taps the share step's button once its challenge has loaded, and returns Facebook's share dialog. */
    private ShadowActivity.IntentForResult share() {
        screen(main, NewFriendsFacebookFragment.class);
        waitFor(() -> !main.isShowingProgressBar());
        main.findViewById(R.id.btnInviteFacebook).performClick();
        return nextForResult();
    }

    /**
     * Flattens a Bundle and every Bundle nested in it into "key=value;" text, so the share link is
     * found wherever the protocol nests it; for example {a: {b: "x"}} gives "a=b=x;;".
     */
    private static String text(Object o) {
        if (!(o instanceof Bundle)) return String.valueOf(o);
        StringBuilder b = new StringBuilder();
        for (String key : ((Bundle) o).keySet()) b.append(key).append('=').append(text(((Bundle) o).get(key))).append(';');
        return b.toString();
    }

    /** Answers Facebook's share dialog as its service would: posted, or cancelled. */
    private void answerShare(ShadowActivity.IntentForResult share, boolean posted) {
        Bundle answer = new Bundle();
        // Both answers use RESULT_OK: a post is told by a "post_id" of "1_2", a cancel only by the
        // completion gesture value "cancel".
        answer.putString(posted ? "post_id" : NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, posted ? "1_2" : "cancel");
        // The reply is built from the request intent itself, as the Facebook app would answer that
        // exact request.
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share.intent, answer, null));
        // Runs the callbacks the result posts before the test goes on.
        idle();
    }

    @Test
    public void threeAppFriendsAreInvitedAndTheFacebookStepOpensWithTheLink() throws Exception {
        long[] friends = new long[3];
        // The invitees are made straight in the backend and friended by the inviter before the
        // screen opens, so the list holds exactly these three.
        for (int i = 0; i < 3; i++) friends[i] = backend().createUser("invitee" + i + "@example.org", "secret1", "Friend " + i);
        signIn("inviter@example.org", "Ivan");
        for (long f : friends) call(new RetrofitMain().get().addFriendById(f));
        long[] ids = onInviteChoice(null, "Run five km");
        main.findViewById(R.id.btnInviteApp).performClick();
        final RecyclerView list = screen(main, FriendsFragment.class).getView().findViewById(R.id.rvFriendList);
        // The toast is shown as soon as the friend list opens, before its rows load.
        assertEquals(main.getString(R.string.only_invitable_friends_reminder), ShadowToast.getTextOfLatestToast());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        listRow(list, 0).performClick();
        listRow(list, 1).performClick();
        idle();
        main.findViewById(R.id.btnSendInvitations).performClick();
        // Two chosen friends are too few: sending shows this message and stays on the list.
        assertEquals(main.getString(R.string.select_3_friends), message());
        dialog().dismiss();
        listRow(list, 2).performClick();
        idle();
        main.findViewById(R.id.btnSendInvitations).performClick();

        screen(main, NewFriendsFacebookFragment.class);
        for (long f : friends) {
            // Each invitee's notifications are read with a session of that invitee, proving the
            // invite reached all three as I_AM_CHALLENGED.
            Request notes = new Request.Builder().url(backend().getBaseUrl() + "notifications/my?onlyUnseen=false&page=1&pageSize=10")
                    .header("X-Auth-Token", backend().createSession(f)).build();
            assertTrue(new OkHttpClient().newCall(notes).execute().body().string().contains("I_AM_CHALLENGED"));
        }
        assertTrue(text(share().intent.getExtras()).contains(backend().getBaseUrl() + "public/share/challenge/" + ids[0]));
    }

    @Test
    public void sharingOnFacebookFinishesTheCreation() {
        onInviteChoice("sharer@example.org", "Swim a mile");
        // Marks a creation as running before the first tap, which opens the Facebook step; share()
        // then taps the same button id on that step.
        ChallengeCreateProgressHelper.setCreateInProgress(true);
        main.findViewById(R.id.btnInviteFacebook).performClick();
        ShadowActivity.IntentForResult dialog = share();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must be the fixed phrase followed by one link with no spaces.
        assertTrue(copied, copied.matches("Join my challenge on Share for Help: \\S+"));
        answerShare(dialog, true);

        ChallengeUploadFinishedFragment finished = screen(main, ChallengeUploadFinishedFragment.class);
        assertEquals(main.getString(R.string.finalize_flow_facebook_message),
                ((TextView) finished.getView().findViewById(R.id.tvFlowFinishedText)).getText().toString());
        main.findViewById(R.id.menu_home_full).performClick();
        screen(main, HomeFragment.class);
    }

    @Test
    public void aFailedFinalizeSaysSoAndACancelledShareStays() {
        // The challenge belongs to the first user; the second user then opens its Facebook step,
        // so finalizing it is expected to fail with cannot_finalize.
        long[] ids = onInviteChoice("stayer@example.org", "Climb a hill");
        signIn("stranger@example.org", "Sam");
        main.setFragment(NewFriendsFacebookFragment.getInstance(ids[0], ids[1], false));
        screen(main, NewFriendsFacebookFragment.class);
        waitFor(() -> !main.isShowingProgressBar());
        main.findViewById(R.id.btnInviteFacebook).performClick();
        assertEquals(main.getString(R.string.cannot_finalize), message());
        dialog().dismiss();

        // Made as the second user, who is still signed in, so this one can be finalized.
        long tree = onInviteChoice(null, "Climb a tree")[0];
        main.findViewById(R.id.btnInviteFacebook).performClick();
        // A cancelled share keeps the Facebook step, so share() finds it again for the second,
        // posted answer.
        answerShare(share(), false);
        answerShare(share(), true);
        screen(main, ChallengeUploadFinishedFragment.class);
        assertEquals("finalized once, then the link is shared again", 1, requests("challenge/" + tree + "/finalize"));
    }

    /** How many requests the app sent whose URL ends in the path. */
    private static int requests(String path) {
        int n = 0;
        // The "/rest/" prefix and the trailing comma pin the whole path: "challenge/7/finalize"
        // counts ".../rest/challenge/7/finalize," but not ".../rest/challenge/77/finalize,".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApiCalls")) n += item.msg.contains("/rest/" + path + ",") ? 1 : 0;
        return n;
    }

    @Test
    public void theFacebookStepRebuiltByTheSystemLoadsItsOwnChallenge() {
        long challenge = onInviteChoice("rotator@example.org", "Rotate a wheel")[0];
        main.findViewById(R.id.btnInviteFacebook).performClick();
        screen(main, NewFriendsFacebookFragment.class);
        waitFor(() -> !main.isShowingProgressBar());
        // One load of the public challenge before the rebuild.
        assertEquals(1, requests("public/challenge/" + challenge));
        controller.recreate();
        main = controller.get();
        // The rebuilt fragment must load the same challenge again, bringing the count to 2.
        waitFor(() -> requests("public/challenge/" + challenge) == 2);
        idle();
        // A request for challenge 0 would mean the fragment lost its id in the rebuild.
        assertEquals(0, requests("public/challenge/0"));
    }

    @Test
    public void taggableFacebookFriendsGoAsFarAsFacebooksGraphService() throws Exception {
        long[] ids = onInviteChoice("tagger@example.org", "Tag your friends");
        // Debug mode with REQUESTS logging makes the SDK log its Graph requests under the tag read
        // below.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        main.setFragment(FriendsFacebookFragment.getInstance(ids[0], ids[1], true));
        screen(main, FriendsFacebookFragment.class);
        // Facebook's login answers with a token for the friends permission.
        ShadowActivity.IntentForResult login = nextForResult();
        // The login request the SDK put in the started intent, needed to build a matching reply.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-tagger", FacebookSdk.getApplicationId(), "10001",
                Collections.singleton("user_friends"), null, null, null, null, null);
        // LoginClient$Result.createTokenResult is not public, so it is reached by reflection and
        // opened with setAccessible to make a reply that carries the token above.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));

        // The Graph request for the taggable friends is made, and fails here: no list.
        waitFor(() -> main.getString(R.string.check_facebook_permissions).equals(message()));
        boolean asked = false;
        // Only the log shows the call was made, as the request itself gets no list back.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.Request")) asked |= item.msg.contains("me/taggable_friends");
        assertTrue(asked);
        dialog().dismiss();
        // With no friend chosen, sending still asks for three.
        main.findViewById(R.id.btnSendInvitations).performClick();
        assertEquals(main.getString(R.string.select_3_friends), message());
    }
}
