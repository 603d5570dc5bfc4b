/*
 * Keeps a ViewPager2 in step with the tabs and restyles their labels. Selecting a tab scrolls the
 * pager to that tab's position with animation and enlarges its label. Unselecting restores the
 * normal style, and reselecting applies the large style again.
 */
package com.huawei.holosens.ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

public class DeviceTabOnSelectedListener implements TabLayout.OnTabSelectedListener {
    public ViewPager2 viewPager;

    public DeviceTabOnSelectedListener(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    public final void setTabTextAppearance(TabLayout.Tab tab, int textAppearance) {
        View customView = tab.getCustomView();
        // Tabs with no custom view, or with a custom view that is not a TextView, keep their
        // current look.
        if (customView instanceof TextView) {
            ((TextView) customView).setTextAppearance(textAppearance);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        setTabTextAppearance(tab, R.style.DeviceTabLayoutTextLarge);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition(), true);
        setTabTextAppearance(tab, R.style.DeviceTabLayoutTextLarge);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTextAppearance(tab, R.style.DeviceTabLayoutTextNormal);
    }
}
