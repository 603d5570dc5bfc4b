/*
 * Orders channels by parent device name using plain String.compareTo, putting null channels and
 * null names before all others, and two nulls compare equal.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.Comparator;

/**
 * Puts null channels and null names first.
 */
class ParentDeviceNameComparator implements Comparator<Channel> {
    @Override
    public int compare(Channel o1, Channel o2) {
        String n1 = o1 == null ? null : o1.getParentDeviceName();
        String n2 = o2 == null ? null : o2.getParentDeviceName();
        if (n1 == null) {
            return n2 == null ? 0 : -1;
        }
        if (n2 == null) {
            return 1;
        }
        return n1.compareTo(n2);
    }
}
