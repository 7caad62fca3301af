package com.brimetra.shareforhelp.presentation.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.login.LoginActivity;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.presentation.view.SwitchRow;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.UserSettings;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings: one switch per notification type (saved to the server and the local
 * store), contact us, log out and deleting the profile.
 */
public class SettingsFragment extends BaseFragment {

    private static final String ARG_SETTINGS = "SETTINGS";

    /**
     * The notification types that have a switch, in screen order (the ones SwitchRow has a label
     * for).
     */
    private static final Notification.Type[] SWITCH_TYPES = {
            Notification.Type.I_AM_CHALLENGED,
            Notification.Type.MY_CHALLENGE_REACHED_GOAL,
            Notification.Type.CHALLENGE_REACHED_GOAL,
            Notification.Type.FRIEND_STARTED_CHALLENGE,
            Notification.Type.FRIEND_COMPLETED_CHALLENGE,
            Notification.Type.FRIEND_JOINED_APP,
            Notification.Type.USER_ADDED_ME_AS_FRIEND
    };

    @BindView(R.id.notificationSwitches)
    LinearLayout notificationSwitches;

    private UserSettings settings;
    private final List<SwitchRow> switchRows = new ArrayList<>();

    /**
     * The settings travel as JSON in the arguments, so they survive a re-creation.
     */
    public static SettingsFragment getInstance(UserSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_SETTINGS, new Gson().toJson(settings));
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            settings = new Gson().fromJson(getArguments().getString(ARG_SETTINGS), UserSettings.class);
        }
        if (settings == null) {
            settings = new UserSettings();
        }
        if (settings.getAllowedNotifications() == null) {
            settings.setAllowedNotifications(new ArrayList<Notification.Type>());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        switchRows.clear();
        for (Notification.Type type : SWITCH_TYPES) {
            SwitchRow row = new SwitchRow(getActivity(), type, settings.getAllowedNotifications());
            switchRows.add(row);
            notificationSwitches.addView(row);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsaved switch changes are kept for the next view (e.g. after coming back from contact
        // us).
        if (!switchRows.isEmpty()) {
            settings.setAllowedNotifications(readAllowedNotifications());
        }
        switchRows.clear();
    }

    /**
     * The allowed types as the switches show them. Types without a switch keep their stored
     * state.
     */
    private List<Notification.Type> readAllowedNotifications() {
        List<Notification.Type> allowed = new ArrayList<>(settings.getAllowedNotifications());
        for (Notification.Type type : SWITCH_TYPES) {
            allowed.remove(type);
        }
        for (SwitchRow row : switchRows) {
            row.writeData(allowed);
        }
        return allowed;
    }

    @OnClick(R.id.btnSaveSettings)
    public void saveSettings() {
        settings.setAllowedNotifications(readAllowedNotifications());
        showLoadingMark();
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().setProfileSettings(settings), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                hideLoadingMark();
                if (error != null) {
                    Logger.e(error);
                    showAlert(error.getMessage());
                } else {
                    new UserDataStore().saveSettings(settings);
                    showToast(getString(R.string.settings_saved));
                }
            }
        });
    }

    @OnClick(R.id.btnContactUs)
    public void contactUs() {
        loadFragment(ContactUsFragment.newInstance());
    }

    /**
     * Logs out on the server; the local session ends whatever the answer is.
     */
    @OnClick(R.id.btnLogout)
    public void logout() {
        showLoadingMark();
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().logout(), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                hideLoadingMark();
                if (error != null) {
                    Logger.e(error);
                }
                endSession();
            }
        });
    }

    @OnClick(R.id.btnDeleteProfile)
    public void deleteProfile() {
        Dialog.getAlertDialogBuilder(getActivity())
                .setTitle(R.string.delete_profile)
                .setMessage(R.string.delete_profile_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDeleteProfile();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * A failed deletion shows the server's message and keeps the user logged in.
     */
    private void sendDeleteProfile() {
        showLoadingMark();
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().deleteProfile(), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                hideLoadingMark();
                if (error != null) {
                    Logger.e(error);
                    showAlert(error.getMessage());
                } else {
                    endSession();
                }
            }
        });
    }

    /**
     * Clears the stored session and replaces every screen with the login screens.
     */
    private void endSession() {
        new UserDataStore().logout();
        LoginActivity.show(getContext());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.BACK, R.string.settings_title);
    }
}
