package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal wheel of text labels. The selected label sits in the middle and is highlighted. The
 * user picks a label by tapping it, or by scrolling the strip: when the scroll stops, the label
 * nearest the middle is selected. Only picks made by the user reach the listener.
 */
public class MyWheelView extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onSelected(int position);
    }

    /**
     * How long the strip must stay still before the label in the middle is taken as picked.
     */
    private static final long SETTLE_DELAY_MS = 120;

    private LinearLayout itemHolder;
    private List<String> data = new ArrayList<>();
    private int selectedItem = 0;
    private OnItemSelectedListener listener;
    private boolean touching = false;
    /**
     * Set when the selection changed before the labels were laid out, so onLayout centres it.
     */
    private boolean centerPending = true;

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!touching) {
                int nearest = getNearestToCenter();
                if (nearest >= 0) {
                    pick(nearest);
                    smoothScrollTo(getCenteredScrollX(nearest), 0);
                }
            }
        }
    };

    public MyWheelView(Context context) {
        super(context);
        init();
    }

    public MyWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHolder = new LinearLayout(getContext());
        itemHolder.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemHolder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the labels. The current selection is kept when it is still in range, otherwise the
     * first label is selected. The listener is not called.
     */
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        itemHolder.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.data.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.view_my_wheel_item, itemHolder, false);
            item.setText(this.data.get(i));
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(position);
                    smoothScrollTo(getCenteredScrollX(position), 0);
                }
            });
            itemHolder.addView(item);
        }
        if (selectedItem < 0 || selectedItem >= this.data.size()) {
            selectedItem = 0;
        }
        showSelection();
    }

    /**
     * Selects a label without calling the listener. It may be called before setData; the position
     * is then applied when the labels arrive.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
        showSelection();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A user pick: the listener hears about it only when the position really changes.
     */
    private void pick(int position) {
        if (position == selectedItem) {
            return;
        }
        selectedItem = position;
        updateHighlight();
        if (listener != null) {
            listener.onSelected(position);
        }
    }

    private void showSelection() {
        updateHighlight();
        centerPending = true;
        requestLayout();
    }

    private void updateHighlight() {
        for (int i = 0; i < itemHolder.getChildCount(); i++) {
            itemHolder.getChildAt(i).setSelected(i == selectedItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half a width of room on each side lets the first and the last label reach the middle.
        // It is set before the strip is measured, so the strip's width already includes it.
        int half = MeasureSpec.getSize(widthMeasureSpec) / 2;
        if (itemHolder.getPaddingLeft() != half || itemHolder.getPaddingRight() != half) {
            itemHolder.setPadding(half, 0, half, 0);
            centerPending = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centerPending && getWidth() > 0 && selectedItem < itemHolder.getChildCount()) {
            int target = getCenteredScrollX(selectedItem);
            scrollTo(target, 0);
            // Before the side padding is laid out the strip may be too short to reach the target;
            // the next layout pass tries again.
            centerPending = getScrollX() != target;
        }
    }

    private int getCenteredScrollX(int position) {
        View child = itemHolder.getChildAt(position);
        if (child == null) {
            return getScrollX();
        }
        return child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
    }

    private int getNearestToCenter() {
        int center = getScrollX() + getWidth() / 2;
        int nearest = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < itemHolder.getChildCount(); i++) {
            View child = itemHolder.getChildAt(i);
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onTouchEvent(ev);
    }

    private void trackTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                removeCallbacks(settleRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A drag without a fling produces no further scroll changes, so settle from here
                // as well.
                removeCallbacks(settleRunnable);
                postDelayed(settleRunnable, SETTLE_DELAY_MS);
                break;
        }
    }

    /**
     * Every scroll step, including a fling's, pushes the settle check back, so it runs once the
     * strip has stopped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!touching) {
            removeCallbacks(settleRunnable);
            postDelayed(settleRunnable, SETTLE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleRunnable);
        super.onDetachedFromWindow();
    }
}
