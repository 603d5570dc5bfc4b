package com.huawei.holosens.ui.home;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

/**
 * Styles the group tabs built by GroupTabConfigStrategy: the selected tab's title is large, the
 * others normal. The pager follows the tabs through TabLayoutMediator.
 */
public class OnGroupTabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final void applyTabTextStyle(TabLayout.Tab tab, int style) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView title = view.findViewById(R.id.msg_tab_item);
        if (title != null) {
            title.setTextAppearance(style);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        applyTabTextStyle(tab, R.style.DeviceTabLayoutTextLarge);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        applyTabTextStyle(tab, R.style.DeviceTabLayoutTextNormal);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        applyTabTextStyle(tab, R.style.DeviceTabLayoutTextLarge);
    }
}
