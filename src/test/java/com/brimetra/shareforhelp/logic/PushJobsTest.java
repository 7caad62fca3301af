/*
 * Drives the app's OneSignal opened-handler with payloads built from the server's notification
 * list, then checks the MainActivity intent it starts, the unseen count on the server and the
 * screen that intent leads to. One test also covers a payload without uuid and one whose
 * objectType the app does not know. The last test checks that the push id reported by
 * OneSignal.idsAvailable is stored in UserDataStore and reaches the server both when the
 * application starts with a kept session and after a login through LoginActivity. setUp gives each
 * test a fresh suffix for the email addresses it creates.
 */
package com.brimetra.shareforhelp.logic;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.login.LoginActivity;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.remote.models.notification.Notification;
import com.facebook.internal.FacebookInitProvider;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Push notifications: opening one from the tray, and the push id the server gets. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The backend is used to create the other users and to read the push token stored for a user;
     * run is the per-test suffix.
     */
    private BackendServer backend;
    private Application app;
    private String run;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Skips the first-start dialog on the MainActivity screens built from the started intents.
        new UserDataStore().firstDialogShowed();
        // Clears a static flag that can remain set from another test in the same JVM.
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        // nanoTime in base 36 gives a short suffix that changes from test to test, so the
        // addresses created here do not repeat.
        run = Long.toString(System.nanoTime(), 36);
    }

    /** The signed-in user's newest notification, as the server lists it. */
    private Notification newest() throws Exception {
        // Takes the first item of the first page the server returns, which is the newest; this
        // throws if the list is empty.
        return new RetrofitMain().get().getMyNotifications(false, 1, 10).execute().body().getList().get(0);
    }

    /** A tap on a delivered push: the OneSignal stand-in hands it to the app's opened-handler. */
    private Intent open(JSONObject additionalData) {
        // The handler must report true; the activity it starts is then read from the application's
        // shadow.
        assertTrue(OneSignal.handleNotificationOpen(
                new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(additionalData)))));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as the application.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private static JSONObject data(Notification n) throws Exception {
        // Copies the three fields the opened-handler reads from additionalData; objectType goes in
        // as the enum's name, the same form an unknown type is given in below.
        return new JSONObject().put("uuid", n.getUuid()).put("objectId", n.getObjectId()).put("objectType", n.getObjectType().name());
    }

    private String unseen() throws Exception {
        // The server returns the number of unseen notifications as a string in the message field.
        return new RetrofitMain().get().getBadgeNumber(0).execute().body().getMessage();
    }

    private static String titleWhenShown(MainActivity main, Class<? extends Fragment> screen) {
        // Waits both for the fragment tagged "myfragment" to be of the given class and for the
        // action bar title to be non-empty, since the title can be filled after the fragment is in
        // place.
        waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentByTag("myfragment"))
                && ((TextView) main.findViewById(R.id.actionBarTitle)).getText().length() > 0);
        return ((TextView) main.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    @Test
    public void openingAChallengePushMarksItSeenAndShowsTheChallenge() throws Exception {
        long me = AppTestSupport.signIn("pia" + run + "@example.org", "Pia").getUser().getId();
        long rob = backend.createUser("rob" + run + "@example.org", "secret1", "Rob");
        // The other user adds the signed-in user as a friend before creating the challenge.
        AppTestSupport.postAs(rob, "friends/add/" + me, "");
        String name = "Clean the park " + run;
        // The deadline lies 30 days ahead: 86400000 ms per day times 30.
        AppTestSupport.postAs(rob, "challenge/create", "{\"name\":\"" + name + "\",\"description\":\"Pick up litter in the park\","
                + "\"goalType\":\"QUANTITY\",\"goal\":{\"amount\":5,\"subject\":\"bags\"},\"category\":{\"id\":2},"
                + "\"languages\":[{\"code\":\"en\"}],\"deadline\":" + (System.currentTimeMillis() + 86400000L * 30) + "}");
        // Two unseen notifications before any push is opened; the newest one belongs to the
        // challenge.
        assertEquals("2", unseen());

        // Opening the push marks that notification seen on the server, so the count drops from 2
        // to 1.
        Intent started = open(data(newest()));
        waitFor(() -> "1".equals(unseen()));
        // MainActivity is built from the intent the handler started, so it reads the extras the
        // handler put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(name, titleWhenShown(main, ChallengeDetailedFragment.class));
    }

    @Test
    public void aUserPushOpensTheProfileAndOneWithoutUuidOpensTheMainScreen() throws Exception {
        long me = AppTestSupport.signIn("rea" + run + "@example.org", "Rea").getUser().getId();
        long sam = backend.createUser("sam" + run + "@example.org", "secret1", "Sam Adder");
        AppTestSupport.postAs(sam, "friends/add/" + me, "");

        Intent started = open(data(newest()));
        // The friend request's notification was the only unseen one, so the count reaches 0.
        waitFor(() -> "0".equals(unseen()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // A user push shows MeFragment with the other user's display name as the bar title.
        assertEquals("Sam Adder", titleWhenShown(main, MeFragment.class));

        // A payload without uuid still starts MainActivity, but the intent has no TYPE extra, so
        // only the main screen opens.
        Intent plain = open(new JSONObject().put("campaign", "spring"));
        assertTrue(plain.getExtras() == null || !plain.hasExtra("TYPE"));

        // A type this version does not know, such as one the server added later, opens nothing.
        assertTrue(OneSignal.handleNotificationOpen(new OSNotificationOpenResult(new OSNotification(
                new OSNotificationPayload(data(newest()).put("objectType", "VIDEO"))))));
        // The unknown type was handled, yet no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStartKeepsThePushIdAndSendsItWhenSignedInAndALoginSendsItToo() throws Exception {
        // One-element array so the lambda can store the id it is given.
        final String[] pushId = new String[1];
        // The callback runs before idsAvailable returns here, which the following assertNotNull
        // depends on.
        OneSignal.idsAvailable((userId, registrationId) -> pushId[0] = userId);
        assertNotNull(pushId[0]);
        // The app had already stored the same id locally.
        assertEquals(pushId[0], new UserDataStore().getPushToken());

        // A later start of the app, with the session kept from before.
        long tom = AppTestSupport.signIn("tom" + run + "@example.org", "Tom").getUser().getId();
        // Replays the application's start with the session signIn left in place; the server must
        // then hold the push id for that user.
        app.onCreate();
        waitFor(() -> pushId[0].equals(backend.getPushToken(tom)));

        // Clears the local session so the login screen starts signed out.
        new UserDataStore().logout();
        long una = backend.createUser("una" + run + "@example.org", "secret1", "Una");
        // At process start Android runs the manifest's providers; Facebook's sets up the SDK the login screen uses.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText("una" + run + "@example.org");
        ((TextView) login.findViewById(R.id.password)).setText("secret1");
        // Logging in through the screen must also send the stored push id, this time for the
        // second user.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> pushId[0].equals(backend.getPushToken(una)));
    }
}
