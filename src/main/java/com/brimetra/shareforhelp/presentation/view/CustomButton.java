/*
 * Builds a labelled button row: each constructor passes its attributes to init, which inflates the
 * layout into this view, binds the label through ButterKnife and then copies android:text onto it.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;

/**
 * A button-looking row with one label, inflated from view_custom_button. Its first label comes
 * from the android:text attribute in XML, and setText replaces it.
 */
public class CustomButton extends LinearLayout {

    @BindView(R.id.textView)
    TextView text;

    public CustomButton(Context context) {
        super(context);
        // Buttons created in code have no attributes, so the label stays as inflated until setText
        // is called.
        init(null);
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        inflate(getContext(), R.layout.view_custom_button, this);
        // Must follow the inflation, because binding looks up R.id.textView among the children
        // that inflation just added.
        ButterKnife.bind(this);

        if (attrs != null) {
            // Only android:text is requested, so index 0 in the TypedArray refers to it.
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            try {
                CharSequence label = a.getText(0);
                // A missing attribute gives null, which keeps the layout's own text.
                if (label != null) {
                    text.setText(label);
                }
            } finally {
                // Recycling in finally releases the TypedArray even if setText throws.
                a.recycle();
            }
        }
    }

    public void setText(@StringRes int resId) {
        text.setText(resId);
    }
}
