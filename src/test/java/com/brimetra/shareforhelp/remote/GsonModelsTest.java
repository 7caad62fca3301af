/*
 * Checks rules carried by the shared Gson from RetrofitMain.getGson(). A challenge's goalType
 * picks the concrete goal class, and a wrapper put into fragment arguments by
 * BaseDataFragment.newInstance reads back equal. UserDataStore keeps a ProfileWrapper and its
 * token until logout. All three tests parse hand-written JSON and need no server.
 */
package com.brimetra.shareforhelp.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseDataFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.goal.DonationGoal;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.brimetra.shareforhelp.remote.models.goal.VideoNumberGoal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the app's Gson carries: typed goals, the fragment-argument round trip, the stored login. */
@RunWith(RobolectricTestRunner.class)
public class GsonModelsTest {

    /**
     * Builds a ChallengeFullWrapper body around the given goalType and raw goal object; all tests
     * share the fixed deadline string and the goalCompletedAmount of 3.
     */
    private static String challengeJson(String goalType, String goal) {
        return "{\"challenge\":{\"id\":7,\"name\":\"Plant trees\",\"goalType\":\"" + goalType + "\",\"goal\":" + goal
                + ",\"deadline\":\"2027-01-31T12:00:00.000+0000\",\"goalCompletedAmount\":3},"
                + "\"owner\":{\"id\":1,\"name\":\"Anna\"}}";
    }

    @Test
    public void goalTypeNamesTheGoalClass() {
        ChallengeFullWrapper quantity = RetrofitMain.getGson().fromJson(
                challengeJson("QUANTITY", "{\"id\":1,\"amount\":10,\"subject\":\"trees\"}"), ChallengeFullWrapper.class);
        assertTrue(quantity.getChallenge().getGoal() instanceof QuantityGoal);
        assertEquals("trees", ((QuantityGoal) quantity.getChallenge().getGoal()).getSubject());
        // With an amount of 10, a progress of 3 is 3 of 10, so 30 percent.
        assertEquals(30, quantity.getChallenge().getGoal().getProgressPercent(3));

        // The DONATION and VIDEO_NUMBER bodies carry only some fields, yet goalType alone still
        // chooses the class.
        assertTrue(RetrofitMain.getGson().fromJson(challengeJson("DONATION", "{\"amount\":5000,\"currency\":\"HUF\"}"),
                ChallengeFullWrapper.class).getChallenge().getGoal() instanceof DonationGoal);
        assertTrue(RetrofitMain.getGson().fromJson(challengeJson("VIDEO_NUMBER", "{\"amount\":5}"),
                ChallengeFullWrapper.class).getChallenge().getGoal() instanceof VideoNumberGoal);
    }

    @Test
    public void challengeSurvivesTheFragmentArgumentRoundTrip() {
        ChallengeFullWrapper wrapper = RetrofitMain.getGson().fromJson(
                challengeJson("QUANTITY", "{\"id\":1,\"amount\":10,\"subject\":\"trees\"}"), ChallengeFullWrapper.class);
        ChallengeDetailedFragment fragment = BaseDataFragment.newInstance(wrapper, new ChallengeDetailedFragment());
        Bundle args = fragment.getArguments();
        // newInstance stores the wrapper as JSON under the DATA argument, so it is read back with
        // the same Gson.
        ChallengeFullWrapper back = RetrofitMain.getGson().fromJson(args.getString("DATA"), ChallengeFullWrapper.class);

        Challenge c = back.getChallenge();
        assertEquals("Plant trees", c.getName());
        // The deadline is compared with the value parsed first, so its string form must write out
        // and read back to the same value.
        assertEquals(wrapper.getChallenge().getDeadline(), c.getDeadline());
        assertEquals(Challenge.GoalType.QUANTITY, c.getGoalType());
        assertEquals("trees", ((QuantityGoal) c.getGoal()).getSubject());
        assertEquals(Integer.valueOf(10), c.getGoal().getAmount());
    }

    @Test
    public void userDataStoreKeepsAndDropsALogin() {
        UserDataStore.init(RuntimeEnvironment.getApplication());
        ProfileWrapper profile = RetrofitMain.getGson().fromJson(
                "{\"token\":\"t-1\",\"user\":{\"id\":4,\"name\":\"Anna\",\"email\":\"anna@example.org\"},\"canUpdatePassword\":true}",
                ProfileWrapper.class);
        UserDataStore store = new UserDataStore();
        // The token is passed separately even though the parsed profile carries the same one.
        store.login(profile, profile.getToken());

        assertTrue(store.isLoggedIn());
        assertEquals("t-1", store.getAccessToken());
        ProfileWrapper stored = store.getUser(ProfileWrapper.class);
        assertEquals("Anna", stored.getUser().getName());
        assertTrue(stored.isCanUpdatePassword());

        // A login without a profile leaves the stored token as it was.
        store.login(null, "other");
        assertEquals("t-1", store.getAccessToken());

        // Logout clears both the logged-in state and the stored profile.
        store.logout();
        assertFalse(store.isLoggedIn());
        assertNull(store.getUser(ProfileWrapper.class));
    }
}
