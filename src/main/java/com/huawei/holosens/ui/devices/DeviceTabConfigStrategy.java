/*
 * Builds the custom tab views for a TabLayout that TabLayoutMediator links to a pager. The
 * constructor resolves the three localized titles once. For each position the mediator configures,
 * onConfigureTab inflates a TextView from device_tab_item, sets that position's title and installs
 * it as the tab's custom view.
 */
package com.huawei.holosens.ui.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;

public class DeviceTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public Context context;
    public String[] tabTitles;

    /**
     * The tabs of the device page, in DeviceFragmentAdapter's order: video channels, devices and
     * the device organization.
     */
    public DeviceTabConfigStrategy(Context context) {
        this.context = context;
        this.tabTitles = new String[] {
            context.getString(R.string.channel), context.getString(R.string.device_list),
            context.getString(R.string.device_org_name)
        };
    }

    public final View createTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent, so the root's XML layout attributes are not
        // applied; the next lines set WRAP_CONTENT params explicitly instead.
        TextView tabTitle = (TextView) inflater.inflate(R.layout.device_tab_item, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The lookup is given an empty string as its default, used as the label for positions that
        // have no title.
        tabTitle.setText(ArrayUtil.getOrDefault(tabTitles, position, ""));
        tabTitle.setLayoutParams(lp);
        return tabTitle;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        View customView = createTabView(position);
        tab.setCustomView(customView);
    }
}
