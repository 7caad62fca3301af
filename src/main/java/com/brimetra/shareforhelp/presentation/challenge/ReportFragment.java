/*
 * Lets the user report a challenge or a video. newInstance puts the report kind and target id into
 * the arguments, onCreate reads them back, and onCreateView binds the layout and picks the prompt
 * text. selectType fills the fragment's Report with a type chosen from a list dialog. sendReport
 * refuses to send until a type is set, then adds the free text and posts the report to the
 * endpoint that matches the kind. The reply either shows an error or thanks the user and leaves
 * the screen.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brimetra.shareforhelp.remote.models.challenge.Report;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ReportFragment extends BaseFragment {
    /**
     * Each instance's onCreate overwrites this static field, so it holds the context of the
     * ReportFragment created most recently.
     */
    public static Context context;
    @BindView(R.id.etReportText) EditText etReportText;
    @BindView(R.id.tvSelectReportType) TextView tvReportType;
    /**
     * One Report lives per fragment: the dialog sets its type and sendReport adds the text, so a
     * second send reuses the type already picked.
     */
    private Report report = new Report();

    /**
     * True sends the report to the challenge endpoint and false to the video endpoint; id is the
     * target in both cases.
     */
    private boolean challengeReport;
    private long id;

    @Deprecated
    public ReportFragment() {}


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Without arguments the fields keep what newInstance set, or false and 0 after the bare
        // constructor.
        if (getArguments() != null) {
            challengeReport = getArguments().getBoolean("CHALLENGE_REPORT");
            id = getArguments().getLong("ID");
        }
    }

    /**
     * Use this instead of the constructor. The flag and id also go into the Bundle, so a fragment
     * the system recreates gets them back in onCreate.
     */
    public static ReportFragment newInstance(boolean challengeReport, long id) {

        Bundle args = new Bundle();
        args.putBoolean("CHALLENGE_REPORT", challengeReport);
        args.putLong("ID", id);

        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);

        // Set directly as well, so the values are in place even before onCreate runs.
        fragment.challengeReport = challengeReport;
        fragment.id = id;
        return fragment;
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, R.string.report);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, v);

        if (challengeReport) {
            tvReportType.setText(getString(R.string.what_is_wrong_challenge));
        } else {
            tvReportType.setText(getString(R.string.what_is_wrong_video));
        }

        return v;
    }

    @OnClick(R.id.btnSelectReportType) public void selectType() {
        // The dialog shows the items in the order of this list, so the index it reports maps
        // straight back to a type through list.get(which).
        final List<Report.Type> list = new ArrayList<>();
        list.add(Report.Type.CONTAINS_ERROR);
        list.add(Report.Type.FAKE);
        list.add(Report.Type.OBSCENE);
        list.add(Report.Type.HARMFUL);
        list.add(Report.Type.RACIST);
        list.add(Report.Type.PORNOGRAPHIC);
        list.add(Report.Type.ONLY_FOR_ADULTS);
        list.add(Report.Type.OFF_TOPIC);
        list.add(Report.Type.OTHER);

        CharSequence[] styles = U.getListAsCharObject(list);

        AlertDialog.Builder alertbox = Dialog.getAlertDialogBuilder(getActivity());
        alertbox.setItems(styles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog,int which){
                report.setType(list.get(which));
                // The label now shows the chosen type's toString in place of the prompt.
                tvReportType.setText(report.getType().toString());
            }
        });

        alertbox.show();
    }

    @OnClick(R.id.btnReportSend) public void sendReport() {
        // With no type chosen, a dialog asks for one and nothing is sent, even if text was
        // entered.
        if (report.getType() == null) {
            Dialog.getAlertDialogBuilder(getActivity())
                    .setTitle(R.string.invalid_input)
                    .setMessage(R.string.select_report_type)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            // The loading mark stays until the callback runs, whichever way the request ends.
            showLoadingMark();
            // The optional free text goes with the chosen type.
            report.setText(etReportText.getText().toString());

            Call<MessageWrapper> call;
            if (challengeReport) {
                call = new RetrofitMain().get().reportChallenge(report, id);
            } else {
                call = new RetrofitMain().get().reportVideo(report, id);
            }

            // Only a sent report thanks the user and leaves the screen. An error is shown, and the
            // screen stays so the report can be sent again.
            new RequestRunner<MessageWrapper>().sendRequest(call, new RequestCallback<MessageWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper r, MessageWrapper o) {
                    hideLoadingMark();
                    // A non-null r means the request failed; o is not read on success.
                    if (r != null) {
                        Logger.e(r);
                        showToast(r.getMessage());
                    } else {
                        Toast.makeText(getContext(), R.string.thank_you_for_reporting, Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
            });
        }
    }
}
