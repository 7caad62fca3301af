/*
 * A compound row that inflates its layout into itself, binds a label and two info TextViews, and
 * fills them through setInfo. The second info line shows only when its text is not null.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;

public class LabelStaticView extends LinearLayout {

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.info2)
    TextView info2;

    public LabelStaticView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelStaticView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the row from code. init must run before setInfo, because the TextView fields stay
     * null until the layout is inflated and bound.
     */
    public LabelStaticView(Context context, String label, String info, String info2){
        super(context);
        init();
        setInfo(label,info,info2);
    }

    private void init() {
        inflate(getContext(), R.layout.label_static_view, this);
        ButterKnife.bind(this);
    }

    public void setInfo(String label, String info, String info2){
        this.label.setText(label);
        this.info.setText(info);
        // A null info2 collapses the line with GONE so it takes no space. Any non-null value, even
        // an empty one, makes it visible again, which matters when a row is filled a second time.
        if (info2 == null)
            this.info2.setVisibility(GONE);
        else {
            this.info2.setVisibility(VISIBLE);
            this.info2.setText(info2);
        }
    }
}
