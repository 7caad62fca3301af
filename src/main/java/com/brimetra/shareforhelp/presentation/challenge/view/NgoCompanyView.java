/*
 * Fills a compound view from a ChallengeFullWrapper. The owner's image goes into either a round or
 * a rectangular image view, and the supporter's image is placed the same way when a supporter
 * exists. Without a supporter, an owner-name row takes the supporter's place. All three
 * constructors inflate the layout and bind the fields through init, so setData and
 * setOnClickListeners rely on that binding having run. The challenge state is handed to an
 * embedded ChallengeStateView, which callers can also reach through its getter.
 */
package com.brimetra.shareforhelp.presentation.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.ChallengeStateView;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

/**
 * Show NGO and Company, with state button. Hide company and show the owner's name if there is no
 * supporter.
 */
public class NgoCompanyView extends LinearLayout {

    public NgoCompanyView(Context context) {
        super(context);
        init();
    }

    public NgoCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NgoCompanyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @BindView(R.id.ngoImage)
    ImageView ngoImage;

    @BindView(R.id.companyImage)
    ImageView companyImage;

    @BindView(R.id.challengeStateView)
    ChallengeStateView challengeStateView;

    @BindView(R.id.with)
    View with;

    @BindView(R.id.companyImageRect)
    ImageView companyImageRect;

    @BindView(R.id.ngoImageRect)
    ImageView ngoImageRect;

    @BindView(R.id.layoutOwnerName)
    View layoutOwnerName;

    @BindView(R.id.tvOwnerName)
    TextView tvOwnerName;

    /**
     * Inflates the layout into this view as its root, then binds. Binding must follow inflation,
     * because the annotated fields are looked up among the children just added.
     */
    private void init() {
        inflate(getContext(), R.layout.view_ngo_company, this);
        ButterKnife.bind(this);
    }


    public void setData(ChallengeFullWrapper challengeData) {

        // The owner's isCircularImage flag picks which image view is shown and receives the Glide
        // load, which runs asynchronously. The other view is set GONE, so only one owner image is
        // visible at a time. getOwner is dereferenced here and in the no-supporter branch, so the
        // owner must not be null.
        if(challengeData.getOwner().isCircularImage()) {
            ngoImage.setVisibility(VISIBLE);
            ngoImageRect.setVisibility(GONE);
            Glide.with(getContext())
                    .load(challengeData.getOwner().getImageUrl())
                    .into(ngoImage);
        } else {
            ngoImage.setVisibility(GONE);
            ngoImageRect.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .load(challengeData.getOwner().getImageUrl())
                    .into(ngoImageRect);
        }


        //assign supporter image IF present
        if (challengeData.getSupporter() != null) {
            // With a supporter, the 'with' view is shown and the owner-name row is hidden. The
            // shape check below then decides whether the round or the rectangular company view
            // stays visible.
            companyImage.setVisibility(VISIBLE);
            with.setVisibility(VISIBLE);
            layoutOwnerName.setVisibility(GONE);
            if(challengeData.getSupporter().isCircularImage()) {
                companyImage.setVisibility(VISIBLE);
                companyImageRect.setVisibility(GONE);
                Glide.with(getContext())
                        .load(challengeData.getSupporter().getImageUrl())
                        .into(companyImage);
            } else {
                companyImage.setVisibility(GONE);
                companyImageRect.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(challengeData.getSupporter().getImageUrl())
                        .into(companyImageRect);
            }
        } else {//if NO supporter, then use name of OWNER
            // Without a supporter, both company image views and the 'with' view are hidden, so
            // that side shows only the owner's name text.
            layoutOwnerName.setVisibility(VISIBLE);
            tvOwnerName.setText(challengeData.getOwner().getName());
            companyImage.setVisibility(GONE);
            companyImageRect.setVisibility(GONE);
            with.setVisibility(GONE);
        }

        //Also set challenge state
        challengeStateView.setState(challengeData);

    }


    /**
     * Each listener is set on both the round and the rectangular image view of its side.
     */
    public void setOnClickListeners(OnClickListener listenerNGO,
                                    OnClickListener listenerCompany) {
        ngoImage.setOnClickListener(listenerNGO);
        ngoImageRect.setOnClickListener(listenerNGO);
        companyImage.setOnClickListener(listenerCompany);
        companyImageRect.setOnClickListener(listenerCompany);
    }


    /**
     * Gives callers direct access to the embedded state view, beyond the setState call made in
     * setData.
     */
    public ChallengeStateView getChallengeStateView() {
        return challengeStateView;
    }


}
