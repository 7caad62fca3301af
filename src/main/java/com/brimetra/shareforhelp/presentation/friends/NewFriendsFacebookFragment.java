/*
 * Lets the user invite friends to a challenge or video through a Facebook share after an upload.
 * onCreate reads the factory arguments, requests the challenge details and creates the
 * CallbackManager. Pressing the invite button runs finalizeFlow. If the flow is not yet finalized,
 * it asks the server to finalize the challenge or the video and takes the returned message as the
 * link; otherwise it uses the stored link. shareOnFacebook then copies a Branch link to the
 * clipboard and opens a ShareDialog. Activity results go through onActivityResult to the
 * CallbackManager, and a successful share replaces the back stack with the finish screen.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.ErrorCodes;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.helpers.BranchUtils;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeUploadFinishedFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import retrofit2.Call;

public class NewFriendsFacebookFragment extends BaseFragment {


    /**
     * String resource id set in onCreate and shown as the title by setActionBar.
     */
    private int actionBarTitle;
    private long challengeId;

    @BindView(R.id.fbContainer)
    View fbContainer;

    @BindView(R.id.shareContainer)
    View shareContainer;

    /**
     * URL handed to the ShareDialog. It comes from the "LINK" argument or from the finalize
     * response's message, and a null value makes shareOnFacebook go straight to the finish screen.
     */
    private String fbLink;
    /**
     * Created in onCreate; it is the object the ShareDialog callback is registered on, and it only
     * sees results because onActivityResult forwards them.
     */
    private CallbackManager callbackManager;
    private long videoId;
    private boolean challengeUpload;

    @BindView(R.id.nowWeWillOpenFacebook)
    TextView tvNowWe;

    /**
     * Decides whether finalizeFlow calls the server first; it is true from the link factory or
     * after a successful finalize.
     */
    private boolean alreadyFinalized = false;
    /**
     * Null until the details request succeeds; passed to BranchUtils to build the clipboard link,
     * and onCreateView shows a progress bar while it is null.
     */
    private ChallengeFullWrapper challenge;

    /**
     * Used when the link is already known: FINALIZED is stored as true, so a click shares at once
     * without a finalize request.
     */
    public static NewFriendsFacebookFragment getInstance(String fbLink, long challengeId, long videoId, boolean challengeUpload) {
        NewFriendsFacebookFragment fragment = new NewFriendsFacebookFragment();
        Bundle args = new Bundle();
        args.putString("LINK", fbLink);
        args.putBoolean("FINALIZED", true);
        args.putLong("CID", challengeId);
        args.putLong("VID", videoId);
        args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No "LINK" or "FINALIZED" key is stored, so onCreate reads a null link and false, and the
     * first click finalizes on the server.
     */
    public static NewFriendsFacebookFragment getInstance(long challengeId, long videoId, boolean challengeUpload) {
        NewFriendsFacebookFragment fragment = new NewFriendsFacebookFragment();
        Bundle args = new Bundle();
        args.putLong("CID", challengeId);
        args.putLong("VID", videoId);
        args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarTitle = R.string.title_challenge_friends;
        // The factories' values travel in the arguments, so a fragment the system recreates keeps them.
        Bundle args = getArguments();
        if (args != null) {
            fbLink = args.getString("LINK");
            alreadyFinalized = args.getBoolean("FINALIZED");
            challengeId = args.getLong("CID");
            videoId = args.getLong("VID");
            challengeUpload = args.getBoolean("CHALLENGE_UPLOAD");
        }

        // Sent before any view exists; on failure it shows a toast and pops this fragment off the
        // back stack instead of staying on a screen without challenge data.
        new RequestRunner<ChallengeFullWrapper>().sendRequest(
                new RetrofitMain().get().getChallengeDetails(challengeId), new RequestCallback<ChallengeFullWrapper>() {
                    @Override
                    public void responseReceived(@Nullable ErrorWrapper error, @Nullable ChallengeFullWrapper response) {
                        hideLoadingMark();

                        if (error == null) {
                            challenge = response;

                        } else {
                            Logger.e(error);
                            showToast(getString(R.string.communication_error));
                            getFragmentManager().popBackStack();
                        }
                    }
                }
        );

        // Created right after the details request is sent, so it exists before any ShareDialog
        // registers a callback on it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_friends_facebook, container, false);
        ButterKnife.bind(this, v);

        shareContainer.setVisibility(View.GONE);
        // If the details already arrived, for example when the view is recreated, no progress bar
        // is shown; otherwise the response's hideLoadingMark removes it.
        if (challenge == null) {
            showProgressBar();
        }

        tvNowWe.setText(U.fromHtml(getString(R.string.now_we_will_open_facebook)));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Two links are involved: the Branch url only goes into the clipboard text, while mFbLink is
     * what the dialog shares.
     */
    public void shareOnFacebook(final String mFbLink) {
        if (mFbLink != null) {
            BranchUtils branchUtils = new BranchUtils(getContext());
            branchUtils.generateShareLink(challenge, new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The "[LINK]" placeholder in the resource text is replaced by the Branch url;
                    // for example "Join me: [LINK]" with url u becomes "Join me: u".
                    ClipData clip = ClipData.newPlainText("share", getResources().getString(R.string.text_to_copy_to_share).replace("[LINK]", url));
                    clipboard.setPrimaryClip(clip);

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(mFbLink))
                            .build();
                    showToast(getString(R.string.copied_to_clipboard));

                    showToast(getString(R.string.copied_to_clipboard));
                    // The dialog is built on this fragment, so its result returns to this
                    // fragment's onActivityResult.
                    ShareDialog dialog = new ShareDialog(NewFriendsFacebookFragment.this);
                    dialog.show(content);

                    // Of the three callbacks, only onSuccess acts: it clears the back stack and
                    // opens the finish screen with the challengeUpload flag.
                    dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            resetBackStack();
                            loadFragment(ChallengeUploadFinishedFragment.newInstanceFacebookInvite(challengeUpload));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException error) {

                        }
                    });
                }
            });
        } else {
            // Without a link there is nothing to share, so the flow ends on the finish screen
            // directly.
            resetBackStack();
            loadFragment(ChallengeUploadFinishedFragment.newInstanceFacebookInvite(challengeUpload));
        }
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, actionBarTitle);
    }

    /**
     * Bound to the invite button by NewFriendsFacebookFragment_ViewBinding.
     */
    @OnClick(R.id.btnInviteFacebook)
    void finalizeFlow() {
        if (!alreadyFinalized) {
            Call<MessageWrapper> call;
            // challengeUpload picks which id the server finalizes: challengeId for a challenge,
            // videoId otherwise.
            if (challengeUpload) {
                call = new RetrofitMain().get().finalizeChallenge(challengeId);
            } else {
                call = new RetrofitMain().get().finalizeVideo(videoId);
            }

            new RequestRunner<MessageWrapper>().sendRequest(
                    call, new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(@Nullable ErrorWrapper error, @Nullable MessageWrapper response) {
                            if (error == null) {
                                hideLoadingMark();
                                Logger.d("Flow finelized");
                                alreadyFinalized = true;
                                // The response message is the share link, and alreadyFinalized set
                                // above makes a later click reuse it without another request.
                                fbLink = response.getMessage();
                                shareOnFacebook(fbLink);
                            } else {
                                // For FACEBOOK_TOKEN_MISSING_OR_EXPIRED nothing is done here; any
                                // other error hides the loading mark, is logged and shows an
                                // alert.
                                if (error.getErrorCode() != ErrorCodes.FACEBOOK_TOKEN_MISSING_OR_EXPIRED) {
                                    hideLoadingMark();
                                    Logger.e(error);
                                    Dialog.getAlertDialogBuilder(getActivity())
                                            .setTitle(R.string.error).setMessage(R.string.cannot_finalize)
                                            .setPositiveButton(R.string.ok, null)
                                            .show();
                                }
                            }
                        }
                    }
            );
        } else {
            // The stored link may be null, in which case shareOnFacebook opens the finish screen.
            shareOnFacebook(fbLink);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            // Forwarding is what lets the callback registered in shareOnFacebook receive the share
            // result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
