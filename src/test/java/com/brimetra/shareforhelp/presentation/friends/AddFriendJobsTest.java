/*
 * Drives MainActivity through Me, My friends and the add-friend screen, and checks both ways of
 * adding a friend against the test backend. Accounts get a per-run suffix in their emails, the
 * signed-in user's existing friendships are set up through the API, and the screen is then used by
 * taps and typed text. Fragment changes and network answers arrive later, so each step waits on
 * the fragment under the myfragment tag or on the list contents before asserting, and lists are
 * laid out by hand so that their rows exist.
 */
package com.brimetra.shareforhelp.presentation.friends;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.friends.add.AddFriendFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Add a friend: search people who aren't friends yet and tap one, or invite someone by email. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendJobsTest {

    private BackendServer backend;
    private Application app;
    private String run;
    private MainActivity main;

    @Before
    public void setUp() {
        // State is reset before each test, including UserDataStore's firstDialogShowed and the
        // create-in-progress flag, so every test starts MainActivity from the same settings.
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        new UserDataStore().firstDialogShowed();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        // A base-36 form of System.nanoTime appended to every email so these accounts do not clash
        // with those of other tests on the same backend; for example, nanoTime 1000000 gives lfls.
        run = Long.toString(System.nanoTime(), 36);
    }

    private Fragment current() {
        // MainActivity keeps its current screen under the tag myfragment, so this returns the
        // screen shown now, or null before any has been added.
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    /** Me > friends > add friend, as the user taps them. */
    private View openAddFriend() {
        // Each tap is followed by a wait until the expected fragment is current and has a view,
        // because the transaction and the view creation finish after performClick returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_me_full).performClick();
        waitFor(() -> current() instanceof MeFragment && current().getView() != null);
        current().getView().findViewById(R.id.btnMyFriends).performClick();
        waitFor(() -> current() instanceof FriendsFragment && current().getView() != null);
        current().getView().findViewById(R.id.miAddFriend).performClick();
        waitFor(() -> current() instanceof AddFriendFragment && current().getView() != null);
        return current().getView();
    }

    private static List<View> rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.rvUserList);
        // A RecyclerView makes no child views until it is measured and laid out, so it is given a
        // fixed 1080 by 4000 pixel size; only rows that fit that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static List<String> names(View screen) {
        List<String> out = new ArrayList<>();
        for (View row : rows(screen)) {
            out.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private String email(String name) {
        // Spaces become dots, so Has Account gives Has.Account followed by run at example.org.
        return name.replace(' ', '.') + run + "@example.org";
    }

    private long user(String name) {
        return backend.createUser(email(name), "secret1", name);
    }

    @Test
    public void searchShowsPeopleWhoAreNotFriendsAndATapAddsOne() throws Exception {
        AppTestSupport.signIn(email("Adam"), "Adam");
        String tag = "Qx" + run;
        user("Zora " + tag);
        user("Zeno " + tag);
        long friend = user("Zita " + tag);
        // Zita is made a friend first, so the search for the shared tag must leave her out and
        // show only the other two accounts.
        assertEquals(200, new RetrofitMain().get().addFriendById(friend).execute().code());
        View screen = openAddFriend();

        ((EditText) screen.findViewById(R.id.etSearchUser)).setText(tag);
        waitFor(() -> names(screen).size() == 2);
        // The rows come sorted by name, Zeno before Zora, although Zora was created first.
        assertEquals(Arrays.asList("Zeno " + tag, "Zora " + tag), names(screen));

        // Tapping the second row adds Zora: the list drops to Zeno alone, and the toast joins her
        // name with user_is_your_friend.
        rows(screen).get(1).performClick();
        waitFor(() -> names(screen).size() == 1);
        assertEquals(Arrays.asList("Zeno " + tag), names(screen));
        assertEquals("Zora " + tag + " " + app.getString(R.string.user_is_your_friend), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        waitFor(() -> current() instanceof FriendsFragment && current().getView() != null);
        RecyclerView friends = current().getView().findViewById(R.id.rvFriendList);
        // Back on My friends, the list holds both friends, Zita and Zora.
        waitFor(() -> friends.getAdapter().getItemCount() == 2);
    }

    private String dialogMessageAfter(View screen) {
        // The dialog shown before the tap is kept, so the wait ends only when a different dialog
        // appears; the message is read after dismiss from that dialog's own views.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void inviteByEmailSendsTheInvitationAndRefusalsShowTheirMessage() throws Exception {
        AppTestSupport.signIn(email("Berta"), "Berta");
        user("Has Account");
        long friend = user("Old Friend");
        assertEquals(200, new RetrofitMain().get().addFriendById(friend).execute().code());
        View screen = openAddFriend();
        EditText name = screen.findViewById(R.id.etName);
        EditText mail = screen.findViewById(R.id.etEmail);
        // Emails sent before this point, so the checks below count only this test's sends; the
        // click with an empty email adds none, as the final count of sent plus one shows.
        int sent = backend.getSentEmails().size();

        // An empty email sends nothing.
        name.setText("Nobody");
        screen.findViewById(R.id.btnAdd).performClick();

        String invitee = "new.person" + run + "@example.org";
        name.setText("New Person");
        mail.setText(invitee);
        waitFor(() -> true);
        // A valid name and email send one invitation: both fields are emptied, a toast confirms,
        // the newest email goes to the invitee and greets them by name, and no dialog is shown.
        screen.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> mail.getText().length() == 0);
        assertEquals("", name.getText().toString());
        assertEquals(app.getString(R.string.invitation_email_sent), ShadowToast.getTextOfLatestToast());
        List<String> emails = backend.getSentEmails();
        assertEquals(sent + 1, emails.size());
        assertTrue(emails.get(emails.size() - 1).contains(invitee));
        assertTrue(emails.get(emails.size() - 1).contains("Hello New Person"));
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Each refusal shows its own dialog message, for an address that already has an account, a
        // malformed address and a friend's address; the email field keeps what was typed and no
        // email is sent.
        mail.setText(email("Has Account"));
        assertEquals(app.getString(R.string.user_exists_with_this_email), dialogMessageAfter(screen));
        mail.setText("not-an-email");
        assertEquals(app.getString(R.string.email_fromat_wrong), dialogMessageAfter(screen));
        mail.setText(email("Old Friend"));
        assertEquals(app.getString(R.string.already_friend), dialogMessageAfter(screen));
        assertEquals(email("Old Friend"), mail.getText().toString());
        assertEquals(sent + 1, backend.getSentEmails().size());
    }
}
