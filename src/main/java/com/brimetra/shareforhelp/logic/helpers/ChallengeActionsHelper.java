/*
 * Wires a challenge card's action menu and action view to server calls for liking, favoriting,
 * reporting and sharing. These act on either a challenge or, when a video wrapper is supplied, one
 * of its videos. The constructors store the views and data, then init() reads the stored user's
 * id, fills the state and action views, paints the menu counts and attaches click listeners. A
 * like or favorite tap sends one request; on success the callback changes the local flag and
 * count, repaints via setValues() and notifies an optional listener. Whether videoFullWrapper is
 * null decides which entity every action and count targets.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.Controllable;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.HttpInterface;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.challenge.ReportFragment;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeActionView;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.presentation.view.ActionMenuHolder;
import com.brimetra.shareforhelp.presentation.view.ChallengeStateView;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MeInterface;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeMyActionWrapper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import retrofit2.Call;

public class ChallengeActionsHelper {

    /**
     * Challenge data shown by the views; the like and favorite callbacks change its flags and
     * counts in place.
     */
    private ChallengeFullWrapper challenge;
    private ActionMenuHolder actionMenuHolder;
    private ChallengeStateView challengeStateView;
    private BaseFragment fragment;
    /**
     * When not null, actions and counts apply to this video instead of the challenge; the
     * challenge-only constructor leaves it null.
     */
    private VideoFullWrapper videoFullWrapper;
    /**
     * Set while a like or unlike request is pending, so further taps are ignored until the
     * callback clears it, on success or error.
     */
    private boolean likeInProgress = false;
    /**
     * Notified after a successful like or favorite change, and only when not null.
     */
    private OnChallengeDataChangedListener listener;
    /**
     * Same guard as likeInProgress, but for favorite requests, so a like and a favorite request
     * can be pending at the same time.
     */
    private boolean favInProgress = false;
    /**
     * Id of the stored user profile, or null when none is stored; used for the owner check and
     * passed to the action view.
     */
    private Long userId = null;
    @Nullable
    private ChallengeActionView challengeActionView;

    /**
     * use this constructor for a challenge that belongs to a video
     */
    public ChallengeActionsHelper(BaseFragment fragment, VideoFullWrapper videoFullWrapper, ChallengeFullWrapper challengeFullWrapper, ActionMenuHolder actionMenuHolder, @Nullable ChallengeStateView challengeStateView, ChallengeActionView challengeActionView) {
        // Every field is assigned before init(), which reads them to fill the views and attach
        // listeners.
        this.challenge = challengeFullWrapper;
        this.actionMenuHolder = actionMenuHolder;
        this.challengeStateView = challengeStateView;
        this.fragment = fragment;
        this.videoFullWrapper = videoFullWrapper;
        this.challengeActionView = challengeActionView;
        init();
    }

    /**
     * use this constructor if the challenge item does not represent a video
     */
    public ChallengeActionsHelper(BaseFragment fragment, ChallengeFullWrapper challengeFullWrapper, ActionMenuHolder actionMenuHolder, ChallengeStateView challengeStateView, ChallengeActionView challengeActionView) {
        // videoFullWrapper stays null here, so every action, count and share link targets the
        // challenge.
        this.challenge = challengeFullWrapper;
        this.challengeActionView = challengeActionView;
        this.actionMenuHolder = actionMenuHolder;
        this.challengeStateView = challengeStateView;
        this.fragment = fragment;
        init();
    }

    private void init() {
        // Reads the persisted profile; with no stored user, userId stays null.
        ProfileWrapper profileWrapper = new UserDataStore().getUser(ProfileWrapper.class);
        if (profileWrapper != null) {
            userId = profileWrapper.getUser().getId();
        }
        if (challengeStateView != null) {
            challengeStateView.setState(challenge);
        }
        if (challengeActionView != null) {
            challengeActionView.setData(challenge, userId);
            // The first listener opens the challenger's profile; the second handles the main
            // challenge button.
            challengeActionView.setOnClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only works when the per-user block exists; without it the tap does nothing.
                    if (challenge.getMe() != null) {
                        MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(challenge.getMe().getChallenger().getId()), new MeFragment(), fragment, false);

                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing per-user block, on the challenge or, in video mode, on the video,
                    // is treated as not logged in.
                    if (challenge.getMe() == null || (videoFullWrapper != null && videoFullWrapper.getMe() == null)) {
                        ((Controllable) fragment.getActivity()).loginRequired();
                    } else {
                        boolean shouldUploadThanksVideo = false;
                        // The thanks-video path applies only to the challenge owner whose per-user
                        // block asks for it; a null userId never matches.
                        if (userId != null && userId.equals(challenge.getOwner().getId()) && challenge.getMe() != null && challenge.getMe().isShouldUploadThanksVideo()) {
                            shouldUploadThanksVideo = true;
                        }
                        if (shouldUploadThanksVideo) {
                            // Opens the upload screen in replace mode without adding it to the
                            // back stack.
                            fragment.loadFragmentNoBackStack(VideoUploadFragment.newInstanceReplaceVideo(challenge.getChallenge().getId()));
                        } else if (challenge.getMe() != null && !challenge.getMe().getMyState().equals(ChallengeMyActionWrapper.State.COMPLETED) && !challenge.getChallenge().isFinished() && fragment != null && fragment.getActivity() != null) {
                            checkIfUserHasVideoInDrafts();
                        }
                    }

                }
            });
        }
        // Paints the initial counts and liked/favorite highlights before any tap.
        setValues();


        actionMenuHolder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the tapped menu item's view id; other ids are ignored.
                switch (v.getId()) {
                    case R.id.menu_likes:
                        toggleLike();
                        break;
                    case R.id.menu_share:
                        share();
                        break;
                    case R.id.menu_favs:
                        toggleFavorite();
                        break;
                    case R.id.menu_report:
                        // Report checks the stored login state rather than the per-user block. The
                        // first argument is true in challenge mode, and the id is the challenge's
                        // or the video's to match.
                        if (!new UserDataStore().isLoggedIn())
                            ((Controllable) fragment.getActivity()).loginRequired();
                        else
                            fragment.loadFragment(ReportFragment.newInstance(videoFullWrapper == null, videoFullWrapper == null ? challenge.getChallenge().getId() : videoFullWrapper.getVideo().getId()));
                        break;
                }
            }
        });
    }

    /**
     * Fetches the user's draft videos; an error is only logged and no screen opens.
     */
    private void checkIfUserHasVideoInDrafts() {
        new RequestRunner<ListWrapper<Video>>().sendRequest(new RetrofitMain().get().getMyVideos(HttpInterface.GET_MY_VIDEOS_SCOPE_DRAFT), new RequestCallback<ListWrapper<Video>>() {
            @Override
            public void responseReceived(ErrorWrapper error, ListWrapper<Video> response) {
                if (error != null)
                    Logger.e(error);
                else {
                    if (!response.getList().isEmpty()) {
                    }
                    // Sets the process-wide flag that makes
                    // ChallengeCreateProgressHelper.canNavigateAway ask for confirmation before
                    // leaving.
                    ChallengeCreateProgressHelper.setCreateInProgress(true);
                    // Opens the upload screen for this challenge with the goal's currency or null,
                    // without a back stack entry.
                    fragment.loadFragmentNoBackStack(VideoUploadFragment.newInstance(challenge.getChallenge().getId(), false, challenge.getChallenge().getGoal().getCurrencyOrNull()));
                }
            }
        });
    }

    /**
     * Sends a like or an unlike for the current target, chosen by its liked flag. Local state
     * changes only after the server succeeds: with 10 likes and not liked, the like call is sent,
     * then the flag becomes true and the count 11.
     */
    private void toggleLike() {
        if (challenge.getMe() == null || (videoFullWrapper != null && videoFullWrapper.getMe() == null)) {
            ((Controllable) fragment.getActivity()).loginRequired();
        } else {
            if (!likeInProgress) {
                likeInProgress = true;

                // Both calls are built, but only the one that matches the current flag is sent.
                Call<MessageWrapper> dislikeCall, likeCall;
                if (videoFullWrapper == null) {
                    dislikeCall = new RetrofitMain().get().dislikeChallenge(challenge.getChallenge().getId());
                    likeCall = new RetrofitMain().get().likeChallenge(challenge.getChallenge().getId());
                } else {
                    likeCall = new RetrofitMain().get().likeVideo(videoFullWrapper.getVideo().getId());
                    dislikeCall = new RetrofitMain().get().dislikeVideo(videoFullWrapper.getVideo().getId());
                }
                // The flag is read from the same wrapper whose calls were built.
                MeInterface me;
                if (videoFullWrapper == null) {
                    me = challenge.getMe();
                } else {
                    me = videoFullWrapper.getMe();
                }
                if (me.isLikedByMe()) {
                    new RequestRunner<MessageWrapper>().sendRequest(dislikeCall, new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                            if (error != null)
                                Logger.e(error);
                            else {
                                if (videoFullWrapper == null) {
                                    challenge.getMe().setLikedByMe(false);
                                    challenge.getChallenge().setLikes(challenge.getChallenge().getLikes() - 1);
                                } else {
                                    videoFullWrapper.getMe().setLikedByMe(false);
                                    videoFullWrapper.getVideo().setLikes(videoFullWrapper.getVideo().getLikes() - 1);
                                }
                                // Repaint the menu from the updated data, then let the listener
                                // rebuild its view.
                                setValues();
                                if (listener != null)
                                    listener.shouldReinitializeView(challenge);

                            }
                            // Cleared on both outcomes, so a failed request does not block later
                            // taps.
                            likeInProgress = false;
                        }
                    });
                } else {
                    new RequestRunner<MessageWrapper>().sendRequest(likeCall, new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                            if (error != null)
                                Logger.e(error);
                            else {
                                if (videoFullWrapper == null) {
                                    challenge.getMe().setLikedByMe(true);
                                    challenge.getChallenge().setLikes(challenge.getChallenge().getLikes() + 1);
                                } else {
                                    videoFullWrapper.getMe().setLikedByMe(true);
                                    videoFullWrapper.getVideo().setLikes(videoFullWrapper.getVideo().getLikes() + 1);
                                }
                                setValues();
                                if (listener != null)
                                    listener.shouldReinitializeView(challenge);
                            }
                            likeInProgress = false;
                        }
                    });
                }
            }
        }
    }


    /**
     * Mirrors toggleLike for favorites, with its own in-progress guard and the same
     * update-after-success order.
     */
    private void toggleFavorite() {
        if (challenge.getMe() == null || (videoFullWrapper != null && videoFullWrapper.getMe() == null)) {
            ((Controllable) fragment.getActivity()).loginRequired();
        } else {
            if (!favInProgress) {
                favInProgress = true;

                Call<MessageWrapper> unFavCall, favCall;
                if (videoFullWrapper == null) {
                    unFavCall = new RetrofitMain().get().unfavoriteChallenge(challenge.getChallenge().getId());
                    favCall = new RetrofitMain().get().favoriteChallenge(challenge.getChallenge().getId());
                } else {
                    favCall = new RetrofitMain().get().favoriteVideo(videoFullWrapper.getVideo().getId());
                    unFavCall = new RetrofitMain().get().unfavoriteVideo(videoFullWrapper.getVideo().getId());
                }
                MeInterface me;
                if (videoFullWrapper == null) {
                    me = challenge.getMe();
                } else {
                    me = videoFullWrapper.getMe();
                }
                if (me.isFavoriteByMe()) {
                    new RequestRunner<MessageWrapper>().sendRequest(unFavCall, new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                            if (error != null)
                                Logger.e(error);
                            else {
                                if (videoFullWrapper == null) {
                                    challenge.getMe().setFavoriteByMe(false);
                                    challenge.getChallenge().setFavorites(challenge.getChallenge().getFavorites() - 1);
                                } else {
                                    videoFullWrapper.getMe().setFavoriteByMe(false);
                                    videoFullWrapper.getVideo().setFavorites(videoFullWrapper.getVideo().getFavorites() - 1);
                                }
                                setValues();
                                if (listener != null)
                                    listener.shouldReinitializeView(challenge);
                            }
                            favInProgress = false;
                        }
                    });
                } else {
                    new RequestRunner<MessageWrapper>().sendRequest(favCall, new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                            if (error != null)
                                Logger.e(error);
                            else {
                                if (videoFullWrapper == null) {
                                    challenge.getMe().setFavoriteByMe(true);
                                    challenge.getChallenge().setFavorites(challenge.getChallenge().getFavorites() + 1);
                                } else {
                                    videoFullWrapper.getMe().setFavoriteByMe(true);
                                    videoFullWrapper.getVideo().setFavorites(videoFullWrapper.getVideo().getFavorites() + 1);
                                }
                                setValues();
                                if (listener != null)
                                    listener.shouldReinitializeView(challenge);
                            }
                            favInProgress = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * In challenge mode each count is the challenge's plus its videos'; for example, 5 challenge
     * viewers and 20 video viewers show 25. A like on the challenge changes only the first term,
     * so the shown total moves by one. Video mode shows only the video's own counts. Highlights
     * are set only when the per-user block exists.
     */
    private void setValues() {
        if (actionMenuHolder != null) {
            if (videoFullWrapper == null) {
                actionMenuHolder.setValues(challenge.getChallenge().getViewers() + challenge.getChallenge().getViewersVideo(), challenge.getChallenge().getLikes() + challenge.getChallenge().getLikesVideos(), challenge.getChallenge().getFavorites() + challenge.getChallenge().getFavoritesVideos());
                if (challenge.getMe() != null) {
                    actionMenuHolder.setFavorite(challenge.getMe().isFavoriteByMe());
                    actionMenuHolder.setLiked(challenge.getMe().isLikedByMe());
                }
            } else {
                actionMenuHolder.setValues(videoFullWrapper.getVideo().getViewers(), videoFullWrapper.getVideo().getLikes(), videoFullWrapper.getVideo().getFavorites());
                if (videoFullWrapper.getMe() != null) {
                    actionMenuHolder.setFavorite(videoFullWrapper.getMe().isFavoriteByMe());
                    actionMenuHolder.setLiked(videoFullWrapper.getMe().isLikedByMe());
                }
            }
        }
    }

    /**
     * Builds a share link asynchronously for the video or the challenge. When it succeeds, the URL
     * goes out as plain text through a system chooser; on error nothing is shown.
     */
    private void share() {
        Branch.BranchLinkCreateListener linkCreateListener = new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, url);
                    fragment.startActivity(Intent.createChooser(i, fragment.getString(R.string.share_challenge)));
                }
            }
        };
        if (videoFullWrapper == null)
            new BranchUtils(fragment.getContext()).generateShareLink(challenge, linkCreateListener);
        else
            new BranchUtils(fragment.getContext()).generateShareLink(videoFullWrapper, linkCreateListener);
    }

    /**
     * Receives the challenge wrapper even when the change was to a video.
     */
    public interface OnChallengeDataChangedListener {
        void shouldReinitializeView(ChallengeFullWrapper challengeFullWrapper);
    }
}
