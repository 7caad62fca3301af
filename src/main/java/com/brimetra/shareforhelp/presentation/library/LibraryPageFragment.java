/*
 * Shows the signed-in user's videos in a three-column grid, and a tap's effect depends on the mode
 * int chosen at creation. In draft mode a tap plays the video and the add button opens the upload
 * screen. In challenge mode a tap opens the video's detail screen. In pick mode a tap assigns the
 * video to the challenge and moves on to the next step. onCreateView reads the mode and challenge
 * context back from the arguments before it builds the adapter. onViewCreated then fetches the
 * list from the server and passes it to that adapter.
 */
package com.brimetra.shareforhelp.presentation.library;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.HttpInterface;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.challenge.VideoAdapter;
import com.brimetra.shareforhelp.presentation.donation.DonationFragment;
import com.brimetra.shareforhelp.presentation.friends.FriendsMainFragment;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.video.VideoPlayerActivity;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.goal.Goal;

public class LibraryPageFragment extends BaseFragment {

    /**
     * TYPE, challengeId, challengeUpload and currency go into the arguments bundle, so a fragment
     * the system recreates reads them back.
     */
    public static final int TYPE_DRAFT = 0;
    public static final int TYPE_IN_CHALLENGE = 1;
    /**
     * Pick mode lists the draft-scope videos, because only TYPE_IN_CHALLENGE selects the other
     * scope. A tap in this mode assigns the tapped video to challengeId.
     */
    public static final int PICK_DRAFT_FOR_CHALLENGE = 2;

    @BindView(R.id.listView) RecyclerView postedVideos;
    @BindView(R.id.fabAddVideo) FloatingActionButton fabAddVideo;

    private VideoAdapter videoAdapter;
    /**
     * Holds 0, which is TYPE_DRAFT, until onCreateView finds a "TYPE" key in the arguments.
     */
    private int type;
    private boolean challengeUpload;
    private Goal.Currency currency;
    private long challengeId;

    /**
     * newInstance writes the mode only into the arguments, never into the field, so type still
     * reads 0 until onCreateView runs. The other three values are set both ways.
     */
    public static LibraryPageFragment newInstance(int type, long challengeId, boolean challengeUpload, Goal.Currency currency) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putLong("CID", challengeId);
        args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
        args.putSerializable("CURRENCY", currency);
        LibraryPageFragment fragment = new LibraryPageFragment();
        fragment.challengeId = challengeId;
        fragment.setArguments(args);
        fragment.challengeUpload = challengeUpload;
        fragment.currency = currency;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_page, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null && getArguments().containsKey("TYPE")) {
            type = getArguments().getInt("TYPE");
        }
        if (getArguments() != null) {
            // Bundle getters return 0, false and null for absent keys. A missing currency
            // therefore sends pick mode to the friends screen instead of the donation screen.
            challengeId = getArguments().getLong("CID");
            challengeUpload = getArguments().getBoolean("CHALLENGE_UPLOAD");
            currency = (Goal.Currency) getArguments().getSerializable("CURRENCY");
        }
        postedVideos.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is created once per fragment instance and reattached on later views. Its
        // listener reads type when the click happens, not when the listener is built.
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(getContext(), null, new VideoAdapter.OnVideoClickListener() {
                @Override
                public void onClick(Video video) {
                    if(type == PICK_DRAFT_FOR_CHALLENGE){
                        assignVideoToChallenge(video);
                    } else if(type == TYPE_DRAFT) {
                        VideoPlayerActivity.show(getActivity(), video.getVideoUrl());
                    } else if (type == TYPE_IN_CHALLENGE){
                        // Passes the request for this video by id, rather than the tapped item, so
                        // the detail screen loads the server's copy.
                        VideoDetailedFragment.loadNewInstance(new RetrofitMain().get().getVideoById(video.getId()), new VideoDetailedFragment(), LibraryPageFragment.this, false);
                    }
                }
            }, false);
        }
        postedVideos.setAdapter(videoAdapter);
        // Only draft mode keeps the add button, so pick and challenge pages hide it.
        if(type != TYPE_DRAFT) fabAddVideo.setVisibility(View.GONE);
        return view;
    }

    /**
     * Shows the loading mark while the assignment request runs. On success it replaces this screen
     * without adding a back-stack entry. On error it only logs, which leaves the user on the
     * picker with the mark hidden.
     */
    private void assignVideoToChallenge(final Video video) {
        showLoadingMark();
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().assignVideoToChallenge(video.getId(), challengeId), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                hideLoadingMark();
                if (error != null) Logger.e(error);
                else {
                    // currency picks the next step: null opens FriendsMainFragment, and any value
                    // opens DonationFragment with that currency.
                    if(currency == null) loadFragmentNoBackStack(FriendsMainFragment.newInstance(challengeId, video.getId(), challengeUpload));
                    else loadFragmentNoBackStack(DonationFragment.newInstance(challengeId, video.getId(), challengeUpload, currency));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView, so postedVideos already holds the adapter that the response
        // callback casts and fills.
        getVideos();
    }

    @Override
    public void setActionBar() {
        // Only pick mode sets a title here; the other modes leave the action bar as it was.
        if(type == PICK_DRAFT_FOR_CHALLENGE) setActionbar(ActionBar.Mode.TITLE, getString(R.string.pick_a_video));
    }

    private void getVideos() {
        // Scope follows the mode: TYPE_IN_CHALLENGE asks for in-challenge videos, while TYPE_DRAFT
        // and PICK_DRAFT_FOR_CHALLENGE both ask for drafts.
        new RequestRunner<ListWrapper<Video>>().sendRequest(new RetrofitMain().get().getMyVideos(type == TYPE_IN_CHALLENGE ? HttpInterface.GET_MY_VIDEOS_SCOPE_IN_CHALLENGE : HttpInterface.GET_MY_VIDEOS_SCOPE_DRAFT), new RequestCallback<ListWrapper<Video>>() {
            @Override
            public void responseReceived(ErrorWrapper error, ListWrapper<Video> list) {
                ((VideoAdapter)LibraryPageFragment.this.postedVideos.getAdapter()).setVideos(list.getList());
            }
        });
    }

    @OnClick(R.id.fabAddVideo)
    public void onFabClicked(){
        // In pick mode the upload screen receives the challenge id, upload flag and currency and
        // replaces this screen. Otherwise a plain upload screen is pushed onto the back stack.
        if (type == PICK_DRAFT_FOR_CHALLENGE) loadFragmentNoBackStack(VideoUploadFragment.newInstance(challengeId, challengeUpload, currency));
        else loadFragment(VideoUploadFragment.newInstance(null, false, null));
    }

}
