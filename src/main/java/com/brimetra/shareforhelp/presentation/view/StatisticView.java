package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;

/**
 * One statistic block of the profile screen: a name, a description, a progress bar and a
 * "value / total" rate text, inflated from view_statistic.
 */
public class StatisticView extends LinearLayout {

    private TextView tvName;
    private TextView tvDescription;
    private ProgressBar progressBar;
    private TextView tvRate;

    public StatisticView(Context context) {
        super(context);
        init();
    }

    public StatisticView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatisticView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_statistic, this);
        tvName = findViewById(R.id.statName);
        tvDescription = findViewById(R.id.statDescription);
        progressBar = findViewById(R.id.statProgress);
        tvRate = findViewById(R.id.statRate);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    /**
     * The bar is filled value/max. A max of 0 or less shows an empty bar.
     */
    public void setProgress(int max, int value) {
        if (max <= 0) {
            progressBar.setMax(1);
            progressBar.setProgress(0);
        } else {
            progressBar.setMax(max);
            progressBar.setProgress(Math.max(0, Math.min(value, max)));
        }
    }

    /**
     * Shows the rate as "value / total", e.g. "37 / 40".
     */
    public void setRate(int total, int value) {
        tvRate.setText(value + " / " + total);
    }
}
