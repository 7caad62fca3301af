/*
 * Sends real Retrofit calls built by RetrofitMain through RequestRunner and checks what the
 * RequestCallback receives: the decoded body, an ErrorWrapper carrying the server's error code, or
 * the generic error with code 0 when a failing response has no body. The helper send clears the
 * per-request markers, starts one request and waits until the callback has fired, so every test
 * reads error, answer, answers and onMainThread only after send returns. Tests that repoint the
 * base URL through the system property restore it in a finally block, so later requests reach the
 * usual server again.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.user.PublicProfileWrapperFull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import retrofit2.Call;

/** RequestRunner through RetrofitMain against the backend stand-in: answers, refusals, lost sessions. */
@RunWith(RobolectricTestRunner.class)
public class RequestRunnerTest {

    /**
     * Written by the callback in send and read by the assertions; error and answer are not cleared
     * between requests, but each callback overwrites both.
     */
    private ErrorWrapper error;
    private Object answer;
    private boolean answered;
    /**
     * Counts callbacks for the latest send, so a test can tell whether one failed request was
     * reported more than once.
     */
    private int answers;
    /**
     * True when the callback ran on the thread of the main looper, compared inside the callback
     * itself.
     */
    private boolean onMainThread;

    @Before
    public void setUp() {
        // Runs before each test, so the backend from AppTestSupport is in place for the requests
        // below.
        AppTestSupport.backend();
        // Marks the first-start dialog as shown, so the MainActivity set up in the last test shows
        // only the login prompts that test checks.
        new UserDataStore().firstDialogShowed();
    }

    private <T> void send(Call<T> call) {
        // Must be cleared before sending, because waitFor below polls this flag and a true left
        // from an earlier send would end the wait at once.
        answered = false;
        answers = 0;
        new RequestRunner<T>().sendRequest(call, new RequestCallback<T>() {
            @Override
            public void responseReceived(ErrorWrapper e, T response) {
                error = e;
                answer = response;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answered = true;
                answers++;
            }
        });
        // Blocks the test until the callback has set answered, whichever thread the runner
        // delivered it on.
        waitFor(() -> answered);
    }

    @Test
    public void signedInRequestCarriesTheSessionAndAnswersOnTheMainThread() {
        // signIn returns the created user's profile and leaves a session in place for the request
        // that follows.
        ProfileWrapper me = AppTestSupport.signIn("runner@example.org", "Rita");
        send(new RetrofitMain().get().getUserProfile());
        assertNull(error);
        assertTrue(onMainThread);
        // The profile endpoint answers with a PublicProfileWrapperFull, whose id must equal the
        // signed-in user's id.
        assertEquals(me.getUser().getId(), ((PublicProfileWrapperFull) answer).getId());
    }

    @Test
    public void refusalArrivesAsErrorWrapperWithItsCode() {
        AppTestSupport.backend().createUser("refused@example.org", "secret1", "Ray");
        // The argument is Base64 of "email:password" with NO_WRAP so no line break is added; the
        // password differs from the one the user was created with, so the login is refused.
        String wrong = Base64.encodeToString("refused@example.org:wrong99".getBytes(), Base64.NO_WRAP);
        send(new RetrofitMain().get().loginEmailPass(wrong));
        assertNull(answer);
        assertTrue(onMainThread);
        assertEquals(ErrorCodes.WRONG_CREDENTIALS, error.getErrorCode());
    }

    @Test
    public void errorStatusWithoutBodyArrivesOnceAsTheGenericError() throws IOException {
        // A gateway in front of the server can answer 503 with an empty body.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path on the local server answers 503; a length of -1 in sendResponseHeaders sends
        // no body at all.
        gateway.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        gateway.start();
        // Keeps the current base URL so the finally block can put it back.
        String api = RetrofitMain.getBaseUrl();
        // The RetrofitMain inside send is created after this line, so its request goes to the
        // local server's ephemeral port.
        System.setProperty(RetrofitMain.BASE_URL_PROPERTY, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/rest/");
        try {
            send(new RetrofitMain().get().getCategories("en"));
        } finally {
            System.setProperty(RetrofitMain.BASE_URL_PROPERTY, api);
            gateway.stop(0);
        }
        // Exactly one callback, with no answer and code 0, even though the error response carries
        // no body to decode.
        assertEquals(1, answers);
        assertNull(answer);
        assertEquals(0, error.getErrorCode());
    }

    @Test
    public void missingOrUnknownSessionAsksTheRegisteredScreenToLogIn() throws IOException {
        // MainActivity registers itself as RequestRunner's Controllable.
        Robolectric.buildActivity(MainActivity.class).setup();

        // No session exists yet, so the server refuses with NO_AUTH_HEADER and the registered
        // MainActivity shows a dialog.
        send(new RetrofitMain().get().getUserProfile());
        assertEquals(ErrorCodes.NO_AUTH_HEADER, error.getErrorCode());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog noToken = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noToken.isShowing());
        noToken.dismiss();

        AppTestSupport.signIn("expired@example.org", "Eve");
        // Ends the session on the server through a direct call, so the next request sends a token
        // the server answers with INVALID_TOKEN.
        new RetrofitMain().get().logout().execute();
        send(new RetrofitMain().get().getUserProfile());
        assertEquals(ErrorCodes.INVALID_TOKEN, error.getErrorCode());
        // Waits for a dialog other than the dismissed one, proving the second refusal raised a
        // prompt of its own.
        waitFor(() -> ShadowDialog.getLatestDialog() != noToken);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
