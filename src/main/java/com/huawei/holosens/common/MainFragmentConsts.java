/*
 * Integer indices for the main screen's tab pages. The PageConst @IntDef lets Android lint flag
 * annotated int values that are not one of these constants.
 */
package com.huawei.holosens.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainFragmentConsts {
    public static final int HOME = 0;
    public static final int DEVICE = 1;
    public static final int STORE = 3;
    public static final int DISCOVERY = 3;
    public static final int MINE = 4;

    @IntDef({HOME, DEVICE, STORE, DISCOVERY, MINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageConst{}
}
