/*
 * Walks through signing up from the login screen under Robolectric against a test backend: a guest
 * taps Me, confirms the login dialog and reaches the type selection screen, then picks a user, NGO
 * or company form. The tests fill the embedded child-fragment forms, tap the register button and
 * read the outcome from the latest toast, an alert or the next started activity. A user sign-up
 * ends logged in, with MainActivity started and LoginActivity finishing. An NGO or company sign-up
 * shows a success alert, returns to the login form and then logs in with the new credentials. Taps
 * are followed by idling the main looper so that posted work and dialogs appear before the next
 * step.
 */
package com.brimetra.shareforhelp.presentation.registration;

import static com.brimetra.shareforhelp.AppTestSupport.alert;
import static com.brimetra.shareforhelp.AppTestSupport.alertMessage;
import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.backend.BackendServer;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.login.LoginActivity;
import com.brimetra.shareforhelp.presentation.login.LoginFragment;
import com.brimetra.shareforhelp.presentation.selecttype.SelectTypeFragment;
import com.brimetra.shareforhelp.remote.models.GroupName;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up from the login screen: a user (then logged in at once), an NGO, a company. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    private Application app;
    private BackendServer backend;
    /**
     * Set by openSignUp; every helper that taps or reads views uses it, so openSignUp must run
     * first.
     */
    private LoginActivity login;
    /**
     * The type selection screen, whose child fragment manager holds the embedded forms.
     */
    private SelectTypeFragment select;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        new UserDataStore().firstDialogShowed();
        // What the manifest's FacebookInitProvider does at the app's start (Robolectric creates no providers).
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** A guest taps Me, says yes to the login-required dialog, then taps "register" on the login screen. */
    private void openSignUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_me_full).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button started LoginActivity through an intent; Robolectric only records
        // that intent, so the test builds the activity from it.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.register).performClick();
        idle();
        // The register tap swaps in SelectTypeFragment under the same "myfragment" tag the app
        // uses for its screens.
        select = (SelectTypeFragment) login.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The embedded form (child fragment) under the given id. */
    private View form(int fragmentId) {
        return select.getChildFragmentManager().findFragmentById(fragmentId).getView();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Idles after the tap: ButterKnife ignores the next tap until then. */
    private void click(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    private String submitForToast() {
        click(R.id.btnReg);
        return ShadowToast.getTextOfLatestToast();
    }

    private void fillUser(String name, String email, String password, String repeat) {
        View form = form(R.id.fragmentUserReg);
        type(form, R.id.regFullName, name);
        type(form, R.id.regEmail, email);
        // A fixed phone number, which the user sign-up test later expects back in the stored
        // profile.
        type(form, R.id.regPhone, "+36301234567");
        type(form, R.id.regPassword, password);
        type(form, R.id.regPassword2, repeat);
    }

    private void fillOfficial(View form, String name, String email) {
        int[] ids = {R.id.regShortName, R.id.regWeb, R.id.regPhone, R.id.regTaxNumber, R.id.regIntro, R.id.regPaymentName,
                R.id.regPaymentAddress, R.id.regPaymentAccount, R.id.regContactName, R.id.regContactPhone};
        for (int id : ids) {
            // Every other field gets its own filler text built from its resource id, so no field
            // is left empty.
            type(form, id, "value " + id);
        }
        type(form, R.id.regFullName, name);
        type(form, R.id.regEmail, email);
        type(form, R.id.regContactEmail, "contact@" + email.substring(email.indexOf('@') + 1));
        // The same eight-character password in both fields; the company test shows that a
        // five-character one is refused.
        type(form, R.id.regPassword, "secret12");
        type(form, R.id.regRePassword, "secret12");
    }

    /** Logs in on the login screen; returns the stored profile once MainActivity opened. */
    private ProfileWrapper logIn(String email, String password) {
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return waitForMain();
    }

    private ProfileWrapper waitForMain() {
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from Robolectric's queue and could not return it a
        // second time.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Returns the profile the app stored for the logged-in user, not the backend's copy.
        return new UserDataStore().getUser(ProfileWrapper.class);
    }

    private String str(int id) {
        return app.getString(id);
    }

    /** Taps a button of the dialog on top. */
    private static void press(int button) {
        // alert() supplies the dialog on top; idling then runs the button's handlers, such as
        // starting LoginActivity.
        alert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signingUpAsAUserLogsInAndOpensMain() {
        openSignUp();
        click(R.id.typeUser);
        fillUser("Ulla User", "ulla@signup.example", "secret12", "secret12");
        // The sign-up request runs asynchronously, so waitForMain polls for the started activity
        // instead of idling once.
        login.findViewById(R.id.btnReg).performClick();

        // A user account is logged in right after sign-up, in the user group.
        ProfileWrapper profile = waitForMain();
        assertEquals("Ulla User", profile.getUser().getName());
        assertEquals("ulla@signup.example", profile.getUser().getEmail());
        assertEquals("+36301234567", profile.getUser().getPhoneNumber());
        assertEquals(GroupName.share4helpUser, profile.getGroupName());
    }

    @Test
    public void userSignUpChecksItsFieldsInOrderAndRefusesAUsedEmail() {
        // Creates the email in advance so that the last step reaches the backend's check for a
        // used email.
        backend.createUser("taken@signup.example", "secret12", "Taken");
        openSignUp();
        // With no type chosen, the type check comes before any field check.
        assertEquals(str(R.string.you_must_choose_user_type), submitForToast());

        click(R.id.typeUser);
        // Every field starts invalid; each following step fixes one field so the next error
        // surfaces, which shows the order: name, email, password, then the repeated password.
        fillUser("Al", "bad-email", "123", "456");
        assertEquals(str(R.string.wrong_full_name), submitForToast());
        fillUser("Alma Nagy", "bad-email", "123", "456");
        assertEquals(str(R.string.wrong_email), submitForToast());
        // The used email passes the local check and is refused only by the server later.
        fillUser("Alma Nagy", "taken@signup.example", "123", "456");
        assertEquals(str(R.string.wrong_password), submitForToast());
        fillUser("Alma Nagy", "taken@signup.example", "secret12", "secret13");
        assertEquals(str(R.string.pass_dont_match), submitForToast());

        fillUser("Alma Nagy", "taken@signup.example", "secret12", "secret12");
        login.findViewById(R.id.btnReg).performClick();
        // The server's refusal appears as an alert rather than a toast, and nothing is logged in.
        waitFor(AppTestSupport::alertShowing);
        assertEquals(str(R.string.email_already_used), alertMessage());
        assertFalse(new UserDataStore().isLoggedIn());

        // Tapping the open type again closes it: nothing is chosen any more.
        alert().dismiss();
        click(R.id.typeUser);
        // A second idle lets the collapse of the type finish before the submit tap.
        idle();
        assertEquals(str(R.string.you_must_choose_user_type), submitForToast());
    }

    @Test
    public void anNgoSignsUpReturnsToLoginAndCanLogIn() {
        openSignUp();
        // The NGO form is embedded as fragmentNgoReg.
        click(R.id.typeNGO);
        fillOfficial(form(R.id.fragmentNgoReg), "Paws Foundation", "paws@ngo.example");
        login.findViewById(R.id.btnReg).performClick();

        waitFor(AppTestSupport::alertShowing);
        assertEquals(str(R.string.successful_reg), alertMessage());
        // Confirming the success alert returns to LoginFragment without logging in.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("myfragment") instanceof LoginFragment);
        assertFalse(new UserDataStore().isLoggedIn());

        // Logging in with the new credentials gives a profile in the ngo group.
        ProfileWrapper profile = logIn("paws@ngo.example", "secret12");
        assertEquals(GroupName.ngo, profile.getGroupName());
        assertEquals("Paws Foundation", profile.getUser().getName());
    }

    @Test
    public void theCompanyFormWantsEveryFieldThenRegistersACompany() {
        openSignUp();
        click(R.id.typeCompany);
        View form = form(R.id.fragmentCompanyReg);
        fillOfficial(form, "Acme Ltd", "acme@company.example");
        // A one-character tax number is refused with the fill-all-fields message.
        type(form, R.id.regTaxNumber, "1");
        assertEquals(str(R.string.fill_all_fields), submitForToast());
        // The tax number is still "1", yet the short password is reported, so the password is
        // checked before the tax number.
        type(form, R.id.regPassword, "12345");
        assertEquals(str(R.string.wrong_password), submitForToast());

        type(form, R.id.regPassword, "secret12");
        // A full tax number in the dashed format passes, and the company registers.
        type(form, R.id.regTaxNumber, "12345678-2-42");
        login.findViewById(R.id.btnReg).performClick();
        waitFor(AppTestSupport::alertShowing);
        assertEquals(str(R.string.successful_reg), alertMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GroupName.company, logIn("acme@company.example", "secret12").getGroupName());
    }
}
