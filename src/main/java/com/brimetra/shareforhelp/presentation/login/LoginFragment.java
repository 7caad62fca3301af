/*
 * Login screen that offers email and password as well as Facebook, Google and LinkedIn sign-in.
 * Each path sends a credential from its form or provider to the server through RetrofitMain and
 * RequestRunner. On a profile reply the path stores the login in UserDataStore, reports the push
 * token, and starts MainActivity while finishing the current activity. onCreateView logs out of
 * Facebook, registers the Facebook callback with the hosting activity's callback manager, and
 * builds the Google client once. That client signs out of Google as soon as it connects, so
 * earlier provider sessions are cleared.
 */
package com.brimetra.shareforhelp.presentation.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.brimetra.shareforhelp.Config;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.helpers.Remote;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.forgorpassword.ForgotPasswordFragment;
import com.brimetra.shareforhelp.presentation.selecttype.SelectTypeFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;

import java.util.Arrays;

public class LoginFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.email) TextView email;
    @BindView(R.id.password) TextView password;
    @BindView(R.id.btnLogin) TextView btnLogin;
    @BindView(R.id.fbLoginText) TextView fbLoginText;
    @BindView(R.id.gLoginText) TextView gLoginText;
    @BindView(R.id.linkedinLoginText) TextView linkedinLoginText;
    @BindView(R.id.forgotPassword) TextView forgotPassword;
    @BindView(R.id.register) TextView register;
    @BindView(R.id.register2) TextView register2;
    /**
     * Kept so that fbLogin can find the Facebook login button again after onCreateView has
     * returned.
     */
    private View view;

    private SignInButton googleSignInButton;

    /**
     * Built with this fragment's first view and kept while the fragment lives. enableAutoManage ties
     * it to the hosting activity, and onDestroy releases it from that activity.
     */
    private GoogleApiClient mGoogleApiClient;

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    public LoginFragment() {
        hideSoftKeyboardSetup = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        fbLoginText.setTypeface(Config.wsLight);
        gLoginText.setTypeface(Config.wsLight);
        linkedinLoginText.setTypeface(Config.wsLight);
        forgotPassword.setTypeface(Config.wsLight);
        register.setTypeface(Config.wsLight);
        register2.setTypeface(Config.wsLight);
        btnLogin.setTypeface(Config.wsSemiBold);
        // Runs on every view creation, so a Facebook session from an earlier visit is dropped
        // before the user picks a provider.
        LoginManager.getInstance().logOut();

        //facebook
        LoginButton authButton = view.findViewById(R.id.login_button);
        authButton.setReadPermissions(Arrays.asList("email"));
        // The cast requires the host to be LoginActivity; any other host throws ClassCastException
        // here.
        LoginManager.getInstance().registerCallback(((LoginActivity)getActivity()).getManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        showLoadingMark();
                        // Exchanges the Facebook access token for a server profile. The outcome
                        // goes through processLoginResponse, the same handler LinkedIn uses.
                        new RequestRunner<ProfileWrapper>().sendRequest(new RetrofitMain().get().loginFacebook(loginResult.getAccessToken().getToken()), new RequestCallback<ProfileWrapper>() {
                            @Override
                            public void responseReceived(ErrorWrapper error, ProfileWrapper srvResponse) {
                                hideLoadingMark();
                                processLoginResponse(error, srvResponse);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

        //Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Skipped on later views of this fragment, so gso and the connection callbacks from the
        // first build stay in effect.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .enableAutoManage(getActivity() /* FragmentActivity */, this /* OnConnectionFailedListener */)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            // Signing out right after connecting makes the next Google sign-in ask
                            // for an account instead of reusing the last one.
                            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                                    new ResultCallback<Status>() {
                                        @Override
                                        public void onResult(@NonNull Status status) {

                                        }
                                    });
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .build();
        }
        googleSignInButton = view.findViewById(R.id.sign_in_button);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        // Takes the scopes from the same options the client was built with, so the button requests
        // what the client was configured for.
        googleSignInButton.setScopes(gso.getScopeArray());
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithGoogle();
            }
        });
        return view;
    }

    /**
     * Asks LinkedIn for the basic profile and email address, which loginWithLinkedin passes to the
     * session init.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // request code of the Google sign-in result
        startActivityForResult(signInIntent, MainActivity.RC_SIGN_IN);
    }

    /**
     * If error is set, only its message is shown. If both error and profile are null, nothing
     * happens. Otherwise the stored login, the back-stack reset and the activity switch are posted
     * to the UI thread because they touch fragments and start an activity. The push-token update
     * is sent without waiting for them.
     */
    void processLoginResponse(ErrorWrapper error, final ProfileWrapper profile) {
        if(error != null) showAlert(error.getMessage());
        else if (profile != null) {
            new UserDataStore().login(profile, profile.getToken());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new UserDataStore().login(profile, profile.getToken());
                    resetBackStack();
                    loginSucceed();
                }
            });
            Remote.updatePushTokenOnServer();
        }
    }

    @OnClick(R.id.btnLogin)
    public void login() {
        // Nothing is sent unless the email passes U.isValidEmail and the password has at least 6
        // characters. A 5-character password is rejected with a toast.
        if (!U.isValidEmail(email.getText().toString()) || password.getText().toString().length() < 6) {
            showToast(getString(R.string.please_fill_the_form_correctly));
            return;
        }

        showLoadingMark();

        // Sends "email:password" as Base64 without line breaks. For example,
        // "a:b" becomes "YTpi".
        String base64EncodedCredentials = Base64.encodeToString((email.getText().toString() + ":" + password.getText().toString()).getBytes(), Base64.NO_WRAP);
        new RequestRunner<ProfileWrapper>().sendRequest(new RetrofitMain().get().loginEmailPass(base64EncodedCredentials), new RequestCallback<ProfileWrapper>() {
            public void responseReceived(ErrorWrapper error, ProfileWrapper response) {
                hideLoadingMark();
                // Any error shows the fixed wrong-credentials text here, unlike
                // processLoginResponse, which shows the server's own message.
                if (error != null) showAlert(getString(R.string.wrong_username_or_password_after_login));
                else {
                    // The email path stores the profile and reports the push token directly and
                    // skips the back-stack reset, because loginSucceed finishes the activity
                    // anyway.
                    new UserDataStore().login(response, response.getToken());
                    Remote.updatePushTokenOnServer();
                    loginSucceed();
                }
            }
        });

    }

    /**
     * Finishing the activity after starting MainActivity keeps Back from returning to the login
     * screen.
     */
    private void loginSucceed() {
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, "");
        // The logo shown here is hidden again in onPause, so screens that follow this one do not
        // inherit it.
        getActionBar().setS4hLogoVisible(true);
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Bound to the two views with these ids; a click on either opens SelectTypeFragment through
     * navigateTo.
     */
    @OnClick({2131231129, 2131231130})
    public void register(){
        navigateTo(new SelectTypeFragment());
    }

    @OnClick({2131230998, 2131230999, 2131231000})
    public void loginWithLinkedin(){
        // On auth success it reads the access token from the LinkedIn session and sends it to
        // loginLinkedIn. The reply then goes through processLoginResponse.
        LISessionManager.getInstance(getContext()).init(getActivity(), buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                showLoadingMark();
                new RequestRunner<ProfileWrapper>().sendRequest(
                        new RetrofitMain().get().loginLinkedIn(LISessionManager.getInstance(getContext()).getSession().getAccessToken().getValue()),
                        new RequestCallback<ProfileWrapper>() {
                            @Override
                            public void responseReceived(ErrorWrapper error, ProfileWrapper srvResponse) {
                                hideLoadingMark();
                                processLoginResponse(error, srvResponse);
                            }
                        }
                );
            }

            @Override
            public void onAuthError(LIAuthError error) {
                // A null error shows no toast, so the attempt ends silently.
                if (error != null) showToast(error.toString());
            }
        }, true);
    }

    @OnClick({2131230903, 2131230904, 2131230905})
    public void fbLogin(){
        // Starts the Facebook login for the activity with the email permission, and the result
        // arrives in the callback registered in onCreateView. The layout's login button is then
        // pointed at this fragment with the same permission.
        LoginManager.getInstance().logInWithReadPermissions(this.getActivity(), Arrays.asList("email"));
        LoginButton authButton = view.findViewById(R.id.login_button);
        authButton.setFragment(this);
        authButton.setReadPermissions(Arrays.asList("email"));
    }

    @OnClick({2131230918, 2131230919, 2131230920})
    public void gLogin(){
        // Any of the bound views starts the same Google flow as the sign-in button.
        signInWithGoogle();
    }

    @OnClick(R.id.forgotPassword)
    public void forgotPassword(){
        navigateTo(ForgotPasswordFragment.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the logo shown in setActionBar when this screen leaves the foreground.
        getActionBar().setS4hLogoVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the activity for the client of a later login screen.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }
}
