/*
 * Final screen of the challenge create, complete, video-replace and Facebook invite flows. It
 * picks its message and its action bar title from three flags, which only the static factory
 * methods set. Creating it clears the create-in-progress flag in ChallengeCreateProgressHelper.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.view.ActionBar;

public class ChallengeUploadFinishedFragment extends BaseFragment {

    @BindView(R.id.tvFlowFinishedText)
    TextView tvFlowFinished;
    private boolean challengeUpload;  //challenge created vs challenge completed
    /**
     * Set only by newInstanceFacebookInvite. It changes the message but not the title.
     */
    private boolean facebookInvite;
    /**
     * Set only by newInstanceReplaceVideo, which leaves challengeUpload false.
     */
    private boolean replaceVideo;

    /**
     * The flags live only in fields, so an instance made here has all three false and shows the
     * completed-challenge texts.
     */
    @Deprecated
    public ChallengeUploadFinishedFragment() {
    }

    public static ChallengeUploadFinishedFragment newInstance(boolean challengeUpload) {
        ChallengeUploadFinishedFragment f = new ChallengeUploadFinishedFragment();
        f.challengeUpload = challengeUpload;
        return f;
    }
    public static ChallengeUploadFinishedFragment newInstanceReplaceVideo() {
        ChallengeUploadFinishedFragment f = new ChallengeUploadFinishedFragment();
        f.replaceVideo = true;
        return f;
    }

    public static ChallengeUploadFinishedFragment newInstanceFacebookInvite(boolean challengeUpload){
        ChallengeUploadFinishedFragment f = new ChallengeUploadFinishedFragment();
        f.facebookInvite = true;
        f.challengeUpload = challengeUpload;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The in-progress flag is cleared as soon as this screen is created, before any view is
        // built.
        ChallengeCreateProgressHelper.setCreateInProgress(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_challenge_upload_finished, container, false);
        ButterKnife.bind(this, v);
        // Message precedence is the invite first, then the replaced video, then the completed
        // challenge. A created challenge that is not an invite keeps the layout's own text.
        if(facebookInvite){
            tvFlowFinished.setText(R.string.finalize_flow_facebook_message);
        }else if (replaceVideo) {
            tvFlowFinished.setText(R.string.video_replaced_successfully);
        }else if (!challengeUpload){
            tvFlowFinished.setText(R.string.challenge_uploaded_completed);
        }
        return v;
    }

    @Override
    public void setActionBar() {
        // Title precedence is the replaced video, then created, otherwise completed.
        // facebookInvite is not checked, so an invite gets its title from its challengeUpload
        // value.
        setActionbar(ActionBar.Mode.TITLE, replaceVideo ? getString(R.string.video_replaced) : challengeUpload ? getString(R.string.challenge_created) : getString(R.string.challenge_completed_title));
    }

}
