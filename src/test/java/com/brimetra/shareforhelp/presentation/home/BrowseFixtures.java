/*
 * Helpers shared by the home browsing tests. They create accounts and data through the app's own
 * HttpInterface as whoever UserDataStore has signed in, so the sign-in helpers must run before any
 * data helper. ok() runs each call and fails the test on any status other than 200. Screen helpers
 * build MainActivity and then poll with waitFor until pager pages, rows and fragments exist, since
 * these appear only after network replies.
 */
package com.brimetra.shareforhelp.presentation.home;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.HttpInterface;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.goal.Goal;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Shared by the browsing tests: data made through the app's HttpInterface as a signed-in user
 * (challenge, cover, videos), and ways to reach the screens' views.
 */
public final class BrowseFixtures {

    /**
     * Seeded from the clock, so names differ between runs too; a seed of 41234 makes the first
     * unique("Plant trees") "Plant trees 41235".
     */
    private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 100000);

    private BrowseFixtures() {
    }

    /** A name no other test of this JVM uses. */
    public static String unique(String prefix) {
        return prefix + " " + SEQ.incrementAndGet();
    }

    /** A new account, signed in as the login screen stores it. */
    public static ProfileWrapper user(String name) {
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        return AppTestSupport.signIn(unique(name).replace(' ', '.').toLowerCase() + "@example.org", name);
    }

    public static void signInAs(ProfileWrapper profile) {
        // Switches the stored account without a login request, using the token the profile already
        // holds.
        new UserDataStore().login(profile, profile.getToken());
    }

    public static void signOut() {
        new UserDataStore().logout();
    }

    public static HttpInterface api() {
        return new RetrofitMain().get();
    }

    public static <T> T ok(Call<T> call) {
        try {
            Response<T> response = call.execute();
            // The failure message carries the URL and the error body, so a rejected call shows
            // what the backend said.
            assertEquals(call.request().url() + ": " + (response.errorBody() == null ? "" : response.errorBody().string()),
                    200, response.code());
            return response.body();
        } catch (IOException e) {
            // Network errors stop the test as unchecked exceptions, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A QUANTITY challenge (4 push-ups, ten days and an hour left) of the signed-in user in the
     * category (1 Animals .. 5 Children) and language, with a cover and the owner's main video.
     */
    public static ChallengeFullWrapper challenge(String name, String description, long categoryId, String languageCode) {
        QuantityGoal goal = new QuantityGoal();
        goal.setAmount(4);
        goal.setSubject("push-ups");
        return challenge(name, description, categoryId, languageCode, goal);
    }

    public static ChallengeFullWrapper challenge(String name, String description, long categoryId, String languageCode, Goal goal) {
        Challenge c = new Challenge();
        c.setName(name);
        c.setDescription(description);
        c.setCategory(new Category());
        c.getCategory().setId(categoryId);
        c.setLanguages(Arrays.asList(new Language()));
        c.getLanguages().get(0).setCode(languageCode);
        // Any goal that is not a QuantityGoal is sent as VIDEO_NUMBER.
        c.setGoalType(goal instanceof QuantityGoal ? Challenge.GoalType.QUANTITY : Challenge.GoalType.VIDEO_NUMBER);
        c.setGoal(goal);
        // 10 days of 86400000 ms plus one hour of 3600000 ms from now.
        c.setDeadline(new Date(System.currentTimeMillis() + 10L * 86400000L + 3600000L));
        long id = ok(api().createChallenge(c)).getChallenge().getId();
        try {
            // The cover image is downloaded from the backend's category image for the same
            // category and uploaded as the "image" part.
            byte[] png = new OkHttpClient().newCall(new Request.Builder()
                    .url(RetrofitMain.getBaseUrl() + "public/media/category-" + categoryId + ".png").build()).execute().body().bytes();
            ok(api().uploadCoverImage(MultipartBody.Part.createFormData("image", "image",
                    RequestBody.create(MediaType.parse("image/*"), png)), id));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        video(id, "The main video");
        // Read again after the cover and video uploads, so the returned wrapper includes both.
        return ok(api().getChallengeDetails(id));
    }

    /** The signed-in user's video in the challenge. */
    public static VideoFullWrapper video(long challengeId, String description) {
        return ok(api().uploadVideoInChallenge(RequestBody.create(MediaType.parse("application/octet-stream"),
                new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}), challengeId, description));
    }

    /** MainActivity as a user opens it, past the first-launch dialog. */
    public static MainActivity main() {
        AppTestSupport.backend();
        new UserDataStore().firstDialogShowed();
        // setup() runs the activity through create, start and resume, so its first requests are
        // already sent.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home with its category tabs built. */
    public static MainActivity home() {
        MainActivity main = main();
        final TabLayout tabs = main.findViewById(R.id.categoryTabLayout);
        // The fifth tab's custom view is waited for too, not just the tab count.
        waitFor(() -> tabs.getTabCount() == 5 && tabs.getTabAt(4).getCustomView() != null);
        return main;
    }

    public static Fragment current(MainActivity main) {
        // Only a fragment added under the tag "myfragment" is found; any other is null here.
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForScreen(final MainActivity main, final Class<T> type) {
        // Waits for the view as well, so callers can read widgets at once; the isInstance check
        // makes the cast below hold.
        waitFor(() -> type.isInstance(current(main)) && current(main).getView() != null);
        return (T) current(main);
    }

    /** The list on the pager's page at this position, once the page has a view (else null). */
    public static RecyclerView page(View root, int pagerId, int position, int listId) {
        ViewPager pager = root.findViewById(pagerId);
        // instantiateItem returns the page's fragment and may start a transaction that
        // finishUpdate commits; until that fragment has a view the method returns null, so callers
        // poll.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(listId);
    }

    /** The home page of a category (1 Animals .. 5 Children). */
    public static RecyclerView page(MainActivity main, int categoryId) {
        // Categories are numbered from 1 and pages from 0: category 2 is position 1.
        return page(main.findViewById(R.id.fragment_container), R.id.categoryPager, categoryId - 1, R.id.challengeList);
    }

    /** Selects the category's tab on home and waits for the challenge's row. */
    public static View homeRow(final MainActivity main, final int categoryId, String title) {
        ((TabLayout) main.findViewById(R.id.categoryTabLayout)).getTabAt(categoryId - 1).select();
        waitFor(() -> page(main, categoryId) != null);
        return waitForRow(page(main, categoryId), R.id.challengeTitle, title);
    }

    /** Lays a list out tall enough for all its rows. */
    public static void layout(View view) {
        // An exact width of 1080 and up to 200000 px of height let a RecyclerView lay out every
        // row as a child, not just those a screen would show.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row of the list whose text view {@code textId} shows {@code text}, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        // Only laid-out children are searched, so the list is laid out first.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static View waitForRow(final RecyclerView list, final int textId, final String text) {
        final View[] found = new View[1];
        waitFor(() -> (found[0] = row(list, textId, text)) != null);
        return found[0];
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String barTitle(MainActivity main) {
        return ((TextView) main.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // Read from the application's shadow, so activities started through any context of the app
        // are caught.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
