/*
 * Shows one key and value pair in an inflated row layout. Only the constructor that takes a key
 * and a value fills in the texts; the others leave whatever the layout holds.
 */
package com.brimetra.shareforhelp.presentation.me.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;

public class FurtherRowView extends LinearLayout {

    public FurtherRowView(Context context, String key, String value) {
        super(context);
        init();
        TextView tvKey = findViewById(R.id.key);
        // The colon is added here, so the key "Age" is shown as "Age:" next to its value.
        tvKey.setText(key+":");
        TextView tvValue = findViewById(R.id.value);
        tvValue.setText(value);
    }

    public FurtherRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FurtherRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_further_row, this);
    }


}
