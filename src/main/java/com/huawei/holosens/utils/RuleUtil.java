package com.huawei.holosens.utils;

import com.huawei.holosens.ui.devices.organization.data.model.DevBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Orders device lists the way the lists show them: by the name that the index bar also sorts by.
 */
public final class RuleUtil {
    private RuleUtil() {
    }

    /**
     * Returns a sorted copy; devices without a name go last.
     */
    public static List<DevBean> sortByRule(List<DevBean> devices) {
        if (devices == null) {
            return null;
        }
        List<DevBean> sorted = new ArrayList<>(devices);
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(sorted, (d1, d2) -> {
            String n1 = d1.getFieldForSort();
            String n2 = d2.getFieldForSort();
            if (n1 == null || n2 == null) {
                return n1 == null ? (n2 == null ? 0 : 1) : -1;
            }
            return collator.compare(n1, n2);
        });
        return sorted;
    }
}
