/*
 * A plain dialog, built in code without a layout file, that stacks a horizontal bar over a percent
 * label and updates both from one call.
 */
package com.huawei.holosens.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download progress of an app update: a bar and its percent.
 */
public class ProgressDialog extends Dialog {
    private final ProgressBar progressBar;

    private final TextView percentView;

    public ProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This is 24 dp in pixels, for example 72 at density 3.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100 the progress value is itself the percent, so updateProgress
        // expects values from 0 to 100.
        progressBar.setMax(100);
        percentView = new TextView(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(percentView);
        setContentView(layout);
        // The label shows "0%" from the start, so it is never empty before the first update.
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }
}
