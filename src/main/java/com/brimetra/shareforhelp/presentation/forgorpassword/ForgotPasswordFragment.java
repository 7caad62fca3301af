/*
 * Lets the user ask for a password-reset email. The layout is inflated and bound, and tapping OK
 * sends the typed address to the server through RequestRunner. A blank field only shows a toast
 * and sends no request. A server error shows a no-such-user toast. On success a confirmation toast
 * appears, the back stack is cleared and the login screen is loaded.
 */
package com.brimetra.shareforhelp.presentation.forgorpassword;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.login.LoginFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;

public class ForgotPasswordFragment extends BaseFragment{

    @BindView(R.id.etEmail)
    EditText etEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgotpassword, container, false);
        // ButterKnife.bind fills etEmail and wires btnOk to sendEmail, so it must run on the
        // inflated view before the view is returned.
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.btnOk)
    public void sendEmail(){
        // Only an empty field is rejected, and the text is not trimmed, so " " passes this check
        // and is sent as typed.
        if(etEmail.getText().toString().length() < 1){
            Toast.makeText(getContext(), R.string.no_email, Toast.LENGTH_LONG).show();
            return;
        }
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().sendForgotPassEmail(etEmail.getText().toString()), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper message) {
                // Every non-null error, whatever its code, is reported to the user as no account
                // having that email.
                if(error!=null){
                    Toast.makeText(getContext(), R.string.no_user_with_email, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getContext(), getString(R.string.forgot_pass_email), Toast.LENGTH_LONG).show();
                    // resetBackStack runs before loadFragment, so the login screen is loaded onto
                    // a cleared stack.
                    resetBackStack();
                    loadFragment(LoginFragment.getInstance());
                }
            }
        });


    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, getString(R.string.forgot_pass));
    }

    public static Fragment getInstance(){
        return new ForgotPasswordFragment();
    }
}
