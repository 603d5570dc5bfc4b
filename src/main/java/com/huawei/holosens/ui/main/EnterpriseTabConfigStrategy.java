/*
 * Builds custom tab views for the five enterprise tabs. Each tab gets an inflated layout with a
 * state-list icon and a title from the tab_enterprise string array. The home icon and the unread
 * badges from tabs 0, 1 and 3 are kept in fields, together with the inherited badge fields, so
 * callers can show or hide them later.
 */
package com.huawei.holosens.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.DrawerIcon;

public class EnterpriseTabConfigStrategy extends TabConfigStrategy {
    public Context context2;
    public TextView unreadText;
    public ImageView homeIcon;
    public String[] titles;

    public EnterpriseTabConfigStrategy(Context context) {
        super(context);
        this.context2 = context;
        titles = context.getResources().getStringArray(R.array.tab_enterprise);
    }

    @Override
    public FrameLayout getMyUnreadLayout() {
        return myUnreadLayout;
    }

    /**
     * One row per tab position. Row 0 has three drawables (enabled, selected, normal); every other
     * row has two (selected, normal).
     */
    public int[][] iconResIds = new int[][] {
        {R.drawable.ic_enterprise_home_back_top, R.mipmap.ic_tab_smart_selected, R.mipmap.ic_tab_smart_normal},
        {R.mipmap.icon_24px_tabbar_icon_msg_selected, R.mipmap.icon_24px_tabbar_icon_msg_normal},
        {R.mipmap.ic_tab_application_selected, R.mipmap.ic_tab_application_normal},
        {R.mipmap.ic_tab_discover_selected, R.mipmap.ic_tab_discover_normal},
        {R.mipmap.ic_tab_my_selected, R.mipmap.ic_tab_my_normal}
    };

    @Override
    public StateListDrawable createTabIcon(int position) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, in the order added. While tab 0
        // is enabled, its first drawable therefore wins over the selected and normal ones.
        if (position == 0) {
            stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, context2.getDrawable(iconResIds[position][0]));
            stateListDrawable.addState(new int[] {android.R.attr.state_selected}, DrawerIcon.create(context2, "", iconResIds[position][1], true));
            stateListDrawable.addState(new int[0], DrawerIcon.create(context2, "", iconResIds[position][2], false));
        } else {
            stateListDrawable.addState(new int[] {android.R.attr.state_selected}, DrawerIcon.create(context2, "", iconResIds[position][0], true));
            stateListDrawable.addState(new int[0], DrawerIcon.create(context2, "", iconResIds[position][1], false));
        }
        return stateListDrawable;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createTabView(int position) {
        View view = LayoutInflater.from(context2).inflate(R.layout.item_tab_view_enterprise, null);
        ImageView imageView = view.findViewById(R.id.imageview);
        imageView.setImageDrawable(createTabIcon(position));

        // These references are overwritten each time a view is created for the same position.
        if(position == 0){
            homeIcon = imageView;
        }
        if (position == 1) {
            messageUnreadLayout = view.findViewById(R.id.unread_layout);
            unreadText = view.findViewById(R.id.tv_unread);
        }
        if(position == 3){
            myUnreadLayout = view.findViewById(R.id.unread_layout);
        }

        return view;
    }


    /**
     * Needs the tab 1 view to exist first; before that, messageUnreadLayout is null.
     */
    @Override
    public void setMessageUnreadVisible(boolean visible) {
        messageUnreadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getHomeIcon(){
        return homeIcon;
    }

    /**
     * Toggles the badge taken from tab 3, so tab 3 must be configured first.
     */
    public void setDiscoverBadgeVisible(boolean visible){
        myUnreadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabView(position));
        tab.setText(titles[position]);
    }
}
