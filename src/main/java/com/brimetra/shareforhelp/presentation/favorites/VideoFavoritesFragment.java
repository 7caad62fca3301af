/*
 * Shows a vertical list of videos with an action bar title, opening a video's detail screen on
 * tap. The me flag and the optional userId choose the request: with me false the current user's
 * favorite videos are loaded. With me true and no userId, the user's own videos in challenges are
 * loaded, and with a userId that user's videos are loaded. The list is reloaded every time the
 * view is created, and the response replaces the adapter's data. The me flag also picks the
 * adapter's display type and whether a title is set.
 */
package com.brimetra.shareforhelp.presentation.favorites;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.HttpInterface;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedAdapter;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.Video;

import retrofit2.Call;

public class VideoFavoritesFragment extends BaseFragment {

    @BindView(R.id.rvVideoList) RecyclerView rvList;
    /**
     * Kept across view recreation, so a rebuilt view reuses the same adapter and its listener; its
     * data is replaced again when loadVideoList answers.
     */
    private VideoDetailedAdapter adapter;
    /**
     * Boxed so that null can mean "the current user's own videos"; a primitive long could not tell
     * that apart from an id.
     */
    private Long userId;
    private boolean me;


    /**
     * This sets me to true. A null userId means the current user's own videos. Both also go into
     * the Bundle, so a fragment the system recreates gets them back in onCreate.
     */
    public static VideoFavoritesFragment newInstanceMe(Long userId) {
        Bundle args = new Bundle();
        args.putBoolean("ME", true);
        if (userId != null) {
            args.putLong("USER_ID", userId);
        }
        VideoFavoritesFragment fragment = new VideoFavoritesFragment();
        fragment.setArguments(args);
        fragment.me = true;
        fragment.userId=userId;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            me = getArguments().getBoolean("ME");
            // containsKey is needed because getLong returns 0 for a missing key, which would turn
            // the own-videos case into a request for user 0.
            userId = getArguments().containsKey("USER_ID") ? getArguments().getLong("USER_ID") : null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_video_favorites, container, false);
        ButterKnife.bind(this, rootView);
        if(adapter==null)
            adapter = new VideoDetailedAdapter(getContext(), new OnListItemSelectedListener<Video>() {
                @Override
                public void onListItemSelected(Video video) {
                    VideoDetailedFragment.loadNewInstance(new RetrofitMain().get().getVideoById(video.getId()),new VideoDetailedFragment(),VideoFavoritesFragment.this,false);
            }
        }, me ? VideoDetailedAdapter.Type.SHOW_CHALLENGE : VideoDetailedAdapter.Type.SHOW_BOTH);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including a return from the back stack, so the list is
        // refreshed each time it is shown.
        loadVideoList();
    }

    @Override
    public void setActionBar() {
     // Only the me case sets a title; for favorites the action bar is left as it was.
     if(me)
        setActionbar(ActionBar.Mode.TITLE, R.string.videos);
    }

    private void loadVideoList(){
        Call<ListWrapper<Video>> call;
        // newInstanceMe always sets me to true, so the favorites branch runs only for a fragment
        // built some other way, with me left at its default false.
        if(!me) call = new RetrofitMain().get().getFavoriteVideos();
        else if(userId==null) call = new RetrofitMain().get().getMyVideos(HttpInterface.GET_MY_VIDEOS_SCOPE_IN_CHALLENGE);
        else call = new RetrofitMain().get().getUserVideos(userId);
        new RequestRunner<ListWrapper<Video>>().sendRequest(call, new RequestCallback<ListWrapper<Video>>() {
            @Override
            public void responseReceived(ErrorWrapper error, ListWrapper<Video> response) {
                // On an error the list is only logged, and the list keeps whatever data it already
                // had.
                if (error != null) Logger.e(error);
                else
                    ((VideoDetailedAdapter) rvList.getAdapter()).setData(response.getList());
            }
        });
    }
}
