/*
 * Fills a challenge row's statistics. init inflates and binds the layout, and setData writes the
 * goal progress, earned amount, combined view count, video count and deadline line from one
 * Challenge. The deadline shows a day name from MyTimeAgoForFutureDays, or, when that is empty, a
 * count of days left or an expired notice.
 */
package com.brimetra.shareforhelp.presentation.challenge.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.helpers.MyTimeAgoForFutureDays;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;

public class ChallengeRowDetailsView extends LinearLayout {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvVideoNumber)
    TextView tvVideoNumber;
    @BindView(R.id.tvViewsNumber)
    TextView tvViewsNumber;
    @BindView(R.id.tvDeadlineToGo)
    TextView tvDeadlineToGo;
    @BindView(R.id.tvEarnedNumber)
    TextView tvEarnedNumber;
    @BindView(R.id.tvEarnedText)
    TextView tvEarnedText;
    @BindView(R.id.tvGoalPercent)
    TextView tvGoalPercent;
    @BindView(R.id.tvDeadlineText)
    TextView tvDeadlineText;

    public ChallengeRowDetailsView(Context context) {
        super(context);
        init();
    }

    public ChallengeRowDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeRowDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_challenge_row_details, this);
        ButterKnife.bind(this);
    }

    public void setData(Challenge challenge) {
        // The goal computes the percent; with the bar's maximum at 100, the bar fills by the same
        // percent the text shows.
        int percent = challenge.getGoal().getProgressPercent(challenge.getGoalCompletedAmount());

        progressBar.setMax(100);
        progressBar.setProgress(percent);

        tvGoalPercent.setText(percent + "%");
        tvEarnedNumber.setText(U.getFormattedCount(Long.valueOf(challenge.getGoalCompletedAmount().intValue())));
        tvEarnedText.setText(challenge.getGoal().getAmountType(getContext()) + " " + getContext().getString(R.string.earned));
        // The view count is the sum of challenge viewers and video viewers: 120 and 30 give 150.
        tvViewsNumber.setText(U.getFormattedCount(Long.valueOf(challenge.getViewers().intValue() + challenge.getViewersVideo().intValue())));
        tvVideoNumber.setText(U.getFormattedCount(Long.valueOf(challenge.getNumberOfVideos().intValue())));

        String dayName = MyTimeAgoForFutureDays.getDayNameInFutureOrDate(challenge.getDeadline(), true);
        // A non-empty day name is shown under the ends label, in the primary color.
        if (!dayName.equals("")) {
            tvDeadlineText.setText(dayName);
            tvDeadlineToGo.setText(R.string.ends);
            tvDeadlineToGo.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            // Whole days left, truncated toward zero, plus one. With 36 hours left, 1 becomes 2.
            // With a deadline 30 hours past, -1 becomes 0, which counts as expired.
            int daysLeft = (int) ((challenge.getDeadline().getTime() - System.currentTimeMillis()) / 1000 / 3600 / 24);
            daysLeft++;
            tvDeadlineToGo.setTextColor(ContextCompat.getColor(getContext(), R.color.darkTextColor));
            // A count of zero or less clears the number and shows the expired text.
            if (daysLeft > 0) {
                tvDeadlineToGo.setText("" + daysLeft);
                tvDeadlineText.setText(R.string.days_to_go);
            } else {
                tvDeadlineToGo.setText("");
                tvDeadlineText.setText(R.string.challenge_expired);
            }
        }
    }
}
