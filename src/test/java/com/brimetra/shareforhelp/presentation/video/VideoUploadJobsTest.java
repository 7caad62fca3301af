/*
 * Exercises the video upload screen end to end. Accounts are signed in through AppTestSupport and
 * challenges are created through JobSteps before MainActivity starts. The test then clicks through
 * to VideoUploadFragment, feeds it a recording with JobSteps.record and presses upload. Results
 * are checked twice: in the UI, through the fragment that follows, and on the server, through
 * RetrofitMain calls. The field main holds the activity that every step drives, so
 * joinerFacesChallenge or JobSteps.start must set it before any screen or row lookup.
 */
package com.brimetra.shareforhelp.presentation.video;

import static com.brimetra.shareforhelp.AppTestSupport.signIn;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.call;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.message;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.dialog;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.record;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.row;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.screen;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.videoFile;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.VideoView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeUploadFinishedFragment;
import com.brimetra.shareforhelp.presentation.challenge.MyChallengesFragment;
import com.brimetra.shareforhelp.presentation.create.JobSteps;
import com.brimetra.shareforhelp.presentation.friends.FriendsMainFragment;
import com.brimetra.shareforhelp.presentation.home.HomeFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Joining a challenge with a recorded video, the owner's thanks video, and the upload's error paths. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadJobsTest {

    /**
     * Each test sets it anew; the JobSteps helpers take it to find screens and rows and to deliver
     * recordings.
     */
    private MainActivity main;

    /**
     * Every challenge here uses a quantity goal counted in videos. With goal(1), the single video
     * that challengeWithVideo adds is enough for the thanks test to see the owner's thanks button
     * at once.
     */
    private static QuantityGoal goal(int amount) {
        QuantityGoal g = new QuantityGoal();
        g.setAmount(amount);
        g.setSubject("videos");
        return g;
    }

    /** Someone else's challenge, with the joiner signed in as a friend of its owner (so it tops the feed). */
    private long joinerFacesChallenge(String prefix, String name) {
        // The owner's id is kept before the joiner signs in, because the friend request below
        // needs it and is sent from the joiner's session.
        long owner = signIn(prefix + "-owner@example.org", "Olga").getUser().getId();
        long id = JobSteps.challengeWithVideo(name, Challenge.GoalType.QUANTITY, goal(5))[0];
        signIn(prefix + "-joiner@example.org", "Jonas");
        call(new RetrofitMain().get().addFriendById(owner));
        // Started only after the server holds both the challenge and the friendship, so the first
        // home load already lists the row looked up next.
        main = JobSteps.start().get();
        return id;
    }

    @Test
    public void joiningFromARowUploadsIntoTheChallengeAndOpensTheInviteChoice() {
        long id = joinerFacesChallenge("join", "Sing a song");
        row(screen(main, HomeFragment.class), "Sing a song").findViewById(R.id.btnChallengeAction).performClick();
        VideoUploadFragment upload = screen(main, VideoUploadFragment.class);
        File recording = videoFile(2048);
        // record answers the camera with this file. The preview then plays it, which the check
        // below shows by matching the VideoView's URI to the file's.
        record(main, recording);
        VideoView preview = (VideoView) upload.videoPlayer.getChildAt(0);
        assertEquals(Uri.fromFile(recording).toString(), shadowOf(preview).getVideoURIString());

        upload.etDescriptionVideo.setText("My song");
        main.findViewById(R.id.btnUploadVideo).performClick();
        // After a successful join, the app moves to the friends screen to choose whom to invite.
        screen(main, FriendsMainFragment.class);
        // Two videos: the one that challengeWithVideo gave the challenge, and the joiner's new
        // one.
        assertEquals(2, call(new RetrofitMain().get().getChallengeDetails(id)).getChallenge().getNumberOfVideos().intValue());
        // The backend lists a challenge's videos newest first, breaking ties by the higher id, so
        // index 0 on page 1 is the upload just made.
        Video mine = call(new RetrofitMain().get().getChallengeVideos(id, 1, 10)).getList().get(0);
        assertEquals("My song", mine.getDescription());

        // The waiting texts stop once the upload has answered.
        TextView motivation = main.getTvMotivation();
        // The motivation text lives on the activity and is hidden after the upload. Clearing it
        // and then idling the main looper for 25 seconds shows that no timer writes a new text
        // into it.
        assertFalse(motivation.isShown());
        motivation.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("", motivation.getText().toString());
    }

    @Test
    public void aDeniedMicrophoneLeavesTheCameraClosed() {
        joinerFacesChallenge("denied", "Paint a wall");
        // With the microphone denied on the application, Dexter has to ask in its own screen
        // instead of going straight on.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        row(screen(main, HomeFragment.class), "Paint a wall").findViewById(R.id.btnChallengeAction).performClick();
        screen(main, VideoUploadFragment.class);
        // Dexter asks in its own screen, where the user denies the microphone.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The request Dexter made is read back so that its code and permissions can be echoed in
        // the denied answer.
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Idling lets Dexter's answer reach the upload fragment before the started activities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity started for a result; none of them may be the camera's video
        // capture.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertFalse(MediaStore.ACTION_VIDEO_CAPTURE.equals(started.intent.getAction()));
        }
    }

    @Test
    public void theOwnerUploadsTheThanksVideoOnceTheGoalIsReached() {
        signIn("thanks-owner@example.org", "Tom");
        long id = JobSteps.challengeWithVideo("Thank you all", Challenge.GoalType.QUANTITY, goal(1))[0];
        main = JobSteps.start().get();
        // The owner reaches their own challenge through Me and then My missions, where the row's
        // action offers the thanks video.
        main.findViewById(R.id.menu_me_full).performClick();
        screen(main, MeFragment.class).getView().findViewById(R.id.btnMyMissions).performClick();
        TextView action = row(screen(main, MyChallengesFragment.class), "Thank you all").findViewById(R.id.btnChallengeAction);
        assertEquals(main.getString(R.string.upload_thanks_vid), action.getText().toString());
        action.performClick();
        screen(main, VideoUploadFragment.class);
        record(main, videoFile(1024));
        main.findViewById(R.id.btnUploadVideo).performClick();

        ChallengeUploadFinishedFragment finished = screen(main, ChallengeUploadFinishedFragment.class);
        // The owner's second upload into the challenge ends on the finished screen with the
        // replaced-video text, not on the invite choice.
        assertEquals(main.getString(R.string.video_replaced_successfully),
                ((TextView) finished.getView().findViewById(R.id.tvFlowFinishedText)).getText().toString());
        // The main video stays and the thanks video is added, so the challenge lists two. After
        // that, the server no longer asks this owner for a thanks video.
        assertEquals(2, call(new RetrofitMain().get().getChallengeVideos(id, 1, 10)).getList().size());
        assertFalse(call(new RetrofitMain().get().getChallengeDetails(id)).getMe().isShouldUploadThanksVideo());
    }

    @Test
    public void withoutARecordingTheCameraReopensAndAFailedUploadIsRetried() throws Exception {
        joinerFacesChallenge("retry", "Dance with me");
        // Here the row itself is clicked, so the upload screen is reached through the detail
        // screen's action button.
        row(screen(main, HomeFragment.class), "Dance with me").performClick();
        screen(main, ChallengeDetailedFragment.class).getView().findViewById(R.id.btnChallengeAction).performClick();
        screen(main, VideoUploadFragment.class);
        final ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        // The upload screen opens the camera by itself. That request is kept so it can be
        // cancelled here and its action checked at the end.
        waitFor(() -> (camera[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        shadowOf(main).receiveResult(camera[0].intent, Activity.RESULT_CANCELED, null);

        // Uploading without a recording brings up a question first; yes() answers it before any
        // recording is given.
        main.findViewById(R.id.btnUploadVideo).performClick();
        assertEquals(main.getString(R.string.no_video_yet),
                message());
        yes();
        // An empty file: the backend refuses an upload whose body is empty, so the app shows its
        // upload error.
        File recording = videoFile(0);
        record(main, recording);
        main.findViewById(R.id.btnUploadVideo).performClick();
        waitFor(() -> main.getString(R.string.video_upload_error).equals(message()));
        // The file is filled with 512 bytes before yes() accepts the retry, so the retried upload
        // sends a non-empty body, succeeds and reaches the friends screen.
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[512]);
        }
        yes();
        screen(main, FriendsMainFragment.class);
        // The camera request cancelled at the start was a video capture.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera[0].intent.getAction());
    }
}
