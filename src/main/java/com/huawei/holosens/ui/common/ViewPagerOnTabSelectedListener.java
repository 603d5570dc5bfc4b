/*
 * Connects a TabLayout to a ViewPager2 and to caller callbacks. Selecting a tab reports its
 * position, jumps the pager there and enlarges the tab text. Unselecting restores the normal
 * style, and reselecting applies the large style again. Every callback receives the tab position.
 */
package com.huawei.holosens.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

import rx.functions.Action1;

import timber.log.Timber;

public class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
  public final ViewPager2 viewPager;
  public final Action1<Integer> onReselectedCallback;
  public final Action1<Integer> onUnselectedCallback;
  public final Action1<Integer> onSelectedCallback;

  public ViewPagerOnTabSelectedListener(ViewPager2 viewPager, Action1<Integer> onSelectedCallback,
      Action1<Integer> onReselectedCallback, Action1<Integer> onUnselectedCallback) {
    this.viewPager = viewPager;
    this.onSelectedCallback = onSelectedCallback;
    this.onReselectedCallback = onReselectedCallback;
    this.onUnselectedCallback = onUnselectedCallback;
  }

  /**
   * Only tabs whose custom view is a TextView are restyled; other tabs keep their look.
   */
  public final void setTabTextStyle(TabLayout.Tab tab, int styleId) {
    View customView = tab.getCustomView();
    if (customView instanceof TextView) {
      TextView textView = (TextView) customView;
      textView.setTextAppearance(styleId);
    }
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    Timber.d("onTabReselected %s", tab.getPosition());
    // 当手动单击已选中的 Tab 时，onTabSelected 不会触发，此处也设置一下
    setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextLarge);
    onReselectedCallback.call(tab.getPosition());
  }

  @Override
  public void onTabSelected(@NonNull TabLayout.Tab tab) {
    Timber.d("onTabSelected %s", tab.getPosition());
    // The selected callback runs before setCurrentItem, so at that moment the pager still shows
    // the previous page.
    onSelectedCallback.call(tab.getPosition());
    // false switches pages at once, without smooth scrolling.
    viewPager.setCurrentItem(tab.getPosition(), false);
    setTabTextStyle(tab, R.style.DiscoveryTabLayoutTextLarge);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    Timber.d("onTabUnselected %s", tab.getPosition());
    setTabTextStyle(tab, R.style.DeviceTabLayoutTextNormal);
    // The text style is reset before the callback learns the position.
    onUnselectedCallback.call(tab.getPosition());
  }
}
