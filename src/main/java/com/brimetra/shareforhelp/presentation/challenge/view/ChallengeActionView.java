/*
 * Shows the current user's actions for one challenge. init inflates and binds the layout once and
 * records the button's default text size. setData then picks one of four looks from the challenge
 * and the user's own action record. Most branches set the button text and size again, so a view
 * shown again with other data doesn't keep the thanks-video look. setOnClickListeners attaches one
 * handler to the challenger's image and name and another to the button.
 */
package com.brimetra.shareforhelp.presentation.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeMyActionWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChallengeActionView extends LinearLayout {

    @BindView(R.id.ivChallengerImage)
    CircleImageView ivChallengerImage;
    @BindView(R.id.tvChallengerName)
    TextView tvChallengerName;
    @BindView(R.id.btnChallengeAction)
    Button btnChallengeAction;
    @BindView(R.id.layoutChallenger)
    View layoutChallenger;
    @BindView(R.id.layoutActions)
    View layoutActions;
    @BindView(R.id.tvDone)
    TextView tvDone;
    /**
     * The button's text size from the layout, in pixels. A reused view sets it back for join.
     */
    private float joinTextSize;

    public ChallengeActionView(Context context) {
        super(context);
        init();
    }

    public ChallengeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_challenge_action, this);
        ButterKnife.bind(this);
        // This is read before any setData call changes the size, so it is the size from the
        // layout.
        joinTextSize = btnChallengeAction.getTextSize();
    }

    public void setData(ChallengeFullWrapper challengeRowWrapper, Long currentUserId) {
        ChallengeMyActionWrapper challengeActionWrapper = challengeRowWrapper.getMe();
        // The owner look needs all of these: a known user id equal to the owner's id, an action
        // record, and the thanks-video flag. An owner without the flag falls through to the other
        // cases.
        boolean challengeOwner = currentUserId != null && currentUserId.equals(challengeRowWrapper.getOwner().getId()) &&
                challengeActionWrapper != null && challengeActionWrapper.isShouldUploadThanksVideo();
        if (challengeOwner) {
            layoutActions.setVisibility(VISIBLE);
            tvDone.setVisibility(GONE);
            layoutChallenger.setVisibility(INVISIBLE);
            btnChallengeAction.setText(R.string.upload_thanks_vid);
            btnChallengeAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.challengeThanksBtnTextSize));
        } else if (challengeActionWrapper == null) {
            layoutActions.setVisibility(VISIBLE);
            tvDone.setVisibility(GONE);
            layoutChallenger.setVisibility(INVISIBLE);
            btnChallengeAction.setText(R.string.join);
            btnChallengeAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, joinTextSize);
        } else if (challengeActionWrapper.getMyState().equals(ChallengeMyActionWrapper.State.COMPLETED)) {
            tvDone.setVisibility(VISIBLE);
            layoutActions.setVisibility(GONE);
        } else {
            layoutActions.setVisibility(VISIBLE);
            tvDone.setVisibility(GONE);
            btnChallengeAction.setText(R.string.join);
            btnChallengeAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, joinTextSize);

            // The challenger's image and name show only when the record names a challenger;
            // otherwise the area is hidden but keeps its space, so the layout doesn't shift.
            if (challengeActionWrapper.getChallenger() != null) {
                layoutChallenger.setVisibility(VISIBLE);
                Glide.with(getContext()).load(challengeActionWrapper.getChallenger().getImageUrl()).into(ivChallengerImage);
                tvChallengerName.setText(challengeActionWrapper.getChallenger().getName());
            } else {
                layoutChallenger.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * The image and name share the user listener, so tapping either one has the same effect.
     */
    public void setOnClickListeners(OnClickListener userListener, OnClickListener buttonListener) {
        ivChallengerImage.setOnClickListener(userListener);
        tvChallengerName.setOnClickListener(userListener);
        btnChallengeAction.setOnClickListener(buttonListener);
    }
}
