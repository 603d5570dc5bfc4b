/*
 * Gives each TabLayout tab a custom view built from the discovery item layout, labelled with the
 * title at the tab's position. The titles and context fields must be set before the mediator
 * configures the tabs.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;

class TaskTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {



    public String[] titles;
    public Context context;

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        View view = createTabView(position);
        tab.setCustomView(view);
    }

    @SuppressLint("InflateParams")
    public final View createTabView(int position) {
        // The layout is inflated with no parent, which the SuppressLint annotation covers. The tab
        // takes the view through setCustomView.
        View view = LayoutInflater.from(context).inflate(R.layout.discovery_item_view, null);
        TextView textView = view.findViewById(R.id.textview);
        // A position with no title gets an empty label, which is the fallback passed in.
        textView.setText(ArrayUtil.getOrDefault(titles, position, ""));
        return view;
    }
}
