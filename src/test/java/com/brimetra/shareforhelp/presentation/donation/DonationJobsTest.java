/*
 * Drives the donation flow of MainActivity under Robolectric against the test backend. Each test
 * first builds, through the API, a donation challenge owned by one account and signs in a second
 * account that befriends the owner. The tests then reach DonationFragment either by tapping the
 * challenge on Home and uploading a recorded video, or by setting the fragment directly. They
 * follow the result through the amount checks, the started payment intent and the payment check on
 * resume.
 */
package com.brimetra.shareforhelp.presentation.donation;

import static com.brimetra.shareforhelp.AppTestSupport.backend;
import static com.brimetra.shareforhelp.AppTestSupport.signIn;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.call;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.record;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.row;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.screen;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.videoFile;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.create.JobSteps;
import com.brimetra.shareforhelp.presentation.friends.FriendsMainFragment;
import com.brimetra.shareforhelp.presentation.home.HomeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.goal.DonationGoal;
import com.brimetra.shareforhelp.remote.models.goal.Goal;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Donating after joining a challenge with a donation goal: the amount checks, Barion, the payment check. */
@RunWith(RobolectricTestRunner.class)
public class DonationJobsTest {

    /**
     * Set by the tests that call donate, barion or waitForToast, since all three read it; the
     * recreate test never assigns it and works only through its controller.
     */
    private MainActivity main;

    /** A donation challenge of another user (made through the API: the create screen offers no such goal); its id. */
    private long donationChallenge(String prefix, String name) {
        // The prefix keeps each test's owner and donor emails apart, for example give-owner and
        // give-donor in the first test; the owner's id is kept for the friend request below.
        long owner = signIn(prefix + "-owner@example.org", "Nora").getUser().getId();
        DonationGoal goal = new DonationGoal();
        // A goal of 10000 HUF, so the first test's single donation of 500 leaves it unfinished and
        // the completed amount it reads is just that 500.
        goal.setAmount(10000);
        goal.setCurrency(Goal.Currency.HUF);
        // challengeWithVideo returns an array whose first element is used as the challenge id.
        long id = JobSteps.challengeWithVideo(name, Challenge.GoalType.DONATION, goal)[0];
        // Signing in again makes the donor the account the later API call and the app run as; the
        // first test then finds the owner's challenge on this donor's Home list.
        signIn(prefix + "-donor@example.org", "Dani");
        call(new RetrofitMain().get().addFriendById(owner));
        return id;
    }

    /**
     * The same steps serve both outcomes: a rejected amount, which the caller detects by its
     * toast, and an accepted one, which it detects by the started payment intent.
     */
    private void donate(String amount) {
        EditText field = main.findViewById(R.id.etAmount);
        field.setText(amount);
        main.findViewById(R.id.btnDonate).performClick();
        yes();
    }

    private Intent barion() {
        // A one-element array because the lambda cannot assign a local;
        // getNextStartedActivityForResult removes the intent it returns, so each call waits for a
        // new start instead of seeing the previous one again.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].intent.getAction());
        return started[0].intent;
    }

    private void waitForToast(int text) {
        // Polls until the most recent toast shows the given string resource.
        waitFor(() -> main.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void joiningADonationChallengeLeadsThroughBarionToTheInviteChoice() {
        long id = donationChallenge("give", "Give for food");
        ActivityController<MainActivity> controller = JobSteps.start();
        main = controller.get();
        row(screen(main, HomeFragment.class), "Give for food").findViewById(R.id.btnChallengeAction).performClick();
        screen(main, VideoUploadFragment.class);
        record(main, videoFile(900));
        main.findViewById(R.id.btnUploadVideo).performClick();
        screen(main, DonationFragment.class);
        // The amount hint ends with the goal's currency in brackets, here HUF from the goal set
        // above.
        assertEquals(main.getString(R.string.amount_of_donation) + " (HUF)",
                ((EditText) main.findViewById(R.id.etAmount)).getHint().toString());

        // Three amounts in turn: a non-number is refused with not_a_number, 99.5 with
        // huf_donate_min, and 500 is accepted and opens the payment page.
        donate("ten");
        waitForToast(R.string.not_a_number);
        donate("99.5");
        waitForToast(R.string.huf_donate_min);
        donate("500");
        Intent pay = barion();
        assertTrue(pay.getDataString(), pay.getDataString().startsWith("https://barion.com/Pay?id="));
        String paymentId = pay.getData().getQueryParameter("id");

        // Pausing and resuming is how the test returns from the payment page; the payment is still
        // unpaid, so invalid_payment shows, and only after the backend marks it paid does the next
        // resume thank the donor and move on to FriendsMainFragment.
        controller.pause().resume();
        waitForToast(R.string.invalid_payment);
        assertTrue(backend().markDonationPaid(paymentId));
        controller.pause().resume();
        waitForToast(R.string.donation_thanks);
        screen(main, FriendsMainFragment.class);
        assertEquals(500, call(new RetrofitMain().get().getChallengeDetails(id)).getChallenge().getGoalCompletedAmount().intValue());
    }

    @Test
    public void theDonationScreenBuildsItsViewAgainWhenTheSystemRecreatesIt() {
        long id = donationChallenge("turn", "Give on a turn");
        ActivityController<MainActivity> controller = JobSteps.start();
        controller.get().setFragment(DonationFragment.newInstance(id, 0, false, Goal.Currency.HUF));
        screen(controller.get(), DonationFragment.class);
        // The restored screen makes its view before MainActivity puts Home over it.
        controller.recreate();
        // After recreate, controller.get() returns the new activity instance, so this check runs
        // on it.
        screen(controller.get(), HomeFragment.class);
    }

    private void installBarion(String version) {
        // Registers barion.app with the given version name in Robolectric's package manager; the
        // test expects the donation screen to read this to choose between the app and the web
        // page.
        PackageInfo info = new PackageInfo();
        info.packageName = "barion.app";
        info.versionName = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void barionsAppIsOpenedOnlyFromVersion310() {
        long id = donationChallenge("app", "Pay in the app");
        // A two-byte upload gives the challenge a video whose id is then passed to
        // DonationFragment.
        long videoId = call(new RetrofitMain().get().uploadVideoInChallenge(
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[] {7, 7}), id, null)).getVideo().getId();
        main = JobSteps.start().get();
        main.setFragment(DonationFragment.newInstance(id, videoId, false, Goal.Currency.HUF));
        screen(main, DonationFragment.class);

        // Each pair is an installed version name and the scheme the payment intent must use:
        // 3.0.12 stays on https although its last part is larger, so parts compare from the left,
        // while 3.1.0, 3.10 and 4.0 open the app and beta, not a version, falls back to https.
        String[][] cases = {{"3.0.12", "https"}, {"3.1.0", "barion"}, {"3.10", "barion"}, {"4.0", "barion"}, {"beta", "https"}};
        for (String[] c : cases) {
            installBarion(c[0]);
            donate("1000");
            Intent pay = barion();
            assertEquals(c[0], c[1], pay.getData().getScheme());
            // For the app scheme the whole URI must match a pid of hex digits and dashes followed
            // by action=returntoapp; an https case passes on its scheme alone.
            assertTrue(pay.getDataString(), c[1].equals("https") || pay.getDataString().matches("barion:\\?pid=[-0-9a-f]+&action=returntoapp"));
        }
    }
}
