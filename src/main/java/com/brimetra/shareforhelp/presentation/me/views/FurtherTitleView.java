package com.brimetra.shareforhelp.presentation.me.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;

/**
 * Section title above a group of FurtherRowView rows on the profile screen, inflated from
 * view_further_title.
 */
public class FurtherTitleView extends LinearLayout {

    public FurtherTitleView(Context context, String title) {
        super(context);
        inflate(getContext(), R.layout.view_further_title, this);
        TextView tvTitle = findViewById(R.id.furtherTitle);
        tvTitle.setText(title);
    }
}
