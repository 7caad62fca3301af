package com.brimetra.shareforhelp.presentation.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;

/**
 * Shown after a video was uploaded or assigned to a challenge: the user picks how to invite
 * friends to it, from the app's friends or on Facebook.
 */
public class FriendsMainFragment extends BaseFragment {

    private static final String ARG_CHALLENGE_ID = "CID";
    private static final String ARG_VIDEO_ID = "VID";
    private static final String ARG_CHALLENGE_UPLOAD = "CHALLENGE_UPLOAD";

    private long challengeId;
    private long videoId;
    private boolean challengeUpload;

    /**
     * challengeUpload is true when the video belongs to a challenge the user has just created; it
     * decides later whether the challenge or the video is finalized.
     */
    public static FriendsMainFragment newInstance(long challengeId, long videoId, boolean challengeUpload) {
        Bundle args = new Bundle();
        args.putLong(ARG_CHALLENGE_ID, challengeId);
        args.putLong(ARG_VIDEO_ID, videoId);
        args.putBoolean(ARG_CHALLENGE_UPLOAD, challengeUpload);
        FriendsMainFragment fragment = new FriendsMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            challengeId = args.getLong(ARG_CHALLENGE_ID);
            videoId = args.getLong(ARG_VIDEO_ID);
            challengeUpload = args.getBoolean(ARG_CHALLENGE_UPLOAD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, R.string.invite_frinds);
    }

    /**
     * Opens the app-friends picker in invitation mode. It is put on the back stack, so Back returns
     * to this choice.
     */
    @OnClick(R.id.btnInviteApp)
    void goToAppInvite() {
        loadFragment(FriendsFragment.getInstance(true, challengeId, videoId, challengeUpload));
    }

    /**
     * Opens the Facebook share step, which still has to finalize the challenge or video. It is put
     * on the back stack, so Back (or its own failure) returns to this choice.
     */
    @OnClick(R.id.btnInviteFacebook)
    void goToFacebookInvite() {
        loadFragment(NewFriendsFacebookFragment.getInstance(challengeId, videoId, challengeUpload));
    }
}
