/*
 * An icon-and-caption view placed on a circle inside a RelativeLayout. After init binds the icon
 * and text, callers set the caption with setText and load the icon from a URL with Glide.
 * setToAngle computes a point on the circle for an angle, sets margins and alignment rules to move
 * the view there, orders or shifts the icon and caption by side, and fades the view in. The params
 * it builds are RelativeLayout ones, which take effect when the parent is a RelativeLayout.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.U;

public class TabIconView extends LinearLayout {
    @BindView(R.id.tabIcon)
    ImageView imageView;

    @BindView(R.id.tabText)
    TextView text;

    public TabIconView(Context context) {
        super(context);
        init();
    }

    public TabIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.tab_icon_view, this);
        ButterKnife.bind(this);
    }

    public void setText(String s) {
        text.setText(s);
    }

    /**
     * Glide ties the request to this view's Context and loads asynchronously, so the icon appears
     * after this call returns.
     */
    public void setIconUrl(String iconUrl) {
        Glide.with(getContext()).load(iconUrl).into(imageView);
    }

    /**
     * The offsets run from 0 to 2R, so center_x and center_y act as the top-left corner of the
     * circle's bounding square. angle is in degrees, clockwise from the top: 0 is top, 90 is right
     * and 180 is bottom.
     */
    public void setToAngle(int center_x, int center_y, float R, int angle) {
        float angleRad = (float) (angle * Math.PI / 180);
        // Example with R=100: angle 90 gives offsetX 200 and offsetY 100, and angle 0 gives 100 and 0.
        double offsetX = R + Math.sin(angleRad) * R;
        double offsetY = R + Math.sin(angleRad - Math.PI / 2) * R;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (center_x + offsetX), (int) (center_y + offsetY), 0, 0);
        // dx is 32, and dx/2 is 16 by integer division. Both go through U.dpToPx before use.
        int dx = 32;

        // The right margin center_x + 2R - offsetX is measured from the square's right side. For
        // example, R=100 and angle 270 give offsetX 0 and a right margin of center_x + 200.
        if (angle > 180) {
            // offsetX is the horizontal offset and offsetY the vertical one; the right half is anchored to the parent's right edge
            params.setMargins(0, (int) (center_y + offsetY - U.dpToPx(getContext(), dx/2) - Math.cos(angleRad) * U.dpToPx(getContext(),dx/2)), (int) (center_x + 2 * R - offsetX), 0);
            // With ALIGN_PARENT_RIGHT the right margin counts from the parent's right edge, so the
            // view's right side sits at the computed point.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else {
            // Raises the view by 16dp·(1+cos angleRad): 32dp at 0°, 16dp at 90° and 0 at 180°.
            params.setMargins((int) (center_x + offsetX), (int) (center_y + offsetY - U.dpToPx(getContext(), dx/2) - Math.cos(angleRad) * U.dpToPx(getContext(),dx/2)), 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // Top alignment makes the top margin an absolute y from the parent's top in both branches.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Replaces any params from XML or from an earlier call.
        setLayoutParams(params);

        // Assumes the inflated root child is a LinearLayout with at least two children. Each call
        // in this branch reverses their order again, so two calls restore the original order.
        if (angle <= 180) {
            // swap icon and text so the text is on the outer side
            LinearLayout v = (LinearLayout) getChildAt(0);
            View first = v.getChildAt(0);
            View second = v.getChildAt(1);

            // Both children are removed before being re-added, because a View with a parent cannot
            // be added again.
            v.removeAllViews();

            v.addView(second);
            v.addView(first);
        } else {
            // The margins are adjusted relative to their current values, so every call in this
            // branch adds another dx to the caption's right margin and takes another dx from the
            // icon's left margin.
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) text.getLayoutParams();
            textParams.rightMargin += U.dpToPx(getContext(),dx);
            text.requestLayout();

            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            iconParams.leftMargin -= U.dpToPx(getContext(),dx);
            imageView.requestLayout();

            text.setGravity(Gravity.RIGHT);
        }

        // A fixed 10sp size overrides the text size from the layout.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The view starts fully transparent. The fade to alpha 1 starts after 1000 ms and lasts
        // 500 ms, so the view is fully shown 1.5 s after the call.
        setAlpha(0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animate().alpha(1).setDuration(500);
            }
        }, 1000);
    }
}
