/*
 * Shows four counts, likes and favourites each for videos and challenges, in a layout inflated
 * into this LinearLayout. Every constructor inflates and binds the TextViews, so setData can run
 * as soon as the view exists.
 */
package com.brimetra.shareforhelp.presentation.me.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;

public class FavLikeView extends LinearLayout {

    @BindView(R.id.tvFavNumberVideo)
    TextView tvFavNumberVideo;
    @BindView(R.id.tvFavNumberChallenge)
    TextView tvFavNumberChallenge;
    @BindView(R.id.tvLikeNumberVideo)
    TextView tvLikeNumberVideo;
    @BindView(R.id.tvLikeNumberChallenge)
    TextView tvLikeNumberChallenge;

    public FavLikeView(Context context) {
        super(context);
        init();
    }

    public FavLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_likefav, this);
        ButterKnife.bind(this);
    }

    /**
     * The argument order differs from the field order: values starting with c go to the challenge
     * views and values starting with v go to the video views. So setData(1, 2, 3, 4) shows
     * challenge likes 1, challenge favourites 2, video likes 3 and video favourites 4.
     */
    public void setData(int cLike, int cFav, int vLike, int vFav) {
        tvFavNumberChallenge.setText(cFav+"");
        tvFavNumberVideo.setText(vFav+"");
        tvLikeNumberChallenge.setText(cLike+"");
        tvLikeNumberVideo.setText(vLike+"");
    }
}
