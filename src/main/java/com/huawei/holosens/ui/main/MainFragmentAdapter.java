package com.huawei.holosens.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.R;

import com.huawei.holosens.ui.application.AppFragmentProvider;
import com.huawei.holosens.ui.devices.DeviceFragment;
import com.huawei.holosens.ui.discovery.DiscoveryFragment;
import com.huawei.holosens.ui.message.MessageFragmentPersonal;
import com.huawei.holosens.main.fragment.my.MyFragment;

/**
 * Five fixed pages of the personal build in tab order: home (devices), message, application,
 * discover, my; the order must match the tab titles and icons of TabConfigStrategy.
 */
class MainFragmentAdapter extends FragmentStateAdapter {
    public MainFragmentAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new DeviceFragment();
            case 1:
                return new MessageFragmentPersonal();
            case 2:
                return AppFragmentProvider.createPersonalApplicationFragment();
            case 3:
                return new DiscoveryFragment();
            case 4:
                return new MyFragment();
            default:
                throw new IllegalArgumentException("invalid position");
        }
    }

    /**
     * The message page is kept under a stable id, as in the enterprise build, so that the main
     * screen finds it by its tag to pass on the unread status.
     */
    @Override
    public boolean containsItem(long itemId) {
        if (itemId == R.id.tab_application) {
            return true;
        }
        return super.containsItem(itemId);
    }

    @Override
    public long getItemId(int position) {
        if (position == 1) {
            return R.id.tab_application;
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
