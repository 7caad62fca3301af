/*
 * Contact form screen: the user picks a topic from the PostContactUsWrapper.Type values in a
 * dialog, fills in subject and message, and sends them to the server. One wrapper, created in the
 * constructor, collects the topic from selectType and the text from sendReport, so a chosen topic
 * stays set across sends on the same instance. sendReport checks the input, shows the loading
 * mark, sends the request through RequestRunner, and on the reply either shows the error or thanks
 * the user and goes back. onResume and onPause switch the activity window's soft input mode while
 * this screen is shown.
 */
package com.brimetra.shareforhelp.presentation.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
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
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.PostContactUsWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class ContactUsFragment extends BaseFragment {

    /**
     * Request body built up across selectType and sendReport.
     */
    private PostContactUsWrapper wrapper;

    @BindView(R.id.etMessage)
    EditText etMessage;

    @BindView(R.id.etSubject)
    EditText etSubject;

    @BindView(R.id.tvSelectContactUsType)
    TextView tvSelectContactUsType;
    /**
     * Static, so it holds the context of the most recently created instance.
     */
    public static Context context;

    @Deprecated
    public ContactUsFragment() {
        // Created here so both buttons find a wrapper even before any topic is picked.
        wrapper = new PostContactUsWrapper();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getContext();
    }

    public static ContactUsFragment newInstance() {
        Bundle args = new Bundle();
        ContactUsFragment fragment = new ContactUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.bind(this, v);
        // Placeholder label until a topic is chosen.
        tvSelectContactUsType.setText(R.string.topic);
        return v;
    }

    @OnClick(R.id.btnSelectReportType)
    public void selectType() {
        // The dialog reports the tapped row only as an index, which is looked up in this same
        // list.
        final List<PostContactUsWrapper.Type> list = new ArrayList<>();
        list.addAll(Arrays.asList(PostContactUsWrapper.Type.values()));
        CharSequence[] topics = U.getListAsCharObject(list);

        AlertDialog.Builder alertbox =
                Dialog.getAlertDialogBuilder(getActivity());
        alertbox.setItems(topics, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                wrapper.setType(list.get(which));
                // The label shows the chosen enum constant's toString text.
                tvSelectContactUsType.setText(wrapper.getType().toString());
            }
        });
        alertbox.show();

    }

    @OnClick(R.id.btnContactUsSend)
    public void sendReport() {
        String message = etMessage.getText().toString();
        // A topic is required, and the message needs at least 10 characters; e.g. a 9-character
        // message opens the error dialog. The subject is not checked and may be empty.
        if (wrapper.getType() == null || message.length() < 10) {
            Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.invalid_input).
                    setMessage(R.string.contact_us_validation_error).
                    setPositiveButton(R.string.ok, null).show();
        } else {
            wrapper.setMessage(message);
            wrapper.setSubject(etSubject.getText().toString());
            // The callback hides the mark on both the error and the success path.
            showLoadingMark();
            Call<MessageWrapper> call = new RetrofitMain().
                    get().contactUs(wrapper);
            // A failure shows its message and keeps the form open. Only a sent message gets the
            // thanks toast and the return to the previous screen.
            new RequestRunner<MessageWrapper>().sendRequest(call, new RequestCallback<MessageWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                    hideLoadingMark();
                    if (error != null) {
                        Logger.e(error);
                        showAlert(error.getMessage());
                        return;
                    }
                    Toast.makeText(getContext(), R.string.contact_us_thanks, Toast.LENGTH_LONG).show();
                    // Only a sent message closes the screen.
                    onBackPressed();
                }
            });
        }


    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, getString(R.string.write_us));
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is visible, the keyboard covers the window instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On leaving, the mode is set to ADJUST_RESIZE, whatever it was before onResume.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
