package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.Comparator;

/**
 * Puts null channels and null names first; a null o2 or a null o2 name throws.
 */
class ParentDeviceNameComparator implements Comparator<Channel> {
    @Override
    public int compare(Channel o1, Channel o2) {
        if (o1 == null || o1.getParentDeviceName() == null) {
            return -1;
        }
        return o1.getParentDeviceName().compareTo(o2.getParentDeviceName());
    }
}
