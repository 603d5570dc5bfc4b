/*
 * Lists the two accepted record mode strings and checks whether a given string is one of them.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import java.util.HashSet;
import java.util.Set;

/**
 * 录像模式.
 */
public class RecordModeEnum {

    public static final String NORMAL_RECORD = "NORMAL_RECORD";

    public static final String MOTION_RECORD = "MOTION_RECORD";

    private static final Set<String> MODES = new HashSet<String>() {
        {
            add(NORMAL_RECORD);
            add(MOTION_RECORD);
        }
    };

    /**
     * 判断录像模式是否有效.
     *
     * @param mode 录像模式
     * @return 是否有效
     */
    public static boolean checkValid(String mode) {
        // Null is rejected first; otherwise the check is an exact, case-sensitive set lookup, so
        // "normal_record" returns false.
        if (mode == null) {
            return false;
        }
        return MODES.contains(mode);
    }
}
