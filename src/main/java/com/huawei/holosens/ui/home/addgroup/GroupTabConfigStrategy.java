/*
 * Supplies TabLayoutMediator with custom tab views. Each tab inflates message_tab_item and shows
 * the title at its position, or an empty string when titles has no entry there. context and titles
 * must be set before the mediator configures any tab.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

/**
 * TabLayout configuration policy.
 */
public class GroupTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public Context context;

    public List<String> titles;

    /**
     * Method to create tab view
     */
    public final View createTabView(int index) {
        // Inflated without a parent, because the tab adopts it as its custom view.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.message_tab_item,
                null);
        TextView tabItem = layout.findViewById(R.id.msg_tab_item);
        tabItem.setText(ArrayUtil.getListOrDefault(titles, index, ""));
        return layout;
    }

    /**
     * Tab configuration
     *
     * @param tab      Tab
     * @param position Tab position
     */
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Called once for each tab position, and builds a fresh view every time.
        tab.setCustomView(createTabView(position));
    }
}
