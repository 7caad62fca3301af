package com.brimetra.shareforhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.TextView;

import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.shadows.ShadowDialog;
import retrofit2.Response;

/** Shared by the tests: the backend stand-in on loopback, waiting for answers, a signed-in user. */
public final class AppTestSupport {

    private static BackendServer backend;

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in once per test JVM and points RetrofitMain at it. Also switches
     * ButterKnife's click debounce back on: a static that an earlier test may have left off.
     */
    public static synchronized BackendServer backend() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, backend.getBaseUrl());
        }
        return backend;
    }

    /** Runs the main looper until the condition holds: requests answer on their own threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's latest alert. Google Play services' own error dialog (a framework AlertDialog: the
     * host has no Play services) may show after it, so the latest dialog is not always the app's.
     */
    public static AlertDialog alert() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i) instanceof AlertDialog) {
                return (AlertDialog) ShadowDialog.getShownDialogs().get(i);
            }
        }
        return null;
    }

    public static boolean alertShowing() {
        return alert() != null && alert().isShowing();
    }

    public static String alertMessage() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /** A base URL on loopback where nothing listens: requests to it fail as they do without a network. */
    public static String offlineBaseUrl() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/rest/";
        }
    }

    /** A POST as another account, over plain HTTP with a session of that account's. */
    public static void postAs(long userId, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Auth-Token", backend().createSession(userId));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Makes an account on the backend and signs in with it through HttpInterface, as the login screen stores it. */
    public static ProfileWrapper signIn(String email, String name) {
        backend().createUser(email, "secret1", name);
        try {
            String credentials = Base64.encodeToString((email + ":secret1").getBytes("UTF-8"), Base64.NO_WRAP);
            Response<ProfileWrapper> response = new RetrofitMain().get().loginEmailPass(credentials).execute();
            ProfileWrapper profile = response.body();
            new UserDataStore().login(profile, profile.getToken());
            return profile;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
