/*
 * A custom toolbar view that inflates its own layout, binds its children with ButterKnife and
 * switches between four display modes. Callers pick a mode with setMode. setMode first resets the
 * toggled children through hideAllView, then reveals only the pieces that mode needs. Back-button
 * taps go to the single listener set by setOnItemClickListener. The profile edit and settings
 * buttons get their own listeners through setProfile. The two help images are returned directly so
 * callers can configure them.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.Config;
import com.brimetra.shareforhelp.R;

public class ActionBar extends LinearLayout {

    public enum Mode {
        INVISIBLE, BACK, TITLE, LOGO
    }

    @BindView(R.id.actionBarLogo)
    View actionBarLogo;

    @BindView(R.id.actionBarContainer)
    View container;

    @BindView(R.id.actionBarTitle)
    TextView actionBarTitle;

    @BindView(R.id.backButton)
    View backButton;

    @BindView(R.id.buttonProfile)
    View buttonsProfile;

    @BindView(R.id.s4hlogo)
    View s4hLogo;

    @BindView(R.id.ivHelpLeft)
    ImageView ivHelpLeft;

    @BindView(R.id.ivHelpRight)
    ImageView ivHelpRight;

    /**
     * Receives back-button clicks. It stays null until setOnItemClickListener is called, and until
     * then clicks are dropped.
     */
    private View.OnClickListener listener;

    public ActionBar(Context context) {
        super(context);
        init();
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here. The layout is inflated before ButterKnife binds because binding
     * needs those child views to exist.
     */
    private void init() {
        inflate(getContext(), R.layout.action_bar_menu, this);
        ButterKnife.bind(this);
        actionBarTitle.setTypeface(Config.wsMedium);
    }

    public void setBottomLineVisibility(int visibility) {

    }

    /**
     * Resolves the resource id to text and delegates. A null id passes a null title, which leaves
     * the current title text untouched.
     */
    public void setMode(Mode mode, @Nullable Integer titleResId) {
        String title = null;
        if (titleResId != null) {
            title = getResources().getString(titleResId);
        }
        setMode(mode, title);
    }

    public void setMode(Mode mode, @Nullable String title) {
        if (title != null) {
            actionBarTitle.setText(title);
        }
        // Resetting first makes each mode independent of the previous one. It also re-hides the
        // profile buttons, so setProfile must be called after setMode to keep them shown.
        hideAllView();
        switch (mode) {
            case INVISIBLE:
                setVisibility(View.GONE);
                break;
            case BACK:
                container.setVisibility(VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                // With a null title the back button shows alone. TITLE mode below instead shows
                // whatever text the title already holds, for example "Home" left by an earlier
                // setMode(BACK, "Home").
                if (title != null) {
                    actionBarTitle.setVisibility(View.VISIBLE);
                }
                break;
            case TITLE:
                container.setVisibility(VISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                break;
            case LOGO:
                container.setVisibility(VISIBLE);
                actionBarLogo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Makes the bar itself visible again, undoing INVISIBLE mode, and hides the back button, logo,
     * title and profile buttons. The container and s4hLogo keep their current visibility.
     */
    private void hideAllView() {
        setVisibility(View.VISIBLE);
        backButton.setVisibility(GONE);
        actionBarLogo.setVisibility(View.GONE);
        actionBarTitle.setVisibility(GONE);
        buttonsProfile.setVisibility(GONE);
    }

    @OnClick(R.id.backButton)
    public void onMenuItemClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setProfile(OnClickListener settingsListener, OnClickListener editListener) {
        buttonsProfile.setVisibility(View.VISIBLE);
        findViewById(R.id.ivBarEdit).setOnClickListener(editListener);
        findViewById(R.id.ivBarSettings).setOnClickListener(settingsListener);
    }

    public void setS4hLogoVisible(boolean visible) {
        s4hLogo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getIvHelpLeft() {
        return ivHelpLeft;
    }

    public ImageView getIvHelpRight() {
        return ivHelpRight;
    }
}
