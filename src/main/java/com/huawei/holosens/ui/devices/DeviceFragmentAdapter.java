/*
 * Supplies the three pages of the enterprise devices pager. Every page is created fresh on demand
 * and is given the same top-bar search and add buttons that the hosting fragment passes in.
 */
package com.huawei.holosens.ui.devices;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.devices.channel.VideoChannelFragment;
import com.huawei.holosens.ui.devices.list.DeviceListFragment;
import com.huawei.holosens.ui.devices.organization.OrganizationFragment;

public class DeviceFragmentAdapter extends FragmentStateAdapter {
    private ImageView mSearchBtn;
    private ImageView mAddBtn;

    public DeviceFragmentAdapter(@NonNull Fragment fragment, ImageView searchBtn, ImageView addBtn) {
        super(fragment);
        this.mSearchBtn = searchBtn;
        this.mAddBtn = addBtn;
    }

    /**
     * Positions 0, 1 and 2 map to the video channel, device list and organization pages; any other
     * position throws IllegalArgumentException.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        DeviceBaseFragment fragment;
        switch (position) {
            case 0:
                fragment = new VideoChannelFragment(mSearchBtn, mAddBtn);
                break;
            case 1:
                fragment = new DeviceListFragment(mSearchBtn, mAddBtn);
                break;
            case 2:
                fragment = new OrganizationFragment(mSearchBtn, mAddBtn);
                break;
            default:
                throw new IllegalArgumentException("invalid position");
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Must match the positions handled in createFragment; the TabLayoutMediator creates one
        // tab per item.
        return 3;
    }
}
