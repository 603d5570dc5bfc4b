/*
 * Keeps a ViewPager2 in step with tab taps and switches each tab's text appearance by selection
 * state. A selected tab gets the large style, or the medium one when its layout holds a single
 * tab. A deselected tab reverts to normal.
 */
package com.huawei.holosens.ui.discovery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

public class DiscoveryPagerSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ViewPager2 viewPager;

    public DiscoveryPagerSelectedListener(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Only a custom view that is a TextView is restyled; a tab with no custom view, or with
     * another view type, is left unchanged.
     */
    public final void setTabTextStyle(TabLayout.Tab tab, @StyleRes int style) {
        View customView = tab.getCustomView();
        if (customView instanceof TextView) {
            ((TextView) customView).setTextAppearance(style);
        }
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        // Passing true animates the scroll to the tapped page.
        viewPager.setCurrentItem(tab.getPosition(), true);
        TabLayout parent = tab.parent;
        // A tab with no parent is treated like one in a multi-tab layout and gets the large style.
        if (parent != null && parent.getTabCount() == 1) {
            setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextMedium);
        } else {
            setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextLarge);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextNormal);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselection reapplies the same style as onTabSelected but does not move the pager.
        TabLayout parent = tab.parent;
        if (parent != null && parent.getTabCount() == 1) {
            setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextMedium);
        } else {
            setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextLarge);
        }
    }
}
