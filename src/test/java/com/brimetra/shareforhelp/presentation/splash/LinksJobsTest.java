package com.brimetra.shareforhelp.presentation.splash;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import io.branch.referral.Branch;
import io.branch.referral.PrefHelper;

/** Branch links: the splash opens the linked challenge or profile instead of the normal start. */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {

    private BackendServer backend;
    private Application app;
    private String run;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        new UserDataStore().firstRun();
        new UserDataStore().firstDialogShowed();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        run = Long.toString(System.nanoTime(), 36);
        // An installed package is always signed; SplashActivity logs the signature's hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
    }

    /** Leaves Branch's statics as the app has them for the tests that follow in this JVM. */
    @After
    public void tearDown() {
        Branch.disableInstantDeepLinking(true);
        Branch.getInstance().setDeepLinkDebugMode(null);
        PrefHelper.getInstance(app).setInstallParams(PrefHelper.NO_STRING_VALUE);
    }

    /**
     * Starts the splash as a new process would, with Branch answering its session with these link
     * parameters. Branch's service can't be reached here, so the SDK's deep-link debug parameters
     * carry the link, and instant deep linking on an install that already had a Branch session
     * lets initSession answer at once, without the network.
     */
    private SplashActivity startWithLink(String canonicalIdentifier) throws Exception {
        // Robolectric keeps the SDK's singleton across the tests of a JVM; a new process has none.
        Field instance = Branch.class.getDeclaredField("branchReferral_");
        instance.setAccessible(true);
        instance.set(null, null);
        Branch.disableInstantDeepLinking(false);
        Branch.getAutoInstance(app);
        PrefHelper.getInstance(app).setInstallParams("{}");
        Branch.getInstance().setDeepLinkDebugMode(new JSONObject().put("$canonical_identifier", canonicalIdentifier));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String titleWhenShown(MainActivity main, Class<? extends Fragment> screen) {
        waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentByTag("myfragment"))
                && ((TextView) main.findViewById(R.id.actionBarTitle)).getText().length() > 0);
        return ((TextView) main.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    /** Creates a challenge as a new user over plain HTTP; returns its id. */
    private long challenge(String name) throws Exception {
        long owner = backend.createUser("owner" + run + "@example.org", "secret1", "Owner");
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + "challenge/create").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Auth-Token", backend.createSession(owner));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"name\":\"" + name + "\",\"description\":\"Read books to children\",\"goalType\":\"QUANTITY\","
                    + "\"goal\":{\"amount\":3,\"subject\":\"books\"},\"category\":{\"id\":4},\"languages\":[{\"code\":\"en\"}],"
                    + "\"deadline\":" + (System.currentTimeMillis() + 86400000L * 30) + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("challenge").getLong("id");
        }
    }

    @Test
    public void aChallengeLinkOpensThatChallengeInsteadOfTheNormalStart() throws Exception {
        String name = "Story hour " + run;
        long id = challenge(name);
        SplashActivity splash = startWithLink("challenge/" + id);

        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(name, titleWhenShown(main, ChallengeDetailedFragment.class));

        // The splash's own timed start stays away.
        Thread.sleep(1800);
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aUserLinkOpensTheProfileAndAnyOtherLinkStartsNormally() throws Exception {
        long vera = backend.createUser("vera" + run + "@example.org", "secret1", "Vera Link");
        startWithLink("user/" + vera);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        assertEquals("Vera Link", titleWhenShown(main, MeFragment.class));

        SplashActivity splash = startWithLink("video/12");
        assertFalse(splash.isFinishing());
        Intent normal = nextStarted();
        assertEquals(MainActivity.class.getName(), normal.getComponent().getClassName());
        assertFalse(normal.hasExtra("TYPE"));
    }
}
