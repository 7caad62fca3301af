/*
 * Drives MainActivity to the My friends screen under Robolectric and checks its list, its name
 * search and its two sync buttons, Facebook and phone contacts, against the test backend. Each
 * test signs in a fresh account whose email carries a per-run suffix. It then prepares
 * friendships, Facebook tokens or contacts through the API, the backend or a content provider,
 * opens the screen by taps and waits for the list to show the expected names. Other accounts'
 * requests go over plain HTTP with sessions the backend creates for them. The Facebook login round
 * trip is finished by handing the started login activity a result built with the SDK's own result
 * factory.
 */
package com.brimetra.shareforhelp.presentation.friends;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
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
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** My friends from Me: the list and its search, Facebook friends sync and phone contacts sync. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListJobsTest {

    private BackendServer backend;
    private Application app;
    private String run;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Resets state kept between tests, UserDataStore's firstDialogShowed and the
        // create-in-progress flag, so each test starts MainActivity the same way.
        new UserDataStore().firstDialogShowed();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        // A base-36 nanoTime suffix that keeps this test's emails apart from accounts made by
        // earlier tests on the same backend.
        run = Long.toString(System.nanoTime(), 36);
    }

    /** Signs in a new user, then Me > friends as the user taps them. */
    private FriendsFragment openFriends(MainActivity main) {
        // The caller must already have signed in and started main; each tap waits until the
        // fragment under the myfragment tag has the expected type and a view, because transactions
        // finish after performClick returns.
        main.findViewById(R.id.menu_me_full).performClick();
        waitFor(() -> current(main) instanceof MeFragment && current(main).getView() != null);
        current(main).getView().findViewById(R.id.btnMyFriends).performClick();
        waitFor(() -> current(main) instanceof FriendsFragment && current(main).getView() != null);
        return (FriendsFragment) current(main);
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("myfragment");
    }

    private static List<String> names(FriendsFragment friends) {
        RecyclerView list = friends.getView().findViewById(R.id.rvFriendList);
        // Laying the list out at a fixed 1080 by 4000 pixels makes the RecyclerView create its
        // rows, which it does not do without a layout pass; rows beyond that height would be
        // missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private long user(String name) {
        // Spaces become dots and run is appended, so Anna Berg gets Anna.Berg plus run at
        // example.org; the contacts test writes the same form by hand to match Laszlo Contact's
        // account.
        return backend.createUser(name.replace(' ', '.') + run + "@example.org", "secret1", name);
    }

    private void signIn(String name) {
        AppTestSupport.signIn(name.replace(' ', '.') + run + "@example.org", name);
    }

    /** A request as another account, over plain HTTP with that account's session. */
    private void as(long userId, String path) throws Exception {
        // POSTs to the backend path with an empty body, authenticated by a session the backend
        // creates for userId, and requires status 200; the tests use it with fbtoken followed by a
        // token to give another account a Facebook token.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Auth-Token", backend.createSession(userId));
        c.setDoOutput(true);
        // With setDoOutput on, opening and closing the output stream sends the request with a
        // zero-length body; getResponseCode then reads the answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[0]);
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void meFriendsListsTheFriendsAndTypingFiltersThemByName() throws Exception {
        signIn("Fiona");
        for (String name : new String[] {"Anna Berg", "Bela Kiss", "Hanna Toth"}) {
            // Each name becomes a new account that the signed-in user befriends through the API
            // before the app starts.
            assertEquals(200, new RetrofitMain().get().addFriendById(user(name)).execute().code());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsFragment friends = openFriends(main);
        waitFor(() -> names(friends).size() == 3);
        assertEquals(Arrays.asList("Anna Berg", "Bela Kiss", "Hanna Toth"), names(friends));

        EditText search = friends.getView().findViewById(R.id.etSearchFriends);
        // The search is trimmed, ignores case and matches inside a name: ANNA with spaces around
        // it keeps Anna Berg and Hanna Toth but drops Bela Kiss. The assertion has no wait, so the
        // filter applies as the text changes.
        search.setText("  ANNA ");
        assertEquals(Arrays.asList("Anna Berg", "Hanna Toth"), names(friends));
    }

    @Test
    public void noFriendsOrNoMatchShowsTheEmptyImageAndClearingTheSearchShowsAllAgain() throws Exception {
        signIn("Lonely Lee");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View empty = openFriends(main).getView().findViewById(R.id.ivEmptyFriends);
        // With no friends yet, the empty image becomes visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(200, new RetrofitMain().get().addFriendById(user("Otto Nagy")).execute().code());
        // Going back and opening My friends again makes the list be read again, now with the
        // friend just added.
        main.onBackPressed();
        FriendsFragment friends = openFriends(main);
        waitFor(() -> names(friends).size() == 1);
        View emptyAgain = friends.getView().findViewById(R.id.ivEmptyFriends);
        assertEquals(View.GONE, emptyAgain.getVisibility());
        EditText search = friends.getView().findViewById(R.id.etSearchFriends);
        // A search with no match empties the list and shows the image; clearing it restores the
        // full list and hides the image, both without waiting.
        search.setText("zz");
        assertTrue(names(friends).isEmpty());
        assertEquals(View.VISIBLE, emptyAgain.getVisibility());
        search.setText("");
        assertEquals(Collections.singletonList("Otto Nagy"), names(friends));
        assertEquals(View.GONE, emptyAgain.getVisibility());
    }

    @Test
    public void backFromAddingAFriendASearchWithNoMatchShowsTheEmptyText() throws Exception {
        signIn("Rita");
        assertEquals(200, new RetrofitMain().get().addFriendById(user("Sara Toth")).execute().code());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsFragment friends = openFriends(main);
        waitFor(() -> names(friends).size() == 1);

        friends.getView().findViewById(R.id.miAddFriend).performClick();
        waitFor(() -> current(main) instanceof AddFriendFragment);
        main.onBackPressed();
        // The wait requires the same FriendsFragment instance back and resumed, so the search
        // below runs on the fragment restored from the back stack.
        waitFor(() -> current(main) == friends && friends.isResumed());
        ((EditText) friends.getView().findViewById(R.id.etSearchFriends)).setText("zz");
        assertTrue(names(friends).isEmpty());
        assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.ivEmptyFriends).getVisibility());
    }

    @Test
    public void syncButtonAddsTheFacebookFriendsWhoUseTheApp() throws Exception {
        signIn("Fred");
        String mine = "fb-fred-" + run;
        // Fred's own token is stored on the server, Gina's is set through her own session, and the
        // backend records the two Facebook accounts as friends, so a sync should add Gina.
        assertEquals(200, new RetrofitMain().get().updateFacebookToken(mine).execute().code());
        long gina = user("Gina Fb");
        as(gina, "fbtoken/fb-gina-" + run);
        backend.addFacebookFriendship(mine, "fb-gina-" + run);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsFragment friends = openFriends(main);
        // The empty image shows before the sync, so Gina is not yet a friend.
        waitFor(() -> friends.getView().findViewById(R.id.ivEmptyFriends).getVisibility() == View.VISIBLE);
        friends.getView().findViewById(R.id.miSyncFacebook).performClick();
        waitFor(() -> names(friends).contains("Gina Fb"));
        assertEquals(app.getString(R.string.friends_synced_from_fb), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergingAFacebookAccountSendsItsToken() throws Exception {
        signIn("Mia");
        // mergeFacebook with a token must answer 200 for a signed-in account.
        assertEquals(200, new RetrofitMain().get().mergeFacebook("fb-mia-" + run).execute().code());
    }

    @Test
    public void syncWithoutFacebookExplainsAndAnExpiredTokenIsRenewedThroughTheFacebookLogin() throws Exception {
        signIn("Ivan");
        long judit = user("Judit Fb");
        // Judit is given a Facebook token, which the backend later links to Ivan's renewed token.
        as(judit, "fbtoken/fb-judit-" + run);
        // At process start Android runs the manifest's providers; Facebook's sets its SDK up.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsFragment friends = openFriends(main);

        // 1040: the account has no Facebook login.
        friends.getView().findViewById(R.id.miSyncFacebook).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ivan has no token stored yet, so the sync answers with a dialog titled cannot_sync_fb
        // carrying the not_logged_in_fb message; it is dismissed before the next step.
        assertEquals(app.getString(R.string.cannot_sync_fb), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.not_logged_in_fb),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // 1048: the server holds a token Facebook no longer accepts, so the app logs in to
        // Facebook again for user_friends, sends the new token and syncs again.
        String old = "fb-ivan-old-" + run;
        String renewed = "fb-ivan-new-" + run;
        assertEquals(200, new RetrofitMain().get().updateFacebookToken(old).execute().code());
        // The old token is marked expired, and the friendship with Judit is tied to the renewed
        // token, so Judit appears only if the app sends the token from the new login.
        backend.expireFacebookToken(old);
        backend.addFacebookFriendship(renewed, "fb-judit-" + run);
        friends.getView().findViewById(R.id.miSyncFacebook).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        // peekNextStartedActivityForResult leaves the intent in place; the same intent is passed
        // to receiveResult below so the shadow can match it to the request code it was started
        // with.
        waitFor(() -> shadowMain.peekNextStartedActivityForResult() != null);
        Intent login = shadowMain.peekNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The login request the SDK packed into the intent is needed to build a result that
        // matches it.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");

        // What FacebookActivity hands back after the user grants the permission.
        AccessToken token = new AccessToken(renewed, FacebookSdk.getApplicationId(), "ivan-" + run,
                Collections.singletonList("user_friends"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is reached by reflection and made accessible; its
        // result is put under the LoginFragment result key and delivered to the activity as
        // RESULT_OK.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowMain.receiveResult(login, Activity.RESULT_OK, answer);

        // Judit appears only after the renewed token reaches the server and the sync runs again.
        waitFor(() -> names(friends).contains("Judit Fb"));
        assertEquals(app.getString(R.string.friends_synced_from_fb), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts, as the contacts provider answers the two queries FriendsFragment makes. */
    public static class ContactsStandIn extends ContentProvider {
        /**
         * Shared by every instance and test; each row is contact id, display name and email, and a
         * test clears it before adding its own.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts URI gets one _ID column holding each row's id; any other URI, the email
            // query, gets id, display name and address for rows whose id equals args[0], so that
            // query must pass the contact id as its first selection argument.
            boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
            MatrixCursor out = new MatrixCursor(contacts ? new String[] {ContactsContract.Contacts._ID}
                    : new String[] {ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
            for (String[] r : ROWS) {
                if (contacts) {
                    out.addRow(new Object[] {r[0]});
                } else if (r[0].equals(args[0])) {
                    out.addRow(r);
                }
            }
            return out;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; the write operations below change nothing and return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsSyncSendsTheContactsEmailsAndTheirAccountsBecomeFriends() throws Exception {
        signIn("Klara");
        user("Laszlo Contact");
        ContactsStandIn.ROWS.clear();
        // Contact 1's email matches Laszlo Contact's account address; contact 2's matches no
        // account.
        ContactsStandIn.ROWS.add(new String[] {"1", "Laci", "Laszlo.Contact" + run + "@example.org"});
        ContactsStandIn.ROWS.add(new String[] {"2", "Nobody", "nobody" + run + "@example.org"});
        // Registers the provider under the contacts authority so the fragment's contact queries
        // reach it, and grants READ_CONTACTS so the sync may read them.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsFragment friends = openFriends(main);
        friends.getView().findViewById(R.id.miSyncContacts).performClick();
        waitFor(() -> names(friends).contains("Laszlo Contact"));
        assertEquals(app.getString(R.string.contacts_synced), ShadowToast.getTextOfLatestToast());
        // Only the matching account is added, and it shows under its account name Laszlo Contact,
        // not under the contact name Laci.
        assertEquals(1, names(friends).size());
    }
}
