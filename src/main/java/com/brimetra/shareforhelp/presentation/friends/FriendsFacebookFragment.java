/*
 * Screen for picking exactly three taggable Facebook friends to invite to a challenge, then
 * finalizing the upload. onCreate refreshes the server's Facebook token for user_friends; once
 * that finishes the friends helper loads its list, and listReady fills the adapter. The adapter's
 * three-item selection manager redraws the preview images on each change, and the search box
 * filters through the helper. sendInvitations posts the tag ids, and finalizeFlow finalizes the
 * challenge or the video, refreshing the token for publish_actions when the server asks.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.ErrorCodes;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeUploadFinishedFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.commons.FacebookTaggableFriendsHelper;
import com.brimetra.shareforhelp.remote.commons.FacebookUpdateTokenHelper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.invite.FriendTaggableIds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FriendsFacebookFragment extends BaseFragment {
    @BindView(R.id.rvFriendList)
    RecyclerView rvFriendList;
    @BindView(R.id.ivSelected1)
    CircleImageView ivSelected1;
    @BindView(R.id.ivSelected2)
    CircleImageView ivSelected2;
    @BindView(R.id.ivSelected3)
    CircleImageView ivSelected3;
    @BindView(R.id.etSearchFriends)
    EditText etSearchFriends;
    @BindView(R.id.ivEmptyFriends)
    View emptyView;
    /**
     * Created in onCreateView, so it is null until the view exists; organizeSelections and
     * sendInvitations both read it.
     */
    private SelectFriendManager<PublicUserWrapper> selectFriendManager;
    private FacebookTaggableFriendsHelper taggableFriendsHelper;
    private long challengeId;
    private long videoId;
    /**
     * Chooses finalizeChallenge or finalizeVideo and is passed on to the finished screen.
     */
    private boolean challengeUpload;
    /**
     * Replaced in finalizeFlow when a token refresh is needed; onActivityResult forwards to
     * whichever instance is current.
     */
    private FacebookUpdateTokenHelper updateTokenHelper;

    /**
     * The values travel in the arguments and are read back in onCreate, so an instance the system
     * recreates through the no-arg constructor keeps them.
     */
    public static FriendsFacebookFragment getInstance(long challengeId, long videoId, boolean challengeUpload) {
        FriendsFacebookFragment fragment = new FriendsFacebookFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putLong("CID", challengeId);
        args.putLong("VID", videoId);
        args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The platform recreates fragments through a public no-arg constructor; code should go through
     * getInstance so the arguments are set.
     */
    @Deprecated
    public FriendsFacebookFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both ids stay 0 and challengeUpload stays false.
        if (args != null) {
            challengeId = args.getLong("CID");
            videoId = args.getLong("VID");
            challengeUpload = args.getBoolean("CHALLENGE_UPLOAD");
        }
        // The helper must exist before the token update starts, because that update's finish
        // callback calls initList on it.
        taggableFriendsHelper = new FacebookTaggableFriendsHelper(new FacebookTaggableFriendsHelper.OnListReadyListener() {
            @Override
            public void listReady() {
                // rvFriendList is null until the view is bound, so a list ready earlier is skipped
                // here and picked up by the search("") call in onCreateView.
                if (rvFriendList != null && rvFriendList.getAdapter() != null) {
                    List<PublicUserWrapper> result = taggableFriendsHelper.search("");
                    // An empty list after loading is taken as missing Facebook permissions and an
                    // alert is shown; the empty list is still set, so the empty view appears.
                    if (result.size() == 0) {
                        showAlert(getString(R.string.check_facebook_permissions));
                    }
                    ((FriendsAdapter) rvFriendList.getAdapter()).setUsers(result);
                }
            }
        });
        updateTokenHelper = new FacebookUpdateTokenHelper(getActivity(), new FacebookUpdateTokenHelper.OnTokenUpdateFinishedListener() {
            @Override
            public void updateFinished() {
                taggableFriendsHelper.initList();
            }
        }, false);
        // The friends list loads only after this update reports it has finished.
        updateTokenHelper.updateFacebookTokenOnServer("user_friends");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_facebook, container, false);
        ButterKnife.bind(this, view);

        // The manager is built with 3, the same count sendInvitations requires, and is stored in
        // the field as it is passed in.
        FriendsAdapter adapter = new FriendsAdapter(getActivity(), null, selectFriendManager = new SelectFriendManager<PublicUserWrapper>(3, new SelectFriendManager.OnSelectionChangedListener() {
            @Override
            public void selectionChanged() {
                organizeSelections();
            }
        }), emptyView);
        rvFriendList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFriendList.setLayoutManager(linearLayoutManager);

        ((FriendsAdapter) rvFriendList.getAdapter()).setUsers(taggableFriendsHelper.search(""));


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearchFriends.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Spaces at either end are trimmed, and each change to the text replaces the
                // adapter's rows with the new search result.
                CharSequence sequence = charSequence.toString().trim();
                ((FriendsAdapter) rvFriendList.getAdapter()).setUsers(taggableFriendsHelper.search(sequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, R.string.invite_frinds);
    }

    /**
     * Fills the three preview slots in selection order and resets the rest to a plain color with
     * no border. For example, with two selected, slots 1 and 2 load pictures and slot 3 is reset,
     * so a deselected slot is cleared.
     */
    private void organizeSelections() {
        if (selectFriendManager.getSelectedItems().size() > 0) {
            Glide.with(getActivity()).load(selectFriendManager.getSelectedItems().get(0).getImageUrl()).into(ivSelected1);
        } else {
            ivSelected1.setBorderWidth(0);
            ivSelected1.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.createChallengePhotoHeader)));
        }
        if (selectFriendManager.getSelectedItems().size() > 1) {
            Glide.with(getActivity()).load(selectFriendManager.getSelectedItems().get(1).getImageUrl()).into(ivSelected2);
        } else {
            ivSelected2.setBorderWidth(0);
            ivSelected2.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.createChallengePhotoHeader)));
        }
        if (selectFriendManager.getSelectedItems().size() > 2) {
            Glide.with(getActivity()).load(selectFriendManager.getSelectedItems().get(2).getImageUrl()).into(ivSelected3);
        } else {
            ivSelected3.setBorderWidth(0);
            ivSelected3.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.createChallengePhotoHeader)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the current token helper, whether it came from onCreate or
        // from a retry in finalizeFlow.
        if (updateTokenHelper != null) {
            updateTokenHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.btnSendInvitations)
    public void sendInvitations() {
        // Exactly three friends are required; any other count only shows an error dialog.
        if (selectFriendManager.getSelectedItems().size() != 3) {
            Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error).setMessage(R.string.select_3_friends).setPositiveButton(R.string.ok, null).show();
        } else {
            List<FriendTaggableIds.TaggableUserWrapper> ids = new ArrayList<>();
            FriendTaggableIds.TaggableUserWrapper uw;
            for (PublicUserWrapper pu : selectFriendManager.getSelectedItems()) {
                uw = new FriendTaggableIds.TaggableUserWrapper();
                uw.setName(pu.getName());
                // The cast relies on every selected user having come from
                // taggableFriendsHelper.search.
                uw.setTagId(((FacebookTaggableFriendsHelper.TaggableFriendProfile) pu).getTagId());
                ids.add(uw);
            }
            // The loading mark stays up through finalizeFlow and is hidden on failure or when the
            // flow ends.
            showLoadingMark();
            new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().inviteToChallengeFacebook(challengeId, videoId, new FriendTaggableIds(ids)), new RequestCallback<MessageWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, MessageWrapper message) {
                    if (error != null) {
                        // INVITES_ALREADY_DONE is treated like success, so sending again still
                        // goes on to finalize.
                        if (error.getErrorCode() == ErrorCodes.INVITES_ALREADY_DONE) {
                            finalizeFlow();
                        } else {
                            // Other errors are only logged and the loading mark hidden; the user
                            // sees no message.
                            Logger.e(error);
                            hideLoadingMark();
                        }
                    } else {
                        Logger.d("invites done, finalize...");
                        finalizeFlow();
                    }
                }
            });
        }
    }

    private void finalizeFlow() {
        Call<MessageWrapper> call;
        // A challenge upload is finalized by challengeId, otherwise the video by videoId.
        if (challengeUpload) {
            call = new RetrofitMain().get().finalizeChallenge(challengeId);
        } else {
            call = new RetrofitMain().get().finalizeVideo(videoId);
        }
        new RequestRunner<MessageWrapper>().sendRequest(call, new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper message) {
                if (error != null) {
                    if (error.getErrorCode() == ErrorCodes.FACEBOOK_TOKEN_MISSING_OR_EXPIRED) {
                        // Assigned to the field so onActivityResult forwards to this helper; when
                        // it finishes, finalizeFlow runs again with the loading mark still shown.
                        updateTokenHelper = new FacebookUpdateTokenHelper(getActivity(), new FacebookUpdateTokenHelper.OnTokenUpdateFinishedListener() {
                            @Override
                            public void updateFinished() {
                                finalizeFlow();
                            }
                        }, false);
                        updateTokenHelper.updateFacebookTokenOnServer("publish_actions");
                    } else {
                        hideLoadingMark();
                        Logger.e(error);
                        Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error).setMessage(R.string.cannot_finalize).setPositiveButton(R.string.ok, null).show();
                    }
                } else {
                    hideLoadingMark();
                    Logger.d("Flow finelized");
                    // The stack is cleared and the finished screen is added without a back-stack
                    // entry.
                    resetBackStack();
                    loadFragmentNoBackStack(ChallengeUploadFinishedFragment.newInstance(challengeUpload));
                }
            }
        });
    }
}
