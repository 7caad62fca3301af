/*
 * Adapts a list of challenge wrappers to RecyclerView rows, binding the title, description, cover
 * image and three composite views of each row. Click handlers are attached once per holder in
 * onCreateViewHolder. At click time they look up the row's challenge by layout position, so a
 * recycled holder acts on the challenge it now shows. Clicks lead to the video player, user
 * profiles, the detail listener, a Branch share link or the video-upload flow, whose route depends
 * on the stored id of the signed-in user. setChallenges swaps the whole dataset and redraws.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.brimetra.shareforhelp.Config;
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
import com.brimetra.shareforhelp.logic.helpers.BranchUtils;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeActionView;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeRowDetailsView;
import com.brimetra.shareforhelp.presentation.challenge.view.NgoCompanyView;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoPlayerActivity;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;
import com.brimetra.shareforhelp.remote.models.User;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ViewHolder> {

    /**
     * Holds the adapter's own copy of the rows. The constructor and setChallenges copy the
     * caller's list in and never keep it.
     */
    private final CopyOnWriteArrayList<ChallengeFullWrapper> mDataset;
    private Context context;
    private OnListItemSelectedListener<ChallengeFullWrapper> challengeListener;
    private View v;
    private RequestManager glide;

    public static final int ACTION_OPEN = 0;
    public static final int ACTION_VIEW_VIDEO = 1;
    private final OnListItemSelectedListener<User> userListener;
    /**
     * Id from the stored signed-in profile, read once in the constructor. It stays null when no
     * profile is stored, which disables the thanks-video route. It is also passed to every
     * ChallengeActionView.
     */
    private Long userId = null;
    private OnListItemSelectedListener<Video> videoListener;
    private BaseFragment fragment;

    public ChallengeAdapter(BaseFragment fragment, List<ChallengeFullWrapper> challenges, OnListItemSelectedListener<ChallengeFullWrapper> challengeListener, OnListItemSelectedListener<Video> videoListener, OnListItemSelectedListener<User> userListener) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.mDataset = new CopyOnWriteArrayList<>();
        this.challengeListener = challengeListener;
        this.userListener = userListener;
        this.videoListener = videoListener;
        // A null list gives an empty adapter rather than an error.
        if (challenges != null) {
            this.mDataset.addAll(challenges);
        }
        glide = Glide.with(fragment.getContext());
        ProfileWrapper profileWrapper = new UserDataStore().getUser(ProfileWrapper.class);
        if (profileWrapper!=null) {
            this.userId = profileWrapper.getUser().getId();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row is both the holder's item view and the target of the row click listener
        // set further down.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_challenge, parent, false);

        final ChallengeAdapter.ViewHolder vh = new ChallengeAdapter.ViewHolder(v);


        vh.playvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the player first and then reports the main video as seen. The report's
                // outcome only reaches the log, so a failed report never blocks playback.
                VideoPlayerActivity.show(fragment.getActivity(), mDataset.get(vh.getLayoutPosition()).getChallenge().getMainVideoUrl());

                new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().seenVideo(mDataset.get(vh.getLayoutPosition()).getChallenge().getMainVideoId()), new RequestCallback<MessageWrapper>() {
                    @Override
                    public void responseReceived(ErrorWrapper r, MessageWrapper o) {
                        if (r!=null) {
                            Logger.e(r);
                        }
                    }
                });
            }
        });

        // The first listener opens the profile of the challenge owner. The second opens the
        // supporter's profile and does nothing when the challenge has no supporter.
        vh.ngoCompanyView.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(mDataset.get(vh.getLayoutPosition()).getOwner().getId()), new MeFragment(), fragment, false);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicUserWrapper supporter = mDataset.get(vh.getLayoutPosition()).getSupporter();
                if (supporter!=null) {
                    MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(mDataset.get(vh.getLayoutPosition()).getSupporter().getId()), new MeFragment(), fragment, false);
                }
            }
        });

        vh.challengeActionView.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No profile opens when the challenge has no getMe entry. Otherwise the
                // challenger's id from that entry selects the profile.
                if (mDataset.get(vh.getLayoutPosition()).getMe()!=null) {
                    MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(mDataset.get(vh.getLayoutPosition()).getMe().getChallenger().getId()), new MeFragment(), fragment, false);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ChallengeFullWrapper challengeFullWrapper = mDataset.get(vh.getLayoutPosition());
                // A null getMe is handled as not signed in. The hosting activity must implement
                // Controllable for this cast.
                if (challengeFullWrapper.getMe()==null) {
                    ((Controllable)fragment.getActivity()).loginRequired();
                } else {
                    // Example: stored userId 7, owner id 7 and getMe flagging a thanks video gives
                    // true, which opens the replace-video upload. With owner id 8 the result is
                    // false and the drafts check runs instead. A null userId always gives false.
                    boolean shouldUploadThanksVideo = userId != null && userId.equals(challengeFullWrapper.getOwner().getId()) && challengeFullWrapper.getMe() != null && challengeFullWrapper.getMe().isShouldUploadThanksVideo();
                    if (shouldUploadThanksVideo) {
                        fragment.loadFragmentNoBackStack(VideoUploadFragment.newInstanceReplaceVideo(challengeFullWrapper.getChallenge().getId()));
                    } else {
                        checkIfUserHasVideoInDrafts(challengeFullWrapper);
                    }
                }
            }
        });

        // A tap anywhere else on the row hands the current challenge to challengeListener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                challengeListener.onListItemSelected(mDataset.get(vh.getLayoutPosition()));
            }
        });
        vh.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Branch reports an error, nothing happens. Otherwise the link is offered as
                // plain text through a system chooser titled with the share_challenge string.
                Branch.BranchLinkCreateListener linkCreateListener = new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, url);
                            fragment.startActivity(Intent.createChooser(share, fragment.getString(R.string.share_challenge)));
                        }
                    }
                };
                new BranchUtils(fragment.getContext()).generateShareLink(mDataset.get(vh.getLayoutPosition()), linkCreateListener);
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only data is bound here. The listeners set in onCreateViewHolder stay in place when a
        // holder is rebound to another position.
        ChallengeFullWrapper c = mDataset.get(position);
        bindViews(c, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced wholesale,
     * and notifyDataSetChanged redraws every visible row. Synchronized, so two replacements cannot
     * interleave their clear and addAll.
     */
    public synchronized void setChallenges(List<ChallengeFullWrapper> challenges) {
        if (challenges != null) {
            this.mDataset.clear();
            this.mDataset.addAll(challenges);
            notifyDataSetChanged();
        }
    }

    /**
     * ButterKnife fills these fields through the generated
     * ChallengeAdapter$ViewHolder_ViewBinding, so they must stay non-private.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.challengeTitle)
        TextView challengeTitle;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.rightarrow)
        View rightarrow;
        @BindView(R.id.playvideo)
        View playvideo;
        @BindView(R.id.challengeActionView)
        ChallengeActionView challengeActionView;
        @BindView(R.id.challengeRowDetailsView)
        ChallengeRowDetailsView challengeRowDetailsView;
        @BindView(R.id.rootView)
        View rootView;
        @BindView(R.id.ivCover)
        ImageView ivCover;
        @BindView(R.id.ngoCompanyView)
        NgoCompanyView ngoCompanyView;
        @BindView(R.id.ivShare)
        ImageView ivShare;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The bold title typeface is set once per holder, since it never varies by row.
            challengeTitle.setTypeface(Config.wsBold);
        }
    }

    private void bindViews(ChallengeFullWrapper c, ViewHolder holder) {
        // Glide clears any earlier request on the same ImageView, so a recycled row does not end
        // up showing a previous challenge's cover.
        Glide.with(holder.ivCover.getContext()).load(c.getChallenge().getCoverUrl()).into(holder.ivCover);
        holder.challengeTitle.setText(c.getChallenge().getName());
        holder.description.setText(c.getChallenge().getDescription());

        // The action view also receives the signed-in user's id, which is null when no profile is
        // stored.
        holder.challengeActionView.setData(c,userId);
        holder.challengeRowDetailsView.setData(c.getChallenge());

        holder.ngoCompanyView.setData(c);

    }

    /**
     * Requests the user's videos in draft scope. An error response is only logged, and the screen
     * stays as it is. On success the create-in-progress flag is set before the upload fragment
     * opens for this challenge, with false and the goal's currency (possibly null) as further
     * arguments.
     */
    private void checkIfUserHasVideoInDrafts(final ChallengeFullWrapper challenge) {
        new RequestRunner<ListWrapper<Video>>().sendRequest(new RetrofitMain().get().getMyVideos(HttpInterface.GET_MY_VIDEOS_SCOPE_DRAFT), new RequestCallback<ListWrapper<Video>>() {
            @Override
            public void responseReceived(ErrorWrapper r, ListWrapper<Video> o) {
                if (r!=null) {
                    Logger.e(r);
                } else {
                    boolean existsInDrafts = !o.getList().isEmpty();
                    //drafts are checked, but the upload screen opens either way
                    ChallengeCreateProgressHelper.setCreateInProgress(true);
                    fragment.loadFragmentNoBackStack(VideoUploadFragment.newInstance(challenge.getChallenge().getId(), false, challenge.getChallenge().getGoal().getCurrencyOrNull()));
                }
            }
        });
    }
}
