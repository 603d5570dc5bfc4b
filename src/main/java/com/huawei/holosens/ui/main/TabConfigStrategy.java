/*
 * Supplies TabLayoutMediator with the look of each main tab: for each position it inflates a
 * custom tab view, gives it a selected/normal icon pair and sets the title from the "tab" string
 * array. The views for the message tab (position 1) and the "my" tab (position 4) keep their
 * unread badge layouts in fields, so setMessageUnreadVisible and getMyUnreadLayout only work after
 * those tabs are configured.
 */
package com.huawei.holosens.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.DrawerIcon;

/**
 * 类的介绍：tab配置策略
 */
public class TabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
  public final Context context;
  public final String[] tabTitles;

  //消息角标
  public FrameLayout messageUnreadLayout;

  //我的角标
  public FrameLayout myUnreadLayout;
  /**
   * One row per tab position: column 0 is the selected icon and column 1 the normal one, so only
   * positions 0 to 4 are valid.
   */
  public int[][] tabIcons = {{R.drawable.bg_home_tab, R.mipmap.ic_tab_home_normal},
      {R.mipmap.icon_24px_tabbar_icon_msg_selected, R.mipmap.icon_24px_tabbar_icon_msg_normal},
      {R.mipmap.ic_tab_application_selected, R.mipmap.ic_tab_application_normal},
      {R.mipmap.ic_tab_discover_selected, R.mipmap.ic_tab_discover_normal},
      {R.mipmap.ic_tab_my_selected, R.mipmap.ic_tab_my_normal}};

  public TabConfigStrategy(Context context) {
    this.context = context;
    tabTitles = context.getResources().getStringArray(R.array.tab);
  }

  public FrameLayout getMyUnreadLayout() {
    return myUnreadLayout;
  }

  public StateListDrawable createTabIcon(int position) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    // The home tab's selected state uses the plain drawable; every other state is drawn as its
    // icon, over the room for a title: the title is the tab's text, shown by the tab's label.
    if (position == 0) {
      stateListDrawable.addState(new int[] {android.R.attr.state_selected},
          context.getDrawable(tabIcons[position][0]));
    } else {
      stateListDrawable.addState(new int[] {android.R.attr.state_selected},
          DrawerIcon.create(context, "", tabIcons[position][0], true));
    }
    // The empty state set matches any state, and StateListDrawable uses the first matching entry,
    // so this entry must be added after the selected one to act as the fallback.
    stateListDrawable.addState(new int[] {},
        DrawerIcon.create(context, "", tabIcons[position][1], false));
    return stateListDrawable;
  }

  @SuppressLint("InflateParams")
  public View createTabView(int position) {
    View tabView = LayoutInflater.from(context).inflate(R.layout.item_tab_view, null);
    ImageView imageView = tabView.findViewById(R.id.imageview);
    imageView.setImageDrawable(createTabIcon(position));
    if (position == 1) {
      messageUnreadLayout = tabView.findViewById(R.id.unread_layout);
    }
    if (position == 4) {
      myUnreadLayout = tabView.findViewById(R.id.unread_layout);
    }
    return tabView;
  }

  /**
   * Throws NullPointerException if called before tab 1 was configured, since the field is set only
   * in createTabView.
   */
  public void setMessageUnreadVisible(boolean visibleStatus) {
    messageUnreadLayout.setVisibility(visibleStatus ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    tab.setCustomView(createTabView(position));
    tab.setText(tabTitles[position]);
  }
}
