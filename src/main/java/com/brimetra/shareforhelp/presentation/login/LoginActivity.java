package com.brimetra.shareforhelp.presentation.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.linkedin.platform.LISessionManager;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseActivity;
import com.brimetra.shareforhelp.com.myitsolver.appbase.Controllable;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.ActionBarHolder;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;

/**
 * Host of the login, forgot-password and sign-up screens. It starts with LoginFragment, holds the
 * Facebook CallbackManager the login fragment registers on, and takes the activity results of the
 * Facebook, LinkedIn and Google sign-ins. A successful login opens MainActivity and closes this.
 */
public class LoginActivity extends BaseActivity implements Controllable, ActionBarHolder {

    private static final String STATE_FRAGMENT_REPLACEMENT = "fragmentReplacement";

    private ActionBar actionBarHolder;
    private CallbackManager callbackManager;

    /**
     * Number of setFragment calls since the last reset, as in MainActivity: Back pops while it is
     * above 1.
     */
    private int fragmentReplacement = 0;

    /**
     * Opens the login screens on a task of their own, closing every other screen of the app (used
     * after a logout or a profile deletion).
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first fragment view, which registers its Facebook callback on it.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_login);
        actionBarHolder = findViewById(R.id.actionBarHolder);

        setLoadingMarks();

        actionBarHolder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.backButton) {
                    onBackPressed();
                }
            }
        });

        // Server answers 2000/2001 during the login flow come here instead of a finished
        // MainActivity.
        RequestRunner.setControllable(this);

        if (savedInstanceState == null) {
            setFragment(LoginFragment.getInstance());
        } else {
            // The fragment manager restores the screens and their back stack itself.
            fragmentReplacement = savedInstanceState.getInt(STATE_FRAGMENT_REPLACEMENT, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FRAGMENT_REPLACEMENT, fragmentReplacement);
    }

    public CallbackManager getManager() {
        return callbackManager;
    }

    @Override
    public void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "myfragment");
        transaction.addToBackStack(null);
        fragmentReplacement++;
        transaction.commit();
    }

    @Override
    public void setFragmentNoBackStack(Fragment fragment) {
        // Replaces the current entry, so stack depth and counter stay the same.
        getSupportFragmentManager().popBackStack();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment, "myfragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The user is on the login screens already, so there is nothing to ask.
     */
    @Override
    public void loginRequired() {
    }

    @Override
    public void resetBackStack() {
        fragmentReplacement = 0;
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    /**
     * Ignored while the loading overlay shows. Pops while a screen is stacked on the login screen;
     * at the login screen it closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isShowingProgressBar()) {
            return;
        }
        if (fragmentReplacement > 1) {
            fragmentReplacement -= 1;
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivers fragment-started requests to their fragments.
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook login started with LoginManager on this activity.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // LinkedIn sign-in started with LISessionManager.init on this activity.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);

        // Google sign-in is started by LoginFragment, so the support library has put the
        // fragment's index in the high bits of the request code.
        if ((requestCode & 0xffff) == MainActivity.RC_SIGN_IN) {
            handleGoogleSignIn(data);
        }
    }

    /**
     * Sends the Google id token to the server and finishes the login through LoginFragment. A
     * cancelled sign-in does nothing; any other failure shows an alert.
     */
    private void handleGoogleSignIn(@Nullable Intent data) {
        GoogleSignInResult result = data == null ? null : Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        GoogleSignInAccount account = result != null && result.isSuccess() ? result.getSignInAccount() : null;
        if (account == null || account.getIdToken() == null) {
            if (result != null) {
                Logger.d("GoogleSignIn", result.getStatus().toString());
            }
            if (result != null && result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                return;
            }
            showAlertDialog(getString(R.string.something_went_wrong));
            return;
        }

        showProgressBar();
        new RequestRunner<ProfileWrapper>().sendRequest(new RetrofitMain().get().loginGoogle(account.getIdToken()), new RequestCallback<ProfileWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, ProfileWrapper profile) {
                hideProgressBar();
                Fragment current = getSupportFragmentManager().findFragmentByTag("myfragment");
                if (current instanceof LoginFragment) {
                    ((LoginFragment) current).processLoginResponse(error, profile);
                }
            }
        });
    }

    @Override
    public void setMode(ActionBar.Mode mode, @Nullable Integer titleResId) {
        if (actionBarHolder != null) {
            actionBarHolder.setMode(mode, titleResId);
        }
    }

    @Override
    public void setMode(ActionBar.Mode mode, @Nullable String title) {
        if (actionBarHolder != null) {
            actionBarHolder.setMode(mode, title);
        }
    }

    @Override
    public ActionBar getActionBarHolder() {
        return actionBarHolder;
    }
}
