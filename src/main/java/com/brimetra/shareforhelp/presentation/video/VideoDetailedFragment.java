/*
 * Shows one video's details (cover image, description and challenge action controls) with a list
 * below it of videos from the same challenge. The inherited data, a VideoFullWrapper, must be set
 * before onViewCreated, because fillDetails and loadVideos dereference it straight away.
 * onCreateView inflates and binds the layout and installs a VideoDetailedAdapter in SHOW_USER
 * mode. onViewCreated then fills the header and requests the first page of challenge videos, which
 * replaces the adapter's rows. Choosing a listed video fetches it by id and opens it in a new
 * VideoDetailedFragment.
 */
package com.brimetra.shareforhelp.presentation.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseDataFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.helpers.ChallengeActionsHelper;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.challenge.view.NgoCompanyView;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.ActionMenuHolder;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

public class VideoDetailedFragment extends BaseDataFragment<VideoFullWrapper> {

    @BindView(R.id.postedVideos)
    RecyclerView postedVideos;
    @BindView(R.id.ngoCompanyView)
    NgoCompanyView ngoCompanyView;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.playvideo)
    View playvideo;
    @BindView(R.id.actionMenuView)
    ActionMenuHolder actionMenuHolder;
    @BindView(R.id.ivCover)
    ImageView ivCover;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detailed, container, false);
        // Binding must happen before postedVideos is used below; it fills these fields through
        // VideoDetailedFragment_ViewBinding.
        ButterKnife.bind(this,view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        postedVideos.setLayoutManager(layoutManager);
        // SHOW_USER hides each row's challenge block; loadVideos fills this list with videos from
        // this video's own challenge.
        VideoDetailedAdapter videoAdapter = new VideoDetailedAdapter(getContext(), new OnListItemSelectedListener<Video>() {
            @Override
            public void onListItemSelected(Video item) {
                // A selection does not refresh this screen; the video is fetched by id and shown
                // in a new fragment instance.
                loadNewInstance(new RetrofitMain().get().getVideoById(item.getId()), new VideoDetailedFragment(), VideoDetailedFragment.this, true);
            }
        }, VideoDetailedAdapter.Type.SHOW_USER);
        postedVideos.setAdapter(videoAdapter);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        postedVideos.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls read data. loadVideos also needs the adapter installed in onCreateView, which
        // runs before this method.
        fillDetails();
        loadVideos();
    }

    @Override
    public void setActionBar() {
        // An empty title is used while data is null; otherwise the title is the name of the
        // video's challenge.
        setActionbar(ActionBar.Mode.TITLE,data==null? "" :data.getVideo().getChallenge().getName());
    }

    @Override
    protected Class<VideoFullWrapper> getTypeClass() {
        return VideoFullWrapper.class;
    }

    @Override
    protected void onDataCannotBeLoaded(ErrorWrapper errorWrapper, Context context) {
        // Only a long toast is shown; the error wrapper's details are not displayed.
        Toast.makeText(context,R.string.video_cant_loaded,Toast.LENGTH_LONG).show();
    }
    private void fillDetails(){
        Context context = getContext();
        Glide.with(context).load(data.getVideo().getThumbnailUrl()).into(ivCover);
        description.setText(data.getVideo().getDescription());
        // Combines the video's challenge with the user's own challenge state (getMeChallenge) for
        // ChallengeActionsHelper. No reference to the helper is kept, so its effect comes from
        // what its constructor sets up on the action menu and challenge state view.
        ChallengeFullWrapper challengeFullWrapper = new ChallengeFullWrapper();
        challengeFullWrapper.setChallenge(data.getVideo().getChallenge());
        challengeFullWrapper.setMe(data.getMeChallenge());
        new ChallengeActionsHelper(this,data,challengeFullWrapper,actionMenuHolder,ngoCompanyView.getChallengeStateView(),null);

        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover tap plays the video and then reports one view for each tap.
                if(data!=null) {
                    VideoPlayerActivity.show(getActivity(),data.getVideo().getVideoUrl());
                    seenOnce();
                }
            }
        });
    }

    private void loadVideos(){
        // Requests page 1 with 10 videos from this video's challenge; an error is only logged and
        // leaves the list as it is.
        new RequestRunner<ListWrapper<Video>>().sendRequest(new RetrofitMain().get().getChallengeVideos(data.getVideo().getChallenge().getId(), 1, 10),
                new RequestCallback<ListWrapper<Video>>() {
                    @Override
                    public void responseReceived(ErrorWrapper r, ListWrapper<Video> o) {
                        if (r != null) {
                            Logger.e(r);
                        } else {
                            ((VideoDetailedAdapter) postedVideos.getAdapter()).setData(o.getList());
                        }
                    }
                });
    }

    private void seenOnce(){
        // Reports that the current video was watched; the result is ignored, and a failure is only
        // logged.
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().seenVideo(data.getVideo().getId()), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper r, MessageWrapper o) {
                if (r != null) {
                    Logger.e(r);
                }
            }
        });
    }
}
