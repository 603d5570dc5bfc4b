/*
 * Supplies the pages of a ViewPager2 owned by the given fragment: a new VideoFragment at position
 * 0 and a new InformationFragment at position 1. Non-official builds report one page, so only the
 * video page is requested.
 */
package com.huawei.holosens.ui.discovery.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.discovery.information.InformationFragment;
import com.huawei.holosens.ui.discovery.video.VideoFragment;
import com.huawei.holosens.utils.AppUtils;

public class DiscoveryFragmentAdapter extends FragmentStateAdapter {

    public DiscoveryFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new VideoFragment();
            case 1:
                return new InformationFragment();
            default:
                // The pager asks only for positions below getItemCount, which is at most 2, so
                // this is reached only if the count is raised without adding a matching case.
                throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public int getItemCount() {
        if (AppUtils.isOfficialBuild()) {
            return 2;
        } else {
            return 1;
        }
    }
}
