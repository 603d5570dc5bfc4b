/*
 * Maps an operation index to a localized description. Four descriptions are read from string
 * resources in a fixed order.
 */
package com.huawei.holosens.common;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OperationType {
    /**
     * Filled once when the class loads, so later calls keep returning the strings read at that
     * moment.
     */
    public static final List<String> DESCRIPTIONS = new ArrayList<>(
            Arrays.asList(AppUtils.getStringById(R.string.check_live),
                    AppUtils.getStringById(R.string.check_replay),
                    AppUtils.getStringById(R.string.share_channel_spot),
                    AppUtils.getStringById(R.string.handle_tast)));

    /**
     * 获取操作类型的描述
     *
     * @param index 索引
     * @return 类型描述
     */
    public static String getDescription(int index) {
        // Only the upper bound is checked. Indices 0 to 3 return entries and 4 or more give
        // UNKNOWN. Callers must pass a non-negative index, since a negative one reaches get and
        // throws IndexOutOfBoundsException.
        if (index < DESCRIPTIONS.size()) {
            return DESCRIPTIONS.get(index);
        }

        return "UNKNOWN";
    }
}
