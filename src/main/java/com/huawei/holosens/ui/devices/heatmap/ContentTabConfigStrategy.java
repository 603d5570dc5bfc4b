/*
 * Gives each date tab of the heat map pager a centred TextView title. Positions 0 to 3 map to day,
 * week, this month and this year, and any other position gets an empty title. Every view starts in
 * the normal tab text style.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;

/**
 * Titles the date tabs (day, week, month, year) with a text view, which the pages restyle when a
 * tab is picked.
 */
public class ContentTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    private static final int[] TITLES = {
        R.string.time_range_day, R.string.time_range_week, R.string.this_month, R.string.this_year
    };

    private final Context context;

    public ContentTabConfigStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // A position past the titles, e.g. 4, gets "" instead of an
        // ArrayIndexOutOfBoundsException.
        textView.setText(position < TITLES.length ? context.getString(TITLES[position]) : "");
        // The setTextAppearance(int) overload needs API level 23 or later.
        textView.setTextAppearance(R.style.HeatMapDateTabTextNormal);
        tab.setCustomView(textView);
    }
}
