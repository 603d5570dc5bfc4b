package com.huawei.holosens.main.fragment.smart;

import com.huawei.holosens.R;

/**
 * Picks which crossings of the counting line are counted: clockwise (0) or anticlockwise (1).
 */
public class StatisticsTypeActivity extends ChartTypeActivity {

    @Override
    protected int[] options() {
        return new int[]{R.string.shunshizhen_line, R.string.nishizhen_line};
    }
}
