/*
 * Shows a challenge's goal progress as a bar and a percentage, plus counts for the earned amount,
 * total views and videos. All values come from one setData call.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;

public class ChallengeProgressView extends LinearLayout {
    @BindView(R.id.videosInfo) TextView tvVideoNumber;
    @BindView(R.id.viewsInfo) TextView tvViewsNumber;
    @BindView(R.id.earnedInfo) TextView tvEarnedNumber;
    @BindView(R.id.earnedInfoLabel) TextView tvEarnedText;
    @BindView(R.id.progressPercent) TextView tvGoalPercent;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    public ChallengeProgressView(Context context) {
        super(context);
        init();
    }

    public ChallengeProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.challenge_progress_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Expects the goal and each counter on the challenge to be non-null, since every one is
     * dereferenced here.
     */
    public void setData(Challenge challenge) {
        int percent = challenge.getGoal().getProgressPercent(challenge.getGoalCompletedAmount());
        // With max fixed at 100, the percent maps directly onto the bar; for example, 45 fills 45
        // of 100. The text shows the raw value, such as 130%, even when the bar stops at full.
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        tvGoalPercent.setText(percent+"%");
        tvEarnedNumber.setText(U.getFormattedCount(Long.valueOf(challenge.getGoalCompletedAmount().intValue())));
        tvEarnedText.setText(challenge.getGoal().getAmountType(getContext())+" "+getContext().getString(R.string.earned));
        // Views add viewers and video viewers as ints before formatting; for example, 120 + 30
        // gives 150.
        tvViewsNumber.setText(U.getFormattedCount(Long.valueOf(challenge.getViewers().intValue()+challenge.getViewersVideo().intValue())));
        tvVideoNumber.setText(U.getFormattedCount(Long.valueOf(challenge.getNumberOfVideos().intValue())));
    }
}
