/*
 * Supplies a ViewPager2 with four statistics pages, each a BaseCustomerStatisticsFragment bound to
 * the device and channel ids given when the adapter is built. createFragment turns a tab position
 * into the content type handed to the fragment, for example position 0 gives type 5 and position 3
 * gives type 1. getItemCount fixes the page count, so the pager only asks for positions 0 to 3.
 */
package com.huawei.holosens.ui.mine.customerstatistics;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class CustomerAdapter extends FragmentStateAdapter {
    private String mDeviceId;
    private String mChannelId;

    /**
     * Must match the number of cases in createFragment, because any position at or beyond the four
     * handled cases throws IllegalArgumentException.
     */
    private int mItemCount = 4;

    public CustomerAdapter(@NonNull FragmentActivity fragmentActivity, String deviceId, String channelId) {
        super(fragmentActivity);
        this.mDeviceId = deviceId;
        this.mChannelId = channelId;
    }

    private Fragment getFragment(int contentType) {
        BaseCustomerStatisticsFragment fragment =
                new BaseCustomerStatisticsFragment(contentType, mDeviceId, mChannelId);
        return fragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        // Tab position to statistics content type
        switch (position) {
            case 0: {
                fragment = getFragment(5);
                break;
            }
            case 1: {
                fragment = getFragment(4);
                break;
            }
            case 2: {
                fragment = getFragment(2);
                break;
            }
            case 3: {
                fragment = getFragment(1);
                break;
            }
            default:
                throw new IllegalArgumentException("invalid position");
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }
}
