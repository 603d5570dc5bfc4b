/*
 * Keeps a ViewPager2 in step with a TabLayout and restyles tab text as the selection changes.
 * Selecting a tab scrolls the pager to that tab's position with animation and gives its text the
 * large style; the tab losing selection gets the normal style, and reselecting applies the
 * reselected style again.
 */
package com.huawei.holosens.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

public class CommonTabOnSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ViewPager2 viewPager;

    public int selectedTextStyle = R.style.DeviceTabLayoutTextLarge; // 选中后为大字体

    public int unselectedTextStyle = R.style.DeviceTabLayoutTextNormal; // 非选中状态为正常字体

    public int reselectedTextStyle = R.style.DeviceTabLayoutTextLarge; // 再次选中后为大字体

    public CommonTabOnSelectedListener(ViewPager2 vp) {
        this.viewPager = vp;
    }


    /**
     * Only tabs whose custom view is a TextView are restyled; tabs with no custom view, or with
     * another view type, are left as they are.
     */
    public final void applyTabTextStyle(TabLayout.Tab tab, int style) {
        View view = tab.getCustomView();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextAppearance(style);
        }
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        applyTabTextStyle(tab, reselectedTextStyle);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition(), true);
        applyTabTextStyle(tab, selectedTextStyle);
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        applyTabTextStyle(tab, unselectedTextStyle);
    }
}
