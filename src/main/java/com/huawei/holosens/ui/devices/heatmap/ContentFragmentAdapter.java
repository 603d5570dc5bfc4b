package com.huawei.holosens.ui.devices.heatmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The date tabs of a heat map page (day, week, month, year): space heat maps for type 0, time heat
 * maps for type 1.
 */
public class ContentFragmentAdapter extends FragmentStateAdapter {
    private static final int TAB_COUNT = 4;

    private final int heatMapType;

    public ContentFragmentAdapter(@NonNull Fragment fragment, @HeatMapType.Type int heatMapType) {
        super(fragment);
        this.heatMapType = heatMapType;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (heatMapType == 0) {
            return new SpaceHeatMapContentFragment(BaseHeatMapContentFragment.DIMENSIONS[position]);
        }
        return new TimeHeatMapContentFragment(BaseHeatMapContentFragment.DIMENSIONS[position]);
    }

    @Override
    public int getItemCount() {
        return TAB_COUNT;
    }
}
