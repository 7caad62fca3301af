/*
 * Robolectric tests of the Me tab seed the backend straight over HTTP with OkHttp, creating
 * challenges, uploads, likes, favorites and an NGO account under users made by BackendServer, then
 * build MainActivity and read profile screens by view id. Screens are found as the fragment tagged
 * myfragment, and waitForScreen polls until that fragment is of the wanted class and has a view.
 * Edits open the registration forms through the action bar's edit icon, and their saves are
 * checked on screen and again through RetrofitMain. main is set by openMe, or built directly in
 * the owner test, before any view helper runs.
 */
package com.brimetra.shareforhelp.presentation.me;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.MyChallengesFragment;
import com.brimetra.shareforhelp.presentation.favorites.VideoFavoritesFragment;
import com.brimetra.shareforhelp.presentation.registration.NgoCompanyRegistrationFragment;
import com.brimetra.shareforhelp.presentation.registration.UserRegistrationFragment;
import com.brimetra.shareforhelp.presentation.view.TabIconView;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eazegraph.lib.charts.PieChart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The Me tab: the own profile, another user's profile, editing a user's and an NGO's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private Application app;
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        new UserDataStore().firstDialogShowed();
    }

    /** Seeds the backend over HTTP as another client would; json null sends a small video. */
    private String call(String token, String path, String json, String authorization) {
        // A null json sends a four-byte video/mp4 body, used by uploadVideo; otherwise the JSON
        // text is posted.
        RequestBody body = json == null ? RequestBody.create(MediaType.parse("video/mp4"), new byte[] {0, 0, 0, 24})
                : RequestBody.create(MediaType.parse("application/json"), json);
        Request.Builder request = new Request.Builder().url(backend.getBaseUrl() + path).post(body);
        // Headers are added only when given: X-Auth-Token carries a session, and Authorization
        // carries the Base64 credentials of the NGO registration.
        if (token != null) request.header("X-Auth-Token", token);
        if (authorization != null) request.header("Authorization", authorization);
        // try-with-resources closes the response and its body after it is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String text = response.body().string();
            // A non-2xx answer fails the test with the path and the body text.
            assertTrue(path + ": " + text, response.isSuccessful());
            return text;
        } catch (IOException e) {
            // IOException is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private long createChallenge(String token, long categoryId, String name) {
        // The name goes into the JSON unescaped, so it must hold no double quotes or backslashes.
        // The deadline is 30 days ahead: 30 x 86400000 = 2,592,000,000 ms, which exceeds int
        // range, hence the long literals.
        String json = call(token, "challenge/create", "{\"name\":\"" + name + "\",\"description\":\"A challenge for the profile jobs\","
                + "\"goalType\":\"QUANTITY\",\"goal\":{\"amount\":5,\"subject\":\"trees\"},\"category\":{\"id\":" + categoryId + "},"
                + "\"languages\":[{\"code\":\"en\"}],\"deadline\":" + (System.currentTimeMillis() + 30L * 86400000L) + "}", null);
        // Returns challenge.id from the response object.
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("challenge").get("id").getAsLong();
    }

    private long uploadVideo(String token, long challengeId) {
        // Posts the four-byte body to video/upload/{challengeId} and returns video.id.
        String json = call(token, "video/upload/" + challengeId, null, null);
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("video").get("id").getAsLong();
    }

    private String session(String email, String name) {
        // Creates a user with password secret1 and returns the backend's session token for that
        // user.
        return backend.createSession(backend.createUser(email, "secret1", name));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    private void waitForScreen(Class<?> screen) {
        // The view check matters because the fragment can be found by its tag before its view is
        // created.
        waitFor(() -> screen.isInstance(current()) && current().getView() != null);
    }

    /** MainActivity, then the Me tab. */
    private void openMe() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_me_full).performClick();
        waitForScreen(MeFragment.class);
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The values of the further-details rows, and how many rows (with the two titles) there are. */
    private String furtherDetails() {
        LinearLayout layout = main.findViewById(R.id.layoutFurtherDetails);
        // Starts with the row count, then adds one | per row followed by its value text, or
        // nothing for rows without a value view, such as titles; 8 rows with two titles give 8
        // followed by eight |-separated parts, two of them empty.
        StringBuilder out = new StringBuilder().append(layout.getChildCount());
        for (int i = 0; i < layout.getChildCount(); i++) {
            View value = layout.getChildAt(i).findViewById(R.id.value);
            out.append(value == null ? "|" : "|" + ((TextView) value).getText());
        }
        return out.toString();
    }

    /** The list row (a RecyclerView child) that shows the text, or null. */
    private View rowShowing(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the string, ignoring case, across the
        // whole window.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.isEmpty() ? null : found.get(0);
        // Climbs the parents until the view's parent is a RecyclerView, which makes the view the
        // row; null if nothing matched or no RecyclerView is above.
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    private void clickEdit(Class<?> form) {
        // The edit icon lives in the action bar holder, not in the fragment's view.
        main.getActionBarHolder().findViewById(R.id.ivBarEdit).performClick();
        waitForScreen(form);
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void meTabShowsTheOwnProfileWithItsStatistics() {
        ProfileWrapper me = AppTestSupport.signIn("stats@profile.example", "Stella");
        String other = session("other-stats@profile.example", "Otto");
        // Stella creates one challenge and Otto two; each of them uploads a video into a challenge
        // of the other.
        long mine = createChallenge(me.getToken(), 2, "Stella's trees");
        long his = createChallenge(other, 3, "Otto's run");
        long his2 = createChallenge(other, 4, "Otto's books");
        uploadVideo(me.getToken(), his);
        long joinedVideo = uploadVideo(other, mine);
        // Stella likes all three challenges, favorites Otto's two and likes Otto's video, which
        // gives the 3, 2, 1 and 0 counts checked below.
        for (long c : new long[] {mine, his, his2}) call(me.getToken(), "challenge/" + c + "/like", "{}", null);
        for (long c : new long[] {his, his2}) call(me.getToken(), "challenge/" + c + "/favorite", "{}", null);
        call(me.getToken(), "video/" + joinedVideo + "/like", "{}", null);

        openMe();
        assertEquals("Stella", text(R.id.actionBarTitle));
        assertNotNull(((ImageView) main.findViewById(R.id.profileView).findViewById(R.id.ivProfile)).getDrawable());
        View stats = main.findViewById(R.id.statChallenge);
        assertEquals("1 / 1", text(stats, R.id.statRate));
        // ranking = 3 per completed + 2 per started + 1 per joined user = 6: level 1, 6 of 10
        View ranking = main.findViewById(R.id.statRanking);
        assertEquals(str(R.string.level) + ": 1", text(ranking, R.id.statDescription));
        assertEquals("6 / 10", text(ranking, R.id.statRate));
        assertEquals("1", text(R.id.tvStarted));
        assertEquals("1", text(R.id.tvJoined));
        assertEquals("3", text(R.id.tvLikeNumberChallenge));
        assertEquals("2", text(R.id.tvFavNumberChallenge));
        assertEquals("1", text(R.id.tvLikeNumberVideo));
        assertEquals("0", text(R.id.tvFavNumberVideo));
        PieChart chart = main.findViewById(R.id.chartProfile);
        // Chart data arrives after the screen shows, so the test polls; this data yields one
        // slice, labelled Health.
        waitFor(() -> chart.getData().size() == 1);
        assertEquals("Health", chart.getData().get(0).getLegendLabel());
        // Further details stay hidden for a plain user.
        assertEquals(View.GONE, main.findViewById(R.id.layoutFurtherDetails).getVisibility());
    }

    @Test
    public void aCategoryIconSitsInTheMiddleOfItsSliceWhenTheTotalDoesNotDivide360() {
        ProfileWrapper me = AppTestSupport.signIn("seven@profile.example", "Svea");
        String other = session("other-seven@profile.example", "Ole");
        // Seven challenges by Ole in category 3, each with one video by Svea.
        for (int i = 0; i < 7; i++) uploadVideo(me.getToken(), createChallenge(other, 3, "Ole's walk " + i));

        openMe();
        ViewGroup profile = main.findViewById(R.id.profileView);
        View[] icon = new View[1];
        // Each poll advances the looper by 100 ms so layout and posted work run; the last
        // TabIconView child of profileView is kept.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < profile.getChildCount(); i++) {
                if (profile.getChildAt(i) instanceof TabIconView) icon[0] = profile.getChildAt(i);
            }
            return icon[0] != null;
        });
        // One slice of 7 fills the circle, so its icon goes to the middle of the arc: 180 degrees.
        PieChart chart = main.findViewById(R.id.chartProfile);
        // A fresh TabIconView placed at 180 degrees, on a circle of half the chart's width
        // measured from the chart's top left, gives the expected margins.
        TabIconView middle = new TabIconView(app);
        middle.setToAngle(chart.getLeft(), chart.getTop(), chart.getWidth() / 2, 180);
        ViewGroup.MarginLayoutParams want = (ViewGroup.MarginLayoutParams) middle.getLayoutParams();
        ViewGroup.MarginLayoutParams got = (ViewGroup.MarginLayoutParams) icon[0].getLayoutParams();
        assertEquals(want.leftMargin, got.leftMargin);
        assertEquals(want.topMargin, got.topMargin);
    }

    @Test
    public void aChallengeOwnersProfileOpensTheirMissionsAndVideos() {
        String owner = session("owner@profile.example", "Olga Owner");
        // The owner's challenge and video exist before the viewer signs in.
        long challenge = createChallenge(owner, 1, "Olga feeds the cats");
        uploadVideo(owner, challenge);
        AppTestSupport.signIn("viewer@profile.example", "Victor");

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] row = new View[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // layout passes need time to pass
            return (row[0] = rowShowing("Olga feeds the cats")) != null;
        });
        // The owner image in the row opens the owner's profile in MeFragment.
        row[0].findViewById(R.id.ngoImage).performClick();
        waitForScreen(MeFragment.class);
        assertEquals("Olga Owner", text(R.id.actionBarTitle));
        // Another user's profile hides friends, library and the edit icon.
        assertEquals(View.GONE, main.findViewById(R.id.btnMyFriends).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnMyLibrary).getVisibility());
        assertFalse(main.getActionBarHolder().findViewById(R.id.ivBarEdit).isShown());

        // The missions and videos buttons stay usable on another user's profile; back returns to
        // MeFragment between them.
        main.findViewById(R.id.btnMyMissions).performClick();
        waitForScreen(MyChallengesFragment.class);
        main.onBackPressed();
        waitForScreen(MeFragment.class);
        main.findViewById(R.id.btnMyVideos).performClick();
        waitForScreen(VideoFavoritesFragment.class);
    }

    @Test
    public void editingTheProfileSavesNamePhonePasswordAndPicture() throws IOException {
        AppTestSupport.signIn("edit@profile.example", "Edith");
        // Granted in advance, so the camera choice starts the camera activity with no permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openMe();
        clickEdit(UserRegistrationFragment.class);
        assertEquals("Edith", text(R.id.regFullName));
        assertFalse(main.findViewById(R.id.regEmail).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.regPasswordOld).getVisibility());

        type(R.id.regFullName, "Edith Edited");
        type(R.id.regPhone, "+36 1 234 5678");
        type(R.id.regPasswordOld, "secret1");
        type(R.id.regPassword, "fresh-secret");
        type(R.id.regPassword2, "fresh-secret");
        main.findViewById(R.id.ivProfilePicEdit).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral dialog button is the choice that started the camera activity this waits for.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // A camera result carries its 16x16 thumbnail as a Bitmap under data, the extra
        // ACTION_IMAGE_CAPTURE returns when no output file is given.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        idle();
        // Saves the name, phone, new password and picture together.
        main.findViewById(R.id.btnRegistration).performClick();

        waitForScreen(MeFragment.class);
        assertEquals(str(R.string.profile_saved), toast());
        waitFor(() -> "Edith Edited".equals(text(R.id.actionBarTitle)));
        // The backend now has an image URL for the profile.
        assertNotNull(new RetrofitMain().get().getUserProfile().execute().body().getImageUrl());
        // Logging in with the new password succeeds and returns the saved phone number, so both
        // were stored.
        ProfileWrapper relogin = new RetrofitMain().get().loginEmailPass(android.util.Base64.encodeToString(
                "edit@profile.example:fresh-secret".getBytes(), android.util.Base64.NO_WRAP)).execute().body();
        assertEquals("+36 1 234 5678", relogin.getUser().getPhoneNumber());
    }

    @Test
    public void passwordRowsShowOnlyToWhoMayChangeItAndTheOldPasswordMustBeRight() throws IOException {
        AppTestSupport.signIn("oldpass@profile.example", "Olivia");
        openMe();
        clickEdit(UserRegistrationFragment.class);
        type(R.id.regPasswordOld, "not-my-password");
        type(R.id.regPassword, "fresh-secret");
        type(R.id.regPassword2, "fresh-secrex");
        // Mismatched new passwords are refused on the form with a toast.
        main.findViewById(R.id.btnRegistration).performClick();
        idle();
        assertEquals(str(R.string.pass_dont_match), toast());
        type(R.id.regPassword2, "fresh-secret");
        main.findViewById(R.id.btnRegistration).performClick();
        // With matching new passwords the request goes out, and the backend's refusal of the old
        // password appears in a dialog while the form stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Wrong old password", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertTrue(current() instanceof UserRegistrationFragment);

        // A Facebook account has no password, so the rows are hidden.
        ProfileWrapper facebook = new RetrofitMain().get().loginFacebook("fb-token-profile-1").execute().body();
        // Replaces the stored session with the Facebook user's before the tab is opened again.
        new UserDataStore().login(facebook, facebook.getToken());
        openMe();
        clickEdit(UserRegistrationFragment.class);
        for (int id : new int[] {R.id.regPasswordOld, R.id.regPassword, R.id.regPassword2}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void anNgoSeesItsDetailsAndSavesItsForm() throws IOException {
        // Base64 of email:password, used both as the registration's Authorization header and as
        // the login credential.
        String credentials = android.util.Base64.encodeToString("help@ngo-profile.example:secret12".getBytes(), android.util.Base64.NO_WRAP);
        JsonObject ngo = new JsonParser().parse("{\"name\":\"Helping Hands\",\"shortName\":\"HH\",\"email\":\"help@ngo-profile.example\","
                + "\"website\":\"https://hh.example\",\"phoneNumber\":\"+3611111\",\"taxNumber\":\"1234-5\",\"introduction\":\"We help.\","
                + "\"contact\":{\"name\":\"Hanna\",\"email\":\"hanna@ngo-profile.example\",\"phone\":\"+3622222\"},"
                + "\"transferData\":{\"name\":\"HH\",\"address\":\"Budapest\",\"bankAddressNumber\":\"1177\"}}").getAsJsonObject();
        call(null, "public/user/register/ngo", ngo.toString(), credentials);
        ProfileWrapper profile = new RetrofitMain().get().loginEmailPass(credentials).execute().body();
        new UserDataStore().login(profile, profile.getToken());
        // The NGO uploads into Nora's category-5 challenge, so the chart gets its one slice.
        uploadVideo(profile.getToken(), createChallenge(session("nora@ngo-profile.example", "Nora"), 5, "Nora reads"));

        openMe();
        PieChart chart = main.findViewById(R.id.chartProfile);
        waitFor(() -> chart.getData().size() == 1);
        String details = furtherDetails();
        // Eight rows: a title, short name, introduction and website, then a second title, contact
        // email, contact name and contact phone.
        assertEquals("8||HH|We help.|https://hh.example||hanna@ngo-profile.example|Hanna|+3622222", details);

        clickEdit(NgoCompanyRegistrationFragment.class);
        // The form is filled from the stored profile, tax number included.
        assertEquals("1234-5", text(R.id.regTaxNumber));
        type(R.id.regIntro, "We help animals.");
        main.findViewById(R.id.btnRegistration).performClick();

        waitForScreen(MeFragment.class);
        assertEquals(str(R.string.profile_saved), toast());
        // Polls until the new introduction shows, then idles so any remaining rebinding finishes
        // before the full comparison.
        waitFor(() -> furtherDetails().contains("|We help animals.|"));
        idle();
        // Everything but the introduction is unchanged, and the row count stays 8.
        assertEquals(details.replace("|We help.|", "|We help animals.|"), furtherDetails());
        // the screen is built again after the refresh, not added to
        assertEquals(1, ((PieChart) main.findViewById(R.id.chartProfile)).getData().size());
        // The tax number survives the save on the backend.
        assertEquals("1234-5", new RetrofitMain().get().profile().execute().body().getUser().getTaxNumber());
    }
}
