/*
 * A status banner with an image and a message that is shown only when a challenge's goal is
 * complete.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

public class ChallengeStateView extends LinearLayout {

    @BindView(R.id.challengeStateImage) ImageView image;
    @BindView(R.id.challengeStateMessage) TextView message;

    public ChallengeStateView(Context context) {
        super(context);
        init();
    }

    public ChallengeStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.challenge_state_view, this);
        // Starts GONE, taking no space, until setState decides.
        setVisibility(GONE);
        ButterKnife.bind(this);
    }

    /**
     * At 100 percent or more the view is shown, for example at 100 or 120. Below that, such as at
     * 99, it becomes INVISIBLE, which hides it but keeps its layout space, unlike the initial
     * GONE.
     */
    public void setState(ChallengeFullWrapper challengeFullWrapper) {
        if(challengeFullWrapper.getChallenge().getGoal().getProgressPercent(
                challengeFullWrapper.getChallenge().getGoalCompletedAmount()) >= 100) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
