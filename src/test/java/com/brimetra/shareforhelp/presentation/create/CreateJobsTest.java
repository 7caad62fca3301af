/*
 * Robolectric tests that drive the Create tab of MainActivity through clicks and dialogs, then
 * check what reached the backend through RetrofitMain calls. Each test starts with openCreate,
 * which signs in a fresh user, starts the activity and waits until CreateChallengeFragment is the
 * resumed screen; openCreate also sets the shared main and controller fields that every helper
 * reads, so it must run first. The helpers pickFirst, pickDeadline, coverFrom and goalField fill
 * the form through list dialogs, the date picker, camera or gallery results and the goal pages of
 * the pager. UI steps alternate with idle() or waitFor so that queued main-looper work and
 * background answers settle before anything is asserted.
 */
package com.brimetra.shareforhelp.presentation.create;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.call;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.idle;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.message;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.screen;
import static com.brimetra.shareforhelp.presentation.create.JobSteps.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.friends.FriendsMainFragment;
import com.brimetra.shareforhelp.presentation.home.HomeFragment;
import com.brimetra.shareforhelp.presentation.library.LibraryPageFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFeedSearchWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.goal.Goal;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.brimetra.shareforhelp.remote.models.goal.VideoNumberGoal;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a challenge on the Create tab, its checks, leaving it, and a draft from the library. */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {

    /**
     * The activity of the current test, set by openCreate and used by every helper that clicks
     * views or reads started intents.
     */
    private MainActivity main;
    /**
     * Kept so a test can hand a new intent to the same running activity, as the push test does.
     */
    private ActivityController<MainActivity> controller;

    /**
     * The user signs in before the start, because JobSteps.start builds MainActivity for the user
     * signed in before it; the click on the create menu item then waits for the create screen.
     */
    private CreateChallengeFragment openCreate(String email) {
        AppTestSupport.signIn(email, "Cora");
        main = (controller = JobSteps.start()).get();
        main.findViewById(R.id.menu_create_full).performClick();
        return screen(main, CreateChallengeFragment.class);
    }

    /** Taps the view and picks the first entry of the list dialog it opens. */
    private void pickFirst(View selector) {
        // The wait below ends only once a different dialog shows, because a dialog from an earlier
        // step can still be the latest one.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        selector.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 selects the first entry of the list.
        list.getListView().performItemClick(null, 0, 0);
        // Dismissed here so that a later lookup of the latest dialog cannot find this list still
        // showing.
        list.dismiss();
        // Runs the queued main-looper work that the selection triggered before the next step reads
        // the form.
        idle();
    }

    /**
     * Confirms a date the given number of days from today; a negative count gives a past date, so
     * -1 is yesterday, which the check test uses to reach the deadline_future message.
     */
    private void pickDeadline(CreateChallengeFragment f, int daysFromNow) {
        f.tvDeadline.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, so ten days from the 28th lands in the next
        // month.
        day.add(Calendar.DAY_OF_MONTH, daysFromNow);
        // DatePicker months are zero-based like Calendar.MONTH, so the values pass through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts the camera or the gallery from the view and answers with the result data. */
    private void coverFrom(int view, String action, Intent answer) {
        // Clicks the camera or gallery view given by id and expects it to start an activity for a
        // result.
        main.findViewById(view).performClick();
        idle();
        // Each call takes the next started intent from the shadow's queue, so an earlier start is
        // not seen twice.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // Delivers RESULT_OK to the activity for the same request; the answer carries a bitmap in
        // the "data" extra for the camera or a content URI for a pick.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, answer);
        idle();
    }

    /**
     * Reads a field on a page fragment of the goal-type pager; page 0 holds the quantity goal
     * (count and subject), and page 1 holds the video-number goal (count, currency, donation),
     * reached by its tab.
     */
    private <T extends View> T goalField(CreateChallengeFragment f, int page, int id) {
        return ((TypePagerAdapter) f.categoryPager.getAdapter()).getItem(page).getView().findViewById(id);
    }

    /** Taps "from device", confirms, and checks the message of the alert that stops it. */
    private void check(int expected) {
        // A check first confirms the question asked by "from device"; the validation alert that
        // follows is then compared by its text, and dismissing it keeps the next check from
        // reading it again.
        main.findViewById(R.id.uploadVideo).performClick();
        yes();
        assertEquals(main.getString(expected), message());
        JobSteps.dialog().dismiss();
    }

    /**
     * Fills every field that the checks ask for, for a quantity goal on page 0: a 64x48 camera
     * cover, the first category and language, a deadline ten days ahead, and a goal of 3 videos
     * with the subject "walks".
     */
    private void fillQuantityForm(CreateChallengeFragment f, String title) {
        f.title.setText(title);
        f.description.setText("Walk a dog every day for a week.");
        coverFrom(R.id.takePhoto, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        pickFirst(f.tvCategory);
        pickFirst(f.tvLanguage);
        pickDeadline(f, 10);
        this.<TextView>goalField(f, 0, R.id.videoCount).setText("3");
        this.<TextView>goalField(f, 0, R.id.videoUploadMeaning).setText("walks");
    }

    /**
     * A valid form goes on to the video step, and the challenge it made is found on the backend.
     */
    @Test
    public void createdChallengeOpensTheVideoStepAndIsInTheFeed() {
        CreateChallengeFragment f = openCreate("creator@example.org");
        fillQuantityForm(f, "Dog walk week");
        // A hidden cover prompt shows that the camera bitmap was taken as the cover.
        assertFalse(f.tvUploadCover.isShown());
        main.findViewById(R.id.uploadVideo).performClick();
        yes();
        screen(main, VideoUploadFragment.class);
        // A one-element array lets the lambda store the intent it finds, because lambdas can
        // capture only effectively final locals.
        final ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (camera[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera[0].intent.getAction());

        ChallengeFeedSearchWrapper feed = new ChallengeFeedSearchWrapper();
        Category animals = new Category();
        animals.setId(1L);
        feed.setCategories(Collections.singletonList(animals));
        feed.setOrderType(ChallengeFeedSearchWrapper.OrderType.NEW);
        // The feed is filtered to category id 1 and sorted NEW, so the newest challenge there is
        // expected to be the one just made; this relies on the first category entry having id 1.
        Challenge created = call(new RetrofitMain().get().getFeed(feed, 1, 50)).getList().get(0).getChallenge();
        assertEquals("Dog walk week", created.getName());
        assertEquals("walks", ((QuantityGoal) created.getGoal()).getSubject());
        // A cover URL shows that the cover upload followed the creation.
        assertTrue(created.getCoverUrl() != null);
    }

    /**
     * A profile opened from a push while the form is open must leave the same form working after
     * back.
     */
    @Test
    public void aProfileOpenedFromAPushWhileCreatingLeavesAWorkingFormOnBack() {
        // A second user whose profile the push opens.
        long sender = AppTestSupport.backend().createUser("pusher@example.org", "secret1", "Pat");
        CreateChallengeFragment f = openCreate("pushed@example.org");
        MainActivity.show(main, Notification.ObjectType.USER, sender);
        // The intent that show() started goes to the running activity through onNewIntent, instead
        // of building a second activity.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        screen(main, MeFragment.class);
        main.onBackPressed();
        // assertSame requires the very fragment instance from before, not a rebuilt one.
        assertSame(f, screen(main, CreateChallengeFragment.class));
        // The goal page still being laid out shows that the pager survived the round trip.
        assertTrue(goalField(f, 0, R.id.videoCount).isShown());
        fillQuantityForm(f, "Walk after a push");
        main.findViewById(R.id.uploadVideo).performClick();
        yes();
        screen(main, VideoUploadFragment.class);
        assertEquals("walks", ((QuantityGoal) call(new RetrofitMain().get().getMyChallenges(1)).getList().get(0).getChallenge().getGoal()).getSubject());
    }

    /**
     * Shows that a failed creation leaves nothing behind, that a failed cover upload keeps the
     * challenge, and that a later send reuses it instead of making a second one.
     */
    @Test
    public void aFailedCreationOrCoverUploadIsShownAndSendingAgainMakesOneChallenge() throws Exception {
        CreateChallengeFragment f = openCreate("offline@example.org");
        fillQuantityForm(f, "Offline walk");
        // The real address is kept so that every path out of the try block can restore it.
        String server = RetrofitMain.getBaseUrl();
        String offline = AppTestSupport.offlineBaseUrl();
        try {
            // While the property points at the offline address, the creation request fails and the
            // app reports it with a toast.
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, offline);
            main.findViewById(R.id.uploadVideo).performClick();
            yes();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            // Restored before the check, so this API call reaches the server and finds no
            // challenge.
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, server);
            assertTrue(call(new RetrofitMain().get().getMyChallenges(1)).getList().isEmpty());

            // Cleared so that the next wait sees only a new toast.
            ShadowToast.reset();
            main.findViewById(R.id.uploadVideo).performClick();
            // The challenge is sent now; its cover goes once the answer is handled, without a network.
            JobSteps.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Switched to offline only after the creation request left, so that just the cover
            // upload fails.
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, offline);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // Restored even when a wait or an assertion throws, so that later requests are not
            // left pointing at the offline address.
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, server);
        }
        // After both failures the form is still the resumed screen.
        assertTrue(f.isResumed());
        main.findViewById(R.id.uploadVideo).performClick();
        yes();
        screen(main, VideoUploadFragment.class);
        // Exactly one challenge after three sends shows that the last send reused the challenge
        // from the second one.
        assertEquals(1, call(new RetrofitMain().get().getMyChallenges(1)).getList().size());
        assertTrue(call(new RetrofitMain().get().getMyChallenges(1)).getList().get(0).getChallenge().getCoverUrl() != null);
    }

    /** A MediaStore stand-in: the picked image's row gives its file path in the DATA column. */
    public static class PickedImages extends ContentProvider {
        /**
         * Set before each registration; a null path in the cloud test puts a null cell in the DATA
         * column.
         */
        static String path;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query returns the same single row, whatever the URI, projection or selection.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The writes do nothing, since the tests only read through this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Walks the validations one at a time: each check shows one message, and the next step fixes
     * just that field, so the order of the messages is checked too.
     */
    @Test
    public void eachCheckShowsItsMessageInOrderAndTheVideoNumberGoalIsSent() throws Exception {
        CreateChallengeFragment f = openCreate("checker@example.org");
        check(R.string.video_count_validation);
        this.<TextView>goalField(f, 0, R.id.videoCount).setText("3");
        check(R.string.subject_validation);
        this.<TextView>goalField(f, 0, R.id.videoUploadMeaning).setText("trees");
        // A one-letter title fails the name length check.
        f.title.setText("A");
        check(R.string.name_length_wrong);
        f.title.setText("Plant trees");
        // "Too short" fails the description check, while the sentence after it passes.
        f.description.setText("Too short");
        check(R.string.desc_length_wrong);
        f.description.setText("Plant a tree in your street.");
        check(R.string.select_cat);
        pickFirst(f.tvCategory);
        check(R.string.select_lang);
        pickFirst(f.tvLanguage);
        check(R.string.upload_cover_image);

        // A real 1024x768 PNG on disk, so the path from the DATA column decodes to an image.
        File image = new File(main.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PickedImages.path = image.getPath();
        // Registered under the "media" authority so that the picked content URI resolves to
        // PickedImages.
        Robolectric.buildContentProvider(PickedImages.class).create("media");
        // Only the authority matters here, since the provider ignores the rest of the URI.
        coverFrom(R.id.uploadCover, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertFalse(f.tvUploadCover.isShown());
        check(R.string.must_select_deadline);
        pickDeadline(f, -1);
        check(R.string.deadline_future);
        pickDeadline(f, 5);

        // The second tab switches the form to the video-number goal; idle lets its page lay out
        // before goalField reads it.
        f.tabLayout.getTabAt(1).select();
        idle();
        check(R.string.vide_number_validation);
        this.<TextView>goalField(f, 1, R.id.videoCount).setText("2");
        check(R.string.currency_validation);
        // The first currency entry is expected to be HUF, as the check after the upload asserts.
        pickFirst(goalField(f, 1, R.id.currencyWrapper));
        check(R.string.video_win_amount_validation);
        this.<TextView>goalField(f, 1, R.id.donation).setText("5000");
        main.findViewById(R.id.uploadVideo).performClick();
        yes();
        screen(main, VideoUploadFragment.class);
        Challenge mine = call(new RetrofitMain().get().getMyChallenges(1)).getList().get(0).getChallenge();
        assertEquals(Challenge.GoalType.VIDEO_NUMBER, mine.getGoalType());
        assertEquals(Goal.Currency.HUF, ((VideoNumberGoal) mine.getGoal()).getCurrency());
        assertEquals(5000, ((VideoNumberGoal) mine.getGoal()).getWinAmount());
    }

    @Test
    public void aPickedImageWithoutAFilePathIsReadThroughItsUri() {
        // Shows that a cover still loads when the picked image has no file path.
        CreateChallengeFragment f = openCreate("cloud@example.org");
        // As on a device, a file that cannot be read decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A cloud provider's image: no path in the DATA column, its bytes come through the URI.
        Uri picked = Uri.parse("content://media/external/images/media/8");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver returns these PNG bytes when the app opens an input stream
        // for the picked URI.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        PickedImages.path = null;
        // Registered again so that the provider now answers with a null path.
        Robolectric.buildContentProvider(PickedImages.class).create("media");
        coverFrom(R.id.uploadCover, Intent.ACTION_PICK, new Intent().setData(picked));
        assertFalse(f.tvUploadCover.isShown());
        // 384 is half of 768, so the image shown is the 1024x768 PNG scaled down, and it can only
        // come from the bytes streamed through the URI.
        assertEquals(384, ((BitmapDrawable) f.coverPhoto.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void leavingWhileCreatingAsksFirst() {
        openCreate("leaver@example.org");
        // Leaving for Home while creating asks for confirmation first; declining keeps the create
        // screen.
        main.findViewById(R.id.menu_home_full).performClick();
        assertEquals(main.getString(R.string.cancel_creation_confirmation), message());
        JobSteps.press(DialogInterface.BUTTON_NEGATIVE);
        screen(main, CreateChallengeFragment.class);
        // After two back presses a confirmation shows, and declining it keeps the activity from
        // finishing.
        main.onBackPressed();
        main.onBackPressed();
        JobSteps.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // Accepting the same question moves to Home, and later accepting it on back finishes the
        // activity.
        main.findViewById(R.id.menu_home_full).performClick();
        yes();
        screen(main, HomeFragment.class);
        main.findViewById(R.id.menu_create_full).performClick();
        screen(main, CreateChallengeFragment.class);
        main.onBackPressed();
        main.onBackPressed();
        yes();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDraftFromTheLibraryGoesIntoTheNewChallenge() {
        // Shows that a library draft becomes the new challenge's main video.
        openCreate("drafter@example.org");
        main.findViewById(R.id.selectFromLibrary).performClick();
        idle();
        // With no drafts, the library button only shows a toast.
        assertEquals(main.getString(R.string.no_videos_draft), ShadowToast.getTextOfLatestToast());

        // A draft made through the API, so the library has exactly one video to offer.
        long draftId = call(new RetrofitMain().get().uploadVideoAsDraft(
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[] {4, 5, 6}), "my draft")).getVideo().getId();
        main.findViewById(R.id.menu_create_full).performClick();
        yes();
        final CreateChallengeFragment f = screen(main, CreateChallengeFragment.class);
        final int primary = ContextCompat.getColor(main, R.color.colorPrimary);
        // The button turns the primary color once the screen has seen that a draft exists; the
        // test waits for that before going on.
        waitFor(() -> ((ColorDrawable) f.btnSelectFromLib.getBackground()).getColor() == primary);
        fillQuantityForm(f, "Draft challenge");
        f.btnSelectFromLib.performClick();
        // The button first explains that the app's library is not the phone's library.
        assertEquals(main.getString(R.string.sfh_library_not_phone_library), message());
        yes();
        // A second confirmation follows before the library page opens.
        yes();
        final RecyclerView grid = screen(main, LibraryPageFragment.class).getView().findViewById(R.id.listView);
        // One child is the single draft uploaded above.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        screen(main, FriendsMainFragment.class);

        ChallengeFullWrapper mine = call(new RetrofitMain().get().getMyChallenges(1)).getList().get(0);
        assertEquals("Draft challenge", mine.getChallenge().getName());
        // The challenge's main video is the draft itself, not a new upload.
        assertEquals(draftId, mine.getChallenge().getMainVideoId());
        // The list from getMyVideos(2) is expected to be empty once the draft has become the main
        // video.
        assertTrue(call(new RetrofitMain().get().getMyVideos(2)).getList().isEmpty());
    }
}
