/*
 * Builds the custom view for each tab when a TabLayoutMediator asks for it. It inflates a fresh
 * layout per tab and sets the text from a title array read once in the constructor. When the
 * discovery-tabs switch is off, every tab gets one fixed title instead.
 */
package com.huawei.holosens.ui.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

class DiscoveryTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final String[] tabTitles;
    public Context context;

    public DiscoveryTabConfigStrategy(Context context) {
        this.context = context;
        tabTitles = context.getResources().getStringArray(R.array.discovery_tab);
    }

    @SuppressLint("InflateParams")
    public final View createTabView(int position) {
        // Inflated with no parent; setCustomView attaches the view to the tab afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.discovery_item_view, null);
        TextView textView = view.findViewById(R.id.textview);
        if (AppUtils.isDiscoveryTabsEnabled()) {
            // The position indexes the title array, and an empty string is the fallback passed to
            // getOrDefault.
            textView.setText(ArrayUtil.getOrDefault(tabTitles, position, ""));
        } else {
            textView.setText(R.string.tab_title_discovery);
        }
        return view;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabView(position));
    }
}
