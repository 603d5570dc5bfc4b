/*
 * Supplies group tab pages: each position gets a new GroupDeviceFragment for the group at that
 * index of the inherited groups list.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.ui.home.GroupFragmentAdapter;

public class GroupDeviceFragmentAdapter extends GroupFragmentAdapter {
    public GroupDeviceFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return new GroupDeviceFragment(groups.get(position));
   }
}
