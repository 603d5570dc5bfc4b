package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.Comparator;

/**
 * Puts null channels and null names first, on either side of the comparison.
 */
class ChannelNameComparator implements Comparator<Channel> {

    @Override
    public int compare(Channel o1, Channel o2) {
        String n1 = o1 == null ? null : o1.getChannelName();
        String n2 = o2 == null ? null : o2.getChannelName();
        if (n1 == null) {
            return n2 == null ? 0 : -1;
        }
        if (n2 == null) {
            return 1;
        }
        return n1.compareTo(n2);
    }
}
