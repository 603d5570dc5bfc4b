/*
 * Builds the custom view for each tab of a TabLayoutMediator from a list of groups. Each tab is an
 * inflated TextView that shows the group name at that position, or the position number when no
 * group is found there. setGroups only stores the list, so it has to be called before the mediator
 * configures the tabs.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class GroupTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final Context context;
    public List<Group> groups;

    public GroupTabConfigStrategy(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabView(position));
    }

    public final View createTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // It is inflated without a parent, so WRAP_CONTENT params are set on it explicitly below.
        TextView tabItemTextView = (TextView) inflater.inflate(R.layout.group_tab_item, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Group group = ArrayUtil.getListOrDefault(groups, position, null);
        if (group != null) {
            tabItemTextView.setText(group.getGroupName());
        } else {
            // For example, position 2 with no group shows "2".
            tabItemTextView.setText(String.valueOf(position));
        }
        tabItemTextView.setLayoutParams(layoutParams);

        return tabItemTextView;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;

    }
}
