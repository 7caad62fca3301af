package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon of a menu entry (bottom menu and action row). It holds an active and an inactive drawable
 * and shows the one that matches its current state.
 */
public class MenuItem extends ImageView {

    private int activeRes = 0;
    private int inactiveRes = 0;
    private boolean active = false;

    public MenuItem(Context context) {
        super(context);
    }

    public MenuItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the two drawables and shows the one for the current state at once.
     */
    public void setImageIds(@DrawableRes int activeRes, @DrawableRes int inactiveRes) {
        this.activeRes = activeRes;
        this.inactiveRes = inactiveRes;
        showStateImage();
    }

    public void setActiveState(boolean active) {
        this.active = active;
        showStateImage();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Before setImageIds there is no drawable pair yet, so the image given in XML stays.
     */
    private void showStateImage() {
        int res = active ? activeRes : inactiveRes;
        if (res != 0) {
            setImageResource(res);
        }
    }
}
