/*
 * Supplies two ViewPager2 pages, each a RecordDownloadFragment; position 0 is created with true
 * and position 1 with false.
 */
package com.huawei.holosens.ui.home.download;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class DownloadTaskSourceAdapter extends FragmentStateAdapter {
    public DownloadTaskSourceAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return RecordDownloadFragment.newInstance(position == 0);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
