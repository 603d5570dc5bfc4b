/*
 * Supplies the five enterprise pages in a fixed order: home, messages, applications, discovery and
 * mine. Position 1 reports R.id.tab_application as its item ID, and containsItem accepts that ID.
 * By default FragmentStateAdapter uses the position as the ID and only accepts IDs from 0 to
 * getItemCount() - 1, so without this override the page would be treated as removed.
 */
package com.huawei.holosens.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.application.AppFragmentProvider;
import com.huawei.holosens.ui.discovery.DiscoveryFragment;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.message.MessageFragmentEnterprise;
import com.huawei.holosens.main.fragment.my.MyFragment;

class EnterpriseMainFragmentAdapter extends FragmentStateAdapter {
    public EnterpriseMainFragmentAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new EnterpriseHomeFragment();
            case 1:
                return new MessageFragmentEnterprise();
            case 2:
                return AppFragmentProvider.createEnterpriseApplicationFragment();
            case 3:
                return new DiscoveryFragment();
            case 4:
                return new MyFragment();
            default:
                // Any position outside 0 to 4 throws.
                throw new IllegalArgumentException("invalid position");
        }
    }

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
