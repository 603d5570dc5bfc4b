package com.huawei.holosens.ui.mine.linestatistics;

import android.os.Bundle;

import com.huawei.holosens.ui.mine.linestatistics.fragment.DateBaseFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.DayFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.MonthFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.WeekFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.YearFragment;

/**
 * The line statistics page of a date dimension: 5 a day, 4 a week, 2 a month, 1 a year.
 */
public final class DateBaseFragmentFactory {
    private DateBaseFragmentFactory() {
    }

    /**
     * The page for the dimension, or null for an unknown one.
     */
    public static DateBaseFragment create(int dateDimension) {
        DateBaseFragment fragment;
        switch (dateDimension) {
            case 5:
                fragment = new DayFragment();
                break;
            case 4:
                fragment = new WeekFragment();
                break;
            case 2:
                fragment = new MonthFragment();
                break;
            case 1:
                fragment = new YearFragment();
                break;
            default:
                return null;
        }
        fragment.dateDimension = dateDimension;
        // Kept in the arguments too, so a page the system recreates gets its dimension back.
        Bundle args = new Bundle();
        args.putInt("date_dimension", dateDimension);
        fragment.setArguments(args);
        return fragment;
    }
}
