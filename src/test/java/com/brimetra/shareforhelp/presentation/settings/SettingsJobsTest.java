/*
 * Checks the settings screen reached from the Me tab under Robolectric against a test backend:
 * saving notification switches, logging out, deleting the profile after a confirmation, and
 * sending a contact message, including when the server cannot be reached. Each test signs in
 * through AppTestSupport before building MainActivity. openSettingsFromMe then taps Me and the
 * settings icon, waiting until each screen's fragment has a view. Outcomes are checked in the UI
 * (toasts, dialogs, the started LoginActivity), in UserDataStore, and on the backend through the
 * Retrofit client, direct okhttp calls or the backend's record of contact messages. The offline
 * test swaps the server URL property and restores it in a finally block.
 */
package com.brimetra.shareforhelp.presentation.settings;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.login.LoginActivity;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Settings from the Me tab: notification switches, contact us, log out, delete the profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;
    private BackendServer backend;
    /**
     * Built anew by openSettingsFromMe; current() and the view lookups read from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        new UserDataStore().firstDialogShowed();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // MainActivity puts each screen under the tag "myfragment", so this is the screen shown
        // now.
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    private void waitForScreen(Class<?> screen) {
        // Waits for both the screen type and its view, because the view is created after the
        // fragment is added.
        waitFor(() -> screen.isInstance(current()) && current().getView() != null);
    }

    private void openSettings() {
        waitForScreen(MeFragment.class);
        // The settings icon is in the action bar holder, not in the fragment's view.
        main.getActionBarHolder().findViewById(R.id.ivBarSettings).performClick();
        waitForScreen(SettingsFragment.class);
    }

    /** MainActivity, the Me tab, then its settings icon. */
    private void openSettingsFromMe() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_me_full).performClick();
        openSettings();
    }

    private CompoundButton notificationSwitch(int row) {
        // The row index counts children of the switch container; each child holds its own switch
        // with the id aSwitch.
        return ((LinearLayout) main.findViewById(R.id.notificationSwitches)).getChildAt(row).findViewById(R.id.aSwitch);
    }

    private static String dialogMessage() {
        // Reads the platform message view of the newest dialog, where the validation text appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private Intent waitForLoginScreen() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the assignment
        // keeps the one that ended the wait.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Leaving for login finishes MainActivity and clears the stored login.
        assertTrue(main.isFinishing());
        assertFalse(new UserDataStore().isLoggedIn());
        return next[0];
    }

    private int status(String path, String token) throws IOException {
        // Calls the backend directly, outside the app's client, so a given token can still be sent
        // after the app has dropped it.
        Request request = new Request.Builder().url(backend.getBaseUrl() + path).header("X-Auth-Token", token).build();
        // try-with-resources closes the response; only its status code is needed.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the dialog on top. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNotificationSwitchedOffIsSavedAndStaysOff() throws IOException {
        AppTestSupport.signIn("switch@settings.example", "Sam");
        openSettingsFromMe();
        // the first row is "I am challenged", the second "my challenge reached its goal"
        assertTrue(notificationSwitch(0).isChecked());
        // The click turns the first switch off, and the save button then sends the settings.
        notificationSwitch(0).performClick();
        main.findViewById(R.id.btnSaveSettings).performClick();
        waitFor(() -> str(R.string.settings_saved).equals(toast()));
        // Reads the settings back from the backend: only the switched-off type is missing, and the
        // other types remain allowed.
        List<Notification.Type> allowed = new RetrofitMain().get().getProfileSettings().execute().body().getAllowedNotifications();
        assertFalse(allowed.contains(Notification.Type.I_AM_CHALLENGED));
        assertTrue(allowed.contains(Notification.Type.MY_CHALLENGE_REACHED_GOAL));
        assertTrue(allowed.contains(Notification.Type.I_NEED_TO_COMPLETE_CHALLENGE));

        // Going back to Me and reopening settings shows the saved state: the first switch off, the
        // second still on.
        main.onBackPressed();
        openSettings();
        assertFalse(notificationSwitch(0).isChecked());
        assertTrue(notificationSwitch(1).isChecked());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws IOException {
        ProfileWrapper me = AppTestSupport.signIn("logout@settings.example", "Leo");
        openSettingsFromMe();
        main.findViewById(R.id.btnLogout).performClick();

        Intent login = waitForLoginScreen();
        // Tests the FLAG_ACTIVITY_CLEAR_TASK bit alone, since other flags may be set as well.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A 401 for the old token shows that logging out also ended the session on the server.
        assertEquals(401, status("user", me.getToken()));
    }

    @Test
    public void deletingTheProfileAsksFirstThenRemovesTheAccount() throws IOException {
        ProfileWrapper me = AppTestSupport.signIn("delete@settings.example", "Dora");
        openSettingsFromMe();
        main.findViewById(R.id.btnDeleteProfile).performClick();
        idle();
        // The negative button cancels: the user stays logged in and the token still gets 200.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new UserDataStore().isLoggedIn());
        assertEquals(200, status("user", me.getToken()));

        main.findViewById(R.id.btnDeleteProfile).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        waitForLoginScreen();
        // After deletion the public profile answers 404, and logging in with the old credentials
        // fails.
        assertEquals(404, status("public/user/" + me.getUser().getId(), me.getToken()));
        // Encodes "email:password" in Base64 without line breaks, the form passed to
        // loginEmailPass here.
        assertFalse(new RetrofitMain().get().loginEmailPass(android.util.Base64.encodeToString(
                "delete@settings.example:secret1".getBytes(), android.util.Base64.NO_WRAP)).execute().isSuccessful());
    }

    @Test
    public void contactUsNeedsATopicAndTenCharactersThenSendsAndCloses() {
        AppTestSupport.signIn("contact@settings.example", "Carla");
        openSettingsFromMe();
        main.findViewById(R.id.btnContactUs).performClick();
        waitForScreen(ContactUsFragment.class);
        ((TextView) main.findViewById(R.id.etMessage)).setText("My avatar does not change.");
        // A message with no topic chosen is refused with a validation dialog.
        main.findViewById(R.id.btnContactUsSend).performClick();
        idle();
        assertEquals(str(R.string.contact_us_validation_error), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.btnSelectReportType).performClick();
        idle();
        AlertDialog topics = (AlertDialog) ShadowDialog.getLatestDialog();
        // The topic picker lists six entries; position 4 is the profile topic, whose label then
        // appears in tvSelectContactUsType.
        assertEquals(6, topics.getListView().getAdapter().getCount());
        topics.getListView().performItemClick(null, 4, 4);
        idle();
        assertEquals(str(R.string.cu_profile), ((TextView) main.findViewById(R.id.tvSelectContactUsType)).getText().toString());
        ((TextView) main.findViewById(R.id.etMessage)).setText("Too short");
        // With a topic but no subject and a nine-character message, the form is still refused.
        main.findViewById(R.id.btnContactUsSend).performClick();
        idle();
        assertEquals(str(R.string.contact_us_validation_error), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) main.findViewById(R.id.etSubject)).setText("Avatar");
        ((TextView) main.findViewById(R.id.etMessage)).setText("My avatar does not change.");
        // With a subject and a longer message the send succeeds, a thanks toast appears and the
        // screen returns to settings.
        main.findViewById(R.id.btnContactUsSend).performClick();
        waitForScreen(SettingsFragment.class);
        assertEquals(str(R.string.contact_us_thanks), toast());
        // The backend keeps the raw message bodies; the one containing this user's email is
        // checked for the JSON fields type PROFILE, subject and message.
        String sent = backend.getContactMessages().stream().filter(m -> m.contains("contact@settings.example")).findFirst().get();
        assertTrue(sent, sent.contains("\"type\":\"PROFILE\"") && sent.contains("\"subject\":\"Avatar\"")
                && sent.contains("\"message\":\"My avatar does not change.\""));
    }

    @Test
    public void aContactMessageThatCannotBeSentSaysSoAndKeepsTheForm() throws IOException {
        AppTestSupport.signIn("offline@settings.example", "Olga");
        openSettingsFromMe();
        main.findViewById(R.id.btnContactUs).performClick();
        waitForScreen(ContactUsFragment.class);
        main.findViewById(R.id.btnSelectReportType).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        ((TextView) main.findViewById(R.id.etMessage)).setText("The feed does not load.");
        // No network: nothing answers on the server's address.
        System.setProperty(RetrofitMain.BASE_URL_PROPERTY, AppTestSupport.offlineBaseUrl());
        try {
            main.findViewById(R.id.btnContactUsSend).performClick();
            // The wait ends when a dialog is showing and the screen has not returned to settings,
            // which means the send failed.
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !(current() instanceof SettingsFragment));
        } finally {
            // Restored even if the wait fails, so later tests reach the backend again.
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, backend.getBaseUrl());
        }
        idle();
        // The form stays open with the typed message, and no thanks toast appears.
        assertTrue(current() instanceof ContactUsFragment);
        assertFalse(str(R.string.contact_us_thanks).equals(toast()));
        assertEquals("The feed does not load.", ((TextView) main.findViewById(R.id.etMessage)).getText().toString());
    }
}
