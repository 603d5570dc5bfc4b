/*
 * Pages one OrgTreeFragment per organization-tree level, each built with its position and the
 * shared OrganizationTreeViewModel. The page count stays zero until setItemCount is called.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.devices.organization.OrgTreeFragment;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;

/**
 * 文件说明: 组织树每级目录的适配器.
 */
public class OrgTreeFragmentAdapter extends FragmentStateAdapter {

    private int itemCount = 0;

    private OrganizationTreeViewModel viewModel;

    public OrgTreeFragmentAdapter(@NonNull FragmentActivity fragmentActivity, OrganizationTreeViewModel viewModel) {
        super(fragmentActivity);
        this.viewModel = viewModel;
    }

    /**
     * notifyDataSetChanged makes ViewPager2 re-read the count, so pages appear or disappear
     * immediately.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    @Override
    public @NonNull Fragment createFragment(int position) {
        // Each call creates a new fragment, and the position tells it which tree level it shows.
        return new OrgTreeFragment(position, viewModel);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
