package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;

/**
 * Custom view of one TabLayout tab: an icon loaded from a URL above the tab's name. Tabs without
 * an icon hide the image.
 */
public class TabIconViewMain extends LinearLayout {
    @BindView(R.id.tabIcon)
    ImageView imageView;

    @BindView(R.id.tabText)
    TextView text;

    public TabIconViewMain(Context context) {
        super(context);
        init();
    }

    public TabIconViewMain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabIconViewMain(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_tab_icon_main, this);
        ButterKnife.bind(this);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void setIconUrl(String iconUrl) {
        Glide.with(getContext()).load(iconUrl).into(imageView);
    }

    /**
     * GONE, so the name alone fills the tab.
     */
    public void hideImageView() {
        imageView.setVisibility(GONE);
    }
}
