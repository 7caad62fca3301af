/*
 * Robolectric tests reach LoginActivity as a guest does, by tapping Me and accepting the
 * login-required dialog, then sign in by email, Facebook, Google and LinkedIn and run the
 * forgotten-password flow. Facebook and Google answers are built activity results handed to
 * LoginActivity through receiveResult; LinkedIn gets none. Sign-ins end in waitForMain, which
 * checks that MainActivity was started, the login screen is finishing and UserDataStore holds a
 * session; the social tests then log in again through RetrofitMain with the same credential to
 * compare user ids. openLogin sets the login field that every other helper reads.
 */
package com.brimetra.shareforhelp.presentation.login;

import static com.brimetra.shareforhelp.AppTestSupport.alertMessage;
import static com.brimetra.shareforhelp.AppTestSupport.alertShowing;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.forgorpassword.ForgotPasswordFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.linkedin.platform.LISessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;

/** Signing in: email and password, Facebook, Google, LinkedIn, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Application app;
    private BackendServer backend;
    /**
     * Set by openLogin; the helpers that read it fail until then.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so the create-in-progress flag starts false in every test.
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        // Marks the first dialog as already shown in UserDataStore before any activity is built.
        new UserDataStore().firstDialogShowed();
        // What the manifest's FacebookInitProvider does at the app's start (Robolectric creates no providers).
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** A guest taps Me, says yes to the login-required dialog and gets the login screen. */
    private void openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_me_full).performClick();
        // Lets the tap's pending work run so the login-required dialog is showing before its
        // button is read.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Builds LoginActivity from the intent MainActivity handed to the application, consumed
        // from its started list.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The activity started for a result, taken off both of Robolectric's started lists. */
    private ShadowActivity.IntentForResult startedForResult() {
        // startActivityForResult is recorded on both lists; draining the plain one here keeps
        // waitForMain, which polls that list, from taking this intent for the MainActivity start.
        shadowOf(login).getNextStartedActivity();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment current(android.support.v4.app.FragmentActivity activity) {
        // Screens are added under the tag myfragment; returns null when none is added.
        return activity.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    /** Idles after the tap: ButterKnife ignores the next tap until then. */
    private void click(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    /** Waits until the login screen has opened MainActivity and closed itself; returns the stored profile. */
    private ProfileWrapper waitForMain() {
        final Intent[] next = new Intent[1];
        // A one-element array, because the lambda cannot assign a local; the intent is kept on the
        // poll that finds it, since getNextStartedActivity removes it from the list.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // isFinishing shows that the login screen closed itself after starting MainActivity.
        assertTrue(login.isFinishing());
        UserDataStore store = new UserDataStore();
        assertTrue(store.isLoggedIn());
        return store.getUser(ProfileWrapper.class);
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emailLoginStoresTheSessionSendsThePushTokenAndOpensTheProfile() {
        // createUser returns the new user's id, compared with the stored profile below.
        long id = backend.createUser("lena@login.example", "secret12", "Lena");
        openLogin();
        type(R.id.email, "lena@login.example");
        type(R.id.password, "secret12");
        click(R.id.btnLogin);

        ProfileWrapper profile = waitForMain();
        assertEquals(Long.valueOf(id), profile.getUser().getId());
        final String pushToken = new UserDataStore().getPushToken();
        assertNotNull(pushToken);
        // The token reaches the backend asynchronously after sign-in, so the test polls until the
        // backend holds it for this user.
        waitFor(() -> pushToken.equals(backend.getPushToken(id)));

        // A new MainActivity with the stored session opens the Me tab with no dialog and shows the
        // user's name in the action bar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_me_full).performClick();
        waitFor(() -> current(main) instanceof MeFragment);
        assertEquals("Lena", ((TextView) main.findViewById(R.id.actionBarTitle)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnUnusableFormIsNotSent() {
        backend.createUser("wrongpass@login.example", "secret12", "Wanda");
        openLogin();
        type(R.id.email, "not-an-email");
        type(R.id.password, "123");
        click(R.id.btnLogin);
        // A malformed email and a three-character password give the fill-form toast, and no alert
        // appears.
        assertEquals(str(R.string.please_fill_the_form_correctly), toast());
        assertFalse(alertShowing());

        type(R.id.email, "wrongpass@login.example");
        type(R.id.password, "secret13");
        click(R.id.btnLogin);
        // A wrong password comes back as an alert; the session stays empty and the login screen
        // stays open.
        waitFor(AppTestSupport::alertShowing);
        assertEquals(str(R.string.wrong_username_or_password_after_login), alertMessage());
        assertFalse(new UserDataStore().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookAnswerReachesTheCallbackAndSignsIn() throws Exception {
        openLogin();
        click(R.id.fbLoginText);
        ShadowActivity.IntentForResult started = startedForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The Facebook SDK starts FacebookActivity with its Login request code offset.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), started.requestCode);

        // FacebookActivity answers with LoginClient.Result under "com.facebook.LoginFragment:Result",
        // made from the request it was started with and the new access token.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token string is the credential the backend sees; the same string is sent again below
        // to find the user.
        AccessToken token = new AccessToken("fb-token-login-1", FacebookSdk.getApplicationId(), "fb-user-1",
                Collections.singletonList("email"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        // Result.createTokenResult is looked up by reflection and made accessible, then called
        // with the original request and the token.
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Method createTokenResult = resultClass.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) createTokenResult.invoke(null, request, token));
        // Delivers RESULT_OK with the built result to LoginActivity as the answer to the started
        // intent.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, data);

        ProfileWrapper profile = waitForMain();
        // Logging in with the same token returns the same user, so the app sent this token.
        ProfileWrapper again = new RetrofitMain().get().loginFacebook("fb-token-login-1").execute().body();
        assertEquals(again.getUser().getId(), profile.getUser().getId());
    }

    @Test
    public void googleSignInResultOfRequest7631SignsIn() throws Exception {
        openLogin();
        click(R.id.gLoginText);
        ShadowActivity.IntentForResult started = startedForResult();
        // The support FragmentActivity puts the fragment's request index plus one in the upper 16
        // bits of a request code started from a fragment, so 7631 from the first fragment arrives
        // as 65536 + 7631 = 73167; the low 16 bits hold the Google request code.
        assertEquals(7631, started.requestCode & 0xffff);
        assertTrue("started from the fragment", (started.requestCode >> 16) != 0);

        // Builds the account from JSON with zaa; expirationTime is in seconds, set to one hour
        // ahead of now.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"tokenId\":\"google-id-token-1\","
                + "\"email\":\"gina@gmail.example\",\"displayName\":\"Gina\",\"expirationTime\":\""
                + (System.currentTimeMillis() / 1000 + 3600) + "\",\"grantedScopes\":[\"email\",\"openid\"],"
                + "\"obfuscatedIdentifier\":\"g-1\"}");
        // The account and a success status go under the extra keys that the Google sign-in result
        // is read from.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, data);

        ProfileWrapper profile = waitForMain();
        // Logging in with the id token from the account gives the same user.
        ProfileWrapper again = new RetrofitMain().get().loginGoogle("google-id-token-1").execute().body();
        assertEquals(again.getUser().getId(), profile.getUser().getId());
    }

    @Test
    public void linkedInSignInSendsItsTokenAndSignsIn() throws Exception {
        openLogin();
        // No result is fed here; the token is read from the LinkedIn session afterwards and sent
        // again to compare users.
        click(R.id.linkedinLoginText);

        ProfileWrapper profile = waitForMain();
        String token = LISessionManager.getInstance(app).getSession().getAccessToken().getValue();
        ProfileWrapper again = new RetrofitMain().get().loginLinkedIn(token).execute().body();
        assertEquals(again.getUser().getId(), profile.getUser().getId());
    }

    @Test
    public void forgottenPasswordMailsANewOneAndReturnsToLogin() throws Exception {
        backend.createUser("forgot@login.example", "secret12", "Fred");
        openLogin();
        click(R.id.forgotPassword);
        // The idle in click is enough for the forgot-password screen to replace the login form.
        assertTrue(current(login) instanceof ForgotPasswordFragment);
        type(R.id.etEmail, "forgot@login.example");
        click(R.id.btnOk);

        // Success returns to the login form and shows the email-sent toast.
        waitFor(() -> current(login) instanceof LoginFragment);
        assertEquals(str(R.string.forgot_pass_email), toast());
        // Takes the first sent mail that names the address, and get() fails the test if there is
        // none. In the regex below, (?s) lets . cross line breaks, so the whole mail is replaced
        // by the captured word characters; if the sentence is missing, the mail comes back
        // unchanged and the first login fails.
        String mail = backend.getSentEmails().stream().filter(m -> m.contains("forgot@login.example")).findFirst().get();
        // The mailed password works; the old one no longer does.
        String password = mail.replaceAll("(?s).*your new password is: (\\w+).*", "$1");
        assertTrue(new RetrofitMain().get().loginEmailPass(credentials("forgot@login.example", password)).execute().isSuccessful());
        assertFalse(new RetrofitMain().get().loginEmailPass(credentials("forgot@login.example", "secret12")).execute().isSuccessful());
    }

    @Test
    public void forgottenPasswordNeedsAnEmailOfAnAccount() {
        openLogin();
        click(R.id.forgotPassword);
        // An empty email field gives the no-email toast.
        click(R.id.btnOk);
        assertEquals(str(R.string.no_email), toast());

        type(R.id.etEmail, "nobody@login.example");
        click(R.id.btnOk);
        // An unknown address gives the no-user toast, and the forgot-password screen stays.
        waitFor(() -> str(R.string.no_user_with_email).equals(toast()));
        assertTrue(current(login) instanceof ForgotPasswordFragment);
    }

    private static String credentials(String email, String password) {
        // Base64 of email:password with NO_WRAP, so there is no trailing newline; for example, a:b
        // encodes as YTpi.
        return android.util.Base64.encodeToString((email + ":" + password).getBytes(), android.util.Base64.NO_WRAP);
    }
}
