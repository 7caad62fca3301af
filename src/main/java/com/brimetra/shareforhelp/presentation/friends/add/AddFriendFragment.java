/*
 * Screen for adding friends in two ways. Typing in the search box sends user searches whose
 * results fill a FriendsAdapter list; tapping a user sends a friend request by id and removes that
 * user from the list. Filling in email and name and pressing Add sends an email invitation, and
 * known error codes are shown in an alert. Search-box focus switches the window's soft input mode.
 */
package com.brimetra.shareforhelp.presentation.friends.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.ErrorCodes;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.friends.FriendsAdapter;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;

public class AddFriendFragment extends BaseFragment {

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.etEmail)
    EditText etEmail;

    @BindView(R.id.etSearchUser)
    EditText etSearchUser;

    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_friend, container, false);
        ButterKnife.bind(this, v);

        // The adapter starts with null users; searchUsers later replaces them and addFriendById
        // removes entries.
        rvUserList.setAdapter(new FriendsAdapter(getActivity(), null, new FriendsAdapter.OnUserClickedListener() {
            @Override
            public void onClicked(PublicUserWrapper pu) {
                addFriendById(pu);
            }
        }));

        rvUserList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etSearchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means surrounding spaces neither trigger nor change a search.
                CharSequence trim = s.toString().trim();

                // Only text of two or more characters is searched: " a " trims to "a" and sends
                // nothing, while "ab" sends a request. Shorter text leaves the previous results
                // shown.
                if (trim.length() > 1) {
                    searchUsers(trim.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearchUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While the search box has focus the window does not resize for the keyboard;
                // leaving it restores resize mode.
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                } else {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
    }

    private void searchUsers(String s) {
        new RequestRunner<ListWrapper<PublicUserWrapper>>().sendRequest(
                new RetrofitMain().get().searchUsers(s, 2), new RequestCallback<ListWrapper<PublicUserWrapper>>() {
                    @Override
                    public void responseReceived(@Nullable ErrorWrapper error, @Nullable ListWrapper<PublicUserWrapper> response) {
                        // On success the adapter's users are replaced with the results of this
                        // search, unless the text has changed since it was sent.
                        if (error == null) {
                            // For example, after typing "ab" then "abc", a late response for "ab"
                            // is ignored because the field now reads "abc".
                            if (s.equals(etSearchUser.getText().toString().trim()))
                                ((FriendsAdapter) rvUserList.getAdapter()).setUsers(response.getList());
                        } else {
                            Logger.e(error);
                        }
                    }
                }
        );
    }

    /**
     * On success it shows a toast with the user's name and removes that user from the list so they
     * can't be tapped again; errors are only logged.
     */
    private void addFriendById(final PublicUserWrapper pu) {
        new RequestRunner<MessageWrapper>().sendRequest(
                new RetrofitMain().get().addFriendById(pu.getId()), new RequestCallback<MessageWrapper>() {
                    @Override
                    public void responseReceived(@Nullable ErrorWrapper error, @Nullable MessageWrapper response) {
                        if (error == null) {
                            Logger.d("Friend successfully added: " + response.getMessage());

                            Toast.makeText(getContext(), pu.getName() + " " + getString(R.string.user_is_your_friend), Toast.LENGTH_LONG).show();

                            ((FriendsAdapter) rvUserList.getAdapter()).removeUser(pu);
                        } else {
                            Logger.e(error);
                        }
                    }
                }
        );
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, getString(R.string.add_friend));
    }

    @OnClick(R.id.btnAdd)
    public void addFriend() {
        // Only an empty email blocks the request; the name is sent as typed even when empty, and
        // the email is not trimmed.
        if (!etEmail.getText().toString().equals("")) {
            new RequestRunner<MessageWrapper>().sendRequest(
                    new RetrofitMain().get().addFriendByEmail(etEmail.getText().toString(), etName.getText().toString()),
                    new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(@Nullable ErrorWrapper error, @Nullable MessageWrapper response) {
                            if (error == null) {
                                // The email is logged before the fields are cleared below.
                                Logger.d(etEmail.getText().toString() + " successfully invited");

                                etEmail.setText("");
                                etName.setText("");

                                Toast.makeText(getContext(), R.string.invitation_email_sent, Toast.LENGTH_LONG).show();
                            } else {
                                // OTHER errors are only logged; every other code shows an alert.
                                if (error.getErrorCode() == ErrorCodes.OTHER) {
                                    Logger.e(error);
                                } else {
                                    // A code not listed in the switch leaves msg empty, so the
                                    // alert shows only its title and button.
                                    String msg = "";
                                    switch (error.getErrorCode()) {
                                        case ErrorCodes.ALREADY_FRIEND:
                                            msg = getString(R.string.already_friend);
                                            break;
                                        case ErrorCodes.USER_ALREADY_EXISTS:
                                            msg = getString(R.string.user_exists_with_this_email);
                                            break;
                                        case ErrorCodes.EMAIL_WRONG_FORMAT:
                                            msg = getString(R.string.email_fromat_wrong);
                                            break;
                                    }

                                    Dialog.getAlertDialogBuilder(getActivity())
                                            .setTitle(R.string.error)
                                            .setMessage(msg)
                                            .setPositiveButton(R.string.ok, null).show();
                                }
                            }
                        }
                    }
            );
        }
    }
}
