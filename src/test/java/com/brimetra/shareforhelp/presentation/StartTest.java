/*
 * Walks the app's start-up screens under Robolectric: SplashActivity picks IntroActivity on the
 * first run and MainActivity afterwards, MainActivity shows its first-start dialog once, the home
 * tabs are filled from the server's categories, guests get a login prompt, back at the root needs
 * two presses, and the create screen's help icon opens IntroActivity with help pages. Started
 * activities are taken from the application's shadow by nextStarted and each is then built by hand
 * from that intent, since the runner only records them. Tests after the first mark the first-start
 * dialog as shown so it does not hide the dialogs they check.
 */
package com.brimetra.shareforhelp.presentation;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.facebook.internal.FacebookInitProvider;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.create.CreateChallengeFragment;
import com.brimetra.shareforhelp.presentation.login.LoginActivity;
import com.brimetra.shareforhelp.presentation.login.LoginFragment;
import com.brimetra.shareforhelp.presentation.splash.IntroActivity;
import com.brimetra.shareforhelp.presentation.splash.SplashActivity;
import com.brimetra.shareforhelp.presentation.view.TabIconViewMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The app's start: splash, intro, the main screen and its guards, help. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application whose shadow records the activities the screens start.
     */
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // A static of the app's, kept across tests in one JVM: a new process starts with it unset.
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        // What the manifest's FacebookInitProvider does at the app's start (Robolectric creates no providers).
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    private Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // Polls until an intent is queued; getNextStartedActivity removes the intent it returns,
        // so the lambda keeps it in the array instead of asking again.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunShowsIntroThenLaterStartsGoStraightToMain() {
        // An installed package is always signed; SplashActivity logs the signature's hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        // On a first run the splash forwards to the intro rather than to the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intro = nextStarted();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        ActivityController<IntroActivity> introController = Robolectric.buildActivity(IntroActivity.class, intro).setup();
        IntroActivity introActivity = introController.get();
        ViewPager pager = introActivity.findViewById(R.id.pager);
        // Six intro pages; index 5 is the last one, the only page checked for the start control.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5, false);
        // Runs the main looper's pending work so the page change has finished before the view
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(introActivity.findViewById(R.id.start));
        // Turning the device recreates the intro on its last page, with the start control.
        introActivity = introController.recreate().get();
        // The click on the recreated activity must start MainActivity, finish the intro and clear
        // the first-run flag.
        introActivity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(introActivity.isFinishing());
        assertFalse(new UserDataStore().isFirstRun());

        // With the first-run flag cleared, a new splash goes straight to MainActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The first MainActivity shows the first-start dialog; after it is dismissed, a second
        // MainActivity shows none, so the latest dialog is still the dismissed one.
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeHasATabPerCategoryAndGuestsAreAskedToLogIn() {
        // Marks the first-start dialog as shown so the latest dialog below is the guest prompt.
        new UserDataStore().firstDialogShowed();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final TabLayout tabs = main.findViewById(R.id.categoryTabLayout);
        // The tabs are filled after the categories arrive; waits until the first tab also has its
        // custom view.
        waitFor(() -> tabs.getTabCount() > 0 && tabs.getTabAt(0).getCustomView() != null);
        // Five categories come from the server, the first titled "Animals".
        assertEquals(5, tabs.getTabCount());
        TabIconViewMain firstTab = (TabIconViewMain) tabs.getTabAt(0).getCustomView();
        assertEquals("Animals", ((TextView) firstTab.findViewById(R.id.tabText)).getText().toString());

        // As a guest, tapping create shows a dialog whose positive button starts LoginActivity and
        // finishes MainActivity.
        main.findViewById(R.id.menu_create_full).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen shows LoginFragment under the tag "myfragment".
        assertTrue(loginActivity.getSupportFragmentManager().findFragmentByTag("myfragment") instanceof LoginFragment);
    }

    @Test
    public void backAtTheRootAsksOnceThenCloses() throws InterruptedException {
        new UserDataStore().firstDialogShowed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A back within a second of the screen's creation counts as the second press.
        Thread.sleep(1100);
        // The first press only asks; the second one finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpIconOnTheCreateScreenOpensTheHelpPages() {
        new UserDataStore().firstDialogShowed();
        // Signed in, so the create tap opens CreateChallengeFragment instead of the guest prompt.
        AppTestSupport.signIn("helper@example.org", "Helen");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_create_full).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("myfragment") instanceof CreateChallengeFragment);

        main.getActionBarHolder().getIvHelpRight().performClick();
        // The help screen is started from the activity, so the intent is read from the activity's
        // shadow, not the application's.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertNotNull(help);
        ActivityController<IntroActivity> helpController = Robolectric.buildActivity(IntroActivity.class, help).setup();
        IntroActivity helpActivity = helpController.get();
        ViewPager pager = helpActivity.findViewById(R.id.pager);
        // The help screen has three pages against the intro's six, and starts no other activity on
        // its own.
        assertEquals(3, pager.getAdapter().getCount());
        assertNull(shadowOf(helpActivity).getNextStartedActivity());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the device restores the pages, each with its own image.
        List<Integer> images = new ArrayList<>();
        // After recreation the fragment manager restores the page fragments; each page's image is
        // traced back to the drawable resource it was created from.
        for (Fragment page : helpController.recreate().get().getSupportFragmentManager().getFragments()) {
            images.add(shadowOf(((ImageView) page.getView().findViewById(R.id.ivTutorial)).getDrawable()).getCreatedFromResId());
        }
        // The third page's image must still be among the restored ones.
        assertTrue(images.contains(R.drawable.s3));
    }
}
