/*
 * Lets the user enter a donation amount for a video, confirm it in a dialog, and pay through
 * Barion. On the first confirmed valid amount, the server creates a donation, which is kept in a
 * field. Its Barion payment id then opens the payment page. Each time the fragment resumes, for
 * example on coming back from that page, the kept donation is checked with the server. A confirmed
 * donation thanks the user and replaces this screen with FriendsMainFragment. The static
 * shouldShow works alone: it fetches a challenge and reports its donation currency, or null, to a
 * listener.
 */
package com.brimetra.shareforhelp.presentation.donation;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.donation.helpers.BarionHelper;
import com.brimetra.shareforhelp.presentation.friends.FriendsMainFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Donation;
import com.brimetra.shareforhelp.remote.models.goal.DonationGoal;
import com.brimetra.shareforhelp.remote.models.goal.Goal;

import java.util.Locale;

public class DonationFragment extends BaseFragment {

    /**
     * videoId is the donation target sent to the server; challengeId, videoId and challengeUpload
     * are all passed on to FriendsMainFragment after a confirmed donation.
     */
    private long challengeId, videoId;
    private boolean challengeUpload;
    private Goal.Currency currency;

    @BindView(R.id.etAmount) EditText etAmount;

    /**
     * Null until the server's startDonation call succeeds. Once set, later taps on donate reuse
     * its Barion payment id, and onResume checks it with the server.
     */
    private Donation donation;

    /**
     * The values also go into the arguments, so a fragment the system recreates gets them back in
     * onCreate. currency must be non-null, because the hint and dialog call it.
     */
    public static DonationFragment newInstance(long challengeId, long videoId, boolean challengeUpload, Goal.Currency currency) {
        DonationFragment donationFragment = new DonationFragment();
        Bundle args = new Bundle();
        args.putLong("CID", challengeId);
        args.putLong("VID", videoId);
        args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
        args.putSerializable("CURRENCY", currency);
        donationFragment.setArguments(args);
        donationFragment.challengeId = challengeId;
        donationFragment.videoId = videoId;
        donationFragment.challengeUpload = challengeUpload;
        donationFragment.currency = currency;
        return donationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments back is what restores the fields when the system recreates the
        // fragment with its no-argument constructor, since the fields set in newInstance are then
        // lost.
        if (getArguments() != null) {
            challengeId = getArguments().getLong("CID");
            videoId = getArguments().getLong("VID");
            challengeUpload = getArguments().getBoolean("CHALLENGE_UPLOAD");
            currency = (Goal.Currency) getArguments().getSerializable("CURRENCY");
        }
    }

    /**
     * Fetches the challenge and passes the listener its donation goal's currency, or null when the
     * goal type is not DONATION. On a request error it only logs, so the listener is not called at
     * all.
     */
    public static void shouldShow(long challengeId, final OnListItemSelectedListener<Goal.Currency> listener) {
        new RequestRunner<ChallengeFullWrapper>().sendRequest(new RetrofitMain().get().getChallengeDetails(challengeId), new RequestCallback<ChallengeFullWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, ChallengeFullWrapper response) {
                if (error != null) Logger.e(error);
                else {
                    if (response.getChallenge().getGoalType().equals(Challenge.GoalType.DONATION))
                        listener.onListItemSelected(((DonationGoal) response.getChallenge().getGoal()).getCurrency());
                    else listener.onListItemSelected(null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_donation, container, false);
        ButterKnife.bind(this, rootView);
        // The hint ends with the currency in parentheses, so the user sees which currency the
        // amount is read in.
        etAmount.setHint(getString(R.string.amount_of_donation) + " (" + currency.toString() + ")");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume donation is still null and checkDonation sends nothing; after a trip
        // to Barion it verifies the payment.
        checkDonation();
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, R.string.donate);
    }

    @OnClick(R.id.btnDonate)
    public void donate(){
        // The dialog shows the raw text as typed; the amount is parsed and checked only after the
        // user taps yes, in startDonation.
        Dialog.getAlertDialogBuilder(getActivity())
                .setTitle(R.string.donate)
                .setMessage(getString(R.string.donate_confirmation)+" "+etAmount.getText().toString()+" "+currency+"?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startDonation();
                    }

                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void startDonation(){
        // Double.MIN_VALUE is the smallest positive double and marks a failed parse, such as empty
        // text or letters. Any parsed number, including 0 or a negative, differs from it and goes
        // on to the minimum checks.
        double amountOfDonation = Double.MIN_VALUE;
        try{
            amountOfDonation = Double.parseDouble(etAmount.getText().toString());
        }catch(Exception e){}

        if(amountOfDonation == Double.MIN_VALUE) {
            showToast(getString(R.string.not_a_number));
            return;
        }
        // HUF needs at least 100 and every other currency at least 1. For example, HUF 50 shows
        // the HUF toast, EUR 0.5 shows the default toast with the currency appended, and HUF 150
        // or EUR 2 goes on to payment.
        if(currency == Goal.Currency.HUF && amountOfDonation < 100) showToast(getString(R.string.huf_donate_min));
        else {
            if (amountOfDonation < 1) {
                showToast(getString(R.string.donate_default_min) + currency);
                return;
            }
            // With a donation already created, the same payment is reopened, and the newly typed
            // amount is not sent again.
            if (donation != null) BarionHelper.navigateUserToBarion(this, donation.getBarionPaymentId());
            else {
                showLoadingMark();
                // Sends the video id, the parsed amount and the device's two-letter language code,
                // for example "en".
                new RequestRunner<Donation>().sendRequest(new RetrofitMain().get().startDonation(videoId, amountOfDonation, Locale.getDefault().getLanguage()), new RequestCallback<Donation>() {
                    @Override
                    public void responseReceived(ErrorWrapper error, Donation response) {
                        // The loading mark is hidden on both paths. An error is only logged, so
                        // the user stays on this screen with no message.
                        hideLoadingMark();
                        if (error != null) Logger.e(error);
                        else {
                            donation = response;
                            BarionHelper.navigateUserToBarion(DonationFragment.this, donation.getBarionPaymentId());
                        }
                    }
                });
            }
        }
    }

    private void checkDonation(){
        // An error shows the invalid payment toast and leaves the donation in place, so the next
        // resume checks it again. Success thanks the user and loads FriendsMainFragment without a
        // back stack entry, so back does not return here.
        if(donation!=null) new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().checkDonation(donation.getId()), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                if(error!=null){
                    Logger.e(error);
                    Toast.makeText(getContext(),R.string.invalid_payment,Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getContext(),getString(R.string.donation_thanks),Toast.LENGTH_LONG).show();
                    loadFragmentNoBackStack(FriendsMainFragment.newInstance(challengeId, videoId, challengeUpload));
                }
            }
        });
    }

}
