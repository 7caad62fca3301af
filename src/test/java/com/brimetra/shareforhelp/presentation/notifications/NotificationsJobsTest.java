/*
 * Drives MainActivity under Robolectric against a test backend to check the notifications tab: its
 * rows and their texts, paging of the list, taps that open a challenge or a profile, and the
 * unseen-count badge on the bottom menu. setUp signs in a fresh user whose email carries a per-run
 * suffix, and addedMe makes other backend users befriend that user, so each call yields one
 * notification. openTab, laidOut and text let a test switch to the tab, force a layout of the
 * RecyclerView at a fixed size so it creates row views, and read a row's text. unseen asks the
 * backend for the badge number directly through the app's Retrofit client.
 */
package com.brimetra.shareforhelp.presentation.notifications;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The notifications tab (paged list, texts, taps) and the badge on the bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    private BackendServer backend;
    private Application app;
    /**
     * Suffix from System.nanoTime written in base 36, appended to emails and names so that
     * repeated runs against the same backend create distinct users.
     */
    private String run;
    /**
     * Id of the signed-in user, the target of every friend request that addedMe sends.
     */
    private long me;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        new UserDataStore().firstDialogShowed();
        // Resets static create-in-progress state, which would otherwise carry over from an earlier
        // test in the same process.
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        run = Long.toString(System.nanoTime(), 36);
        me = AppTestSupport.signIn("nora" + run + "@example.org", "Nora").getUser().getId();
    }

    /** Someone new adds the signed-in user as a friend: a USER_ADDED_ME_AS_FRIEND notification. */
    private long addedMe(String name) throws Exception {
        // Spaces become dots so the name fits in an email address, and the run suffix keeps it
        // unique; for example "Pal B" gives "Pal.B" followed by the suffix and "@example.org".
        long id = backend.createUser(name.replace(' ', '.') + run + "@example.org", "secret1", name);
        // The new user sends the friend request to the signed-in user, not the other way round, so
        // the signed-in user is the one notified.
        AppTestSupport.postAs(id, "friends/add/" + me, "");
        return id;
    }

    private String unseen() throws Exception {
        // Uses the app's client, so the request carries the signed-in user's session; the message
        // field holds the count as text, such as "1".
        return new RetrofitMain().get().getBadgeNumber(0).execute().body().getMessage();
    }

    private static Fragment current(MainActivity main) {
        // MainActivity puts each screen under the tag "myfragment", so this returns whichever
        // screen is shown now.
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    private static RecyclerView openTab(MainActivity main) {
        main.findViewById(R.id.menu_notifications_full).performClick();
        // The fragment's view exists only after its transaction has run, so waiting for a non-null
        // view lets the following findViewById find the list.
        waitFor(() -> current(main) instanceof NotificationsFragment && current(main).getView() != null);
        return current(main).getView().findViewById(R.id.listView);
    }

    private static RecyclerView laidOut(RecyclerView list, int height) {
        // Measures and lays out by hand at 1080 pixels wide and the given height, so the
        // RecyclerView binds only as many rows as fit: 4000 pixels shows every row, while 300
        // shows only a few.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        // The row index counts child views on screen, not adapter positions, so after a scroll row
        // 0 is the first visible row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvNotificationText)).getText().toString();
    }

    private String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    @Test
    public void tabListsTheNotificationsWithTheirTextsAndATapOpensTheChallenge() throws Exception {
        long olga = addedMe("Olga Friend");
        String challenge = "Plant trees " + run;
        // The new friend creates a challenge, which gives a second notification that is newer than
        // the friend one; the deadline is 30 days of 86400000 ms ahead.
        AppTestSupport.postAs(olga, "challenge/create", "{\"name\":\"" + challenge + "\",\"description\":\"Let us plant trees together\","
                + "\"goalType\":\"QUANTITY\",\"goal\":{\"amount\":10,\"subject\":\"trees\"},\"category\":{\"id\":1},"
                + "\"languages\":[{\"code\":\"en\"}],\"deadline\":" + (System.currentTimeMillis() + 86400000L * 30) + "}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = openTab(main);
        // Lays out again on each poll because rows appear only after the data arrives and a layout
        // pass binds them.
        waitFor(() -> laidOut(list, 4000).getChildCount() == 2);
        // Newest first: row 0 is built from the user name, a localized lead-in, the quoted
        // challenge name and a localized closing.
        assertEquals("Olga Friend " + app.getString(R.string.started_challenge_named) + "'" + challenge + "'. "
                + app.getString(R.string.check_it_out), text(list, 0));
        assertEquals("Olga Friend " + app.getString(R.string.added_you_as_friend), text(list, 1));

        list.getChildAt(0).performClick();
        // The action bar title changes to the challenge name once the detail screen shows that
        // challenge.
        waitFor(() -> current(main) instanceof ChallengeDetailedFragment && title(main).equals(challenge));
        assertEquals("1", unseen());
    }

    @Test
    public void moreRowsLoadWhenScrolledToTheEndAndAUserNotificationOpensTheProfile() throws Exception {
        // Twelve users each add the signed-in user, two more than the first page holds; 'A' + i
        // runs from 'B' at i = 1 to 'M' at i = 12.
        for (int i = 1; i <= 12; i++) {
            addedMe("Pal " + (char) ('A' + i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openTab(main);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // At 300 pixels high fewer than ten rows are on screen, so the list has not reached its
        // end.
        assertTrue(laidOut(list, 300).getChildCount() < 10);
        waitFor(() -> true);
        // Still ten: a layout that does not reach the end does not load the next page.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling far past the end reaches the last row, which loads the remaining two rows.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        laidOut(list, 300);
        // The oldest notification, from the first user created ("Pal B"), is the last row.
        assertEquals("Pal B " + app.getString(R.string.added_you_as_friend), text(list, list.getChildCount() - 1));

        list.scrollToPosition(0);
        laidOut(list, 300);
        // Row 0 is the newest, from "Pal M"; a user notification opens that user's profile in
        // MeFragment.
        list.getChildAt(0).performClick();
        waitFor(() -> current(main) instanceof MeFragment && title(main).equals("Pal M"));
        assertEquals("11", unseen());
    }

    @Test
    public void badgeCountsNotificationsNewerThanTheLastOpeningOfTheTab() throws Exception {
        addedMe("Rita One");
        addedMe("Rita Two");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView badge = main.findViewById(R.id.badge);
        // The badge becomes visible once MainActivity has fetched the count of the two
        // notifications.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));

        openTab(main);
        // Opening the tab hides the badge and stores a positive last-opened value in
        // UserDataStore.
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
        assertTrue(new UserDataStore().getLastOpenedNotifications() > 0);
        // Asked with 0, the backend still reports both, so this figure does not change when the
        // tab is opened.
        assertEquals("2", unseen());

        main.findViewById(R.id.menu_home_full).performClick();
        // A short pause puts the new notification's time after the stored opening time.
        Thread.sleep(5);
        addedMe("Rita Three");
        // Pausing and resuming makes MainActivity show the badge again, now counting only the one
        // notification newer than the last opening.
        controller.pause().resume();
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
    }
}
