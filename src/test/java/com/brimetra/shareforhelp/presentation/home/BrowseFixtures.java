package com.brimetra.shareforhelp.presentation.home;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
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
 * Test data for the browsing tests, made through the app's own HttpInterface as a signed-in user
 * (challenge, cover, videos), and small helpers to reach the screens' views.
 */
public final class BrowseFixtures {

    private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 100000);

    private BrowseFixtures() {
    }

    /** A name no other test of this JVM uses. */
    public static String unique(String prefix) {
        return prefix + " " + SEQ.incrementAndGet();
    }

    /** A new account, signed in as the login screen stores it. */
    public static ProfileWrapper user(String name) {
        AppTestSupport.backend();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        return AppTestSupport.signIn(unique(name).replace(' ', '.').toLowerCase() + "@example.org", name);
    }

    public static HttpInterface api() {
        return new RetrofitMain().get();
    }

    public static <T> T ok(Call<T> call) {
        try {
            Response<T> response = call.execute();
            assertEquals(call.request().url() + ": " + (response.errorBody() == null ? "" : response.errorBody().string()),
                    200, response.code());
            return response.body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A QUANTITY challenge of the signed-in user in category (1 Animals .. 5 Children) and
     * language, with a cover and the owner's main video; read back as a guest would see it.
     */
    public static ChallengeFullWrapper challenge(String name, String description, long categoryId, String languageCode) {
        Challenge c = new Challenge();
        c.setName(name);
        c.setDescription(description);
        Category category = new Category();
        category.setId(categoryId);
        c.setCategory(category);
        Language language = new Language();
        language.setCode(languageCode);
        c.setLanguages(Arrays.asList(language));
        c.setGoalType(Challenge.GoalType.QUANTITY);
        QuantityGoal goal = new QuantityGoal();
        goal.setAmount(4);
        goal.setSubject("push-ups");
        c.setGoal(goal);
        c.setDeadline(new Date(System.currentTimeMillis() + 10L * 86400000L + 3600000L));
        long id = ok(api().createChallenge(c)).getChallenge().getId();
        byte[] png = mediaBytes("category-" + categoryId + ".png");
        ok(api().uploadCoverImage(MultipartBody.Part.createFormData("image", "image",
                RequestBody.create(MediaType.parse("image/*"), png)), id));
        video(id, name + " main video");
        return ok(api().getChallengeDetails(id));
    }

    /** The signed-in user's video in the challenge. */
    public static VideoFullWrapper video(long challengeId, String description) {
        return ok(api().uploadVideoInChallenge(RequestBody.create(MediaType.parse("application/octet-stream"),
                new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}), challengeId, description));
    }

    public static byte[] mediaBytes(String name) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(RetrofitMain.getBaseUrl() + "public/media/" + name).build())
                    .execute().body().bytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void signOut() {
        new UserDataStore().logout();
    }

    /** MainActivity as a user opens it, past the first-launch dialog. */
    public static MainActivity main() {
        new UserDataStore().firstDialogShowed();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    /** Waits until the screen on top is of the class, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForScreen(final MainActivity main, final Class<T> type) {
        waitFor(() -> type.isInstance(current(main)) && current(main).getView() != null);
        return (T) current(main);
    }

    /** Lays a list out tall enough to hold all its rows, as scrolling would show them. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row of the list whose text view {@code textId} shows {@code text}, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = child.findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Waits for the row to appear in the list (its request answered) and returns it. */
    public static View waitForRow(final RecyclerView list, final int textId, final String text) {
        final View[] found = new View[1];
        waitFor(() -> (found[0] = row(list, textId, text)) != null);
        return found[0];
    }

    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }
}
