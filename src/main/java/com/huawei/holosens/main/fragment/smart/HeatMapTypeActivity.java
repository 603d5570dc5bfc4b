package com.huawei.holosens.main.fragment.smart;

import com.huawei.holosens.R;

/**
 * Picks the heat map's kind: the space heat map (0) or the time heat map (1).
 */
public class HeatMapTypeActivity extends ChartTypeActivity {

    @Override
    protected int[] options() {
        return new int[]{R.string.activity_space_heat, R.string.activity_time_heat};
    }
}
