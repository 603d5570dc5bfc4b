/*
 * Compares channels by their channel id converted with StringUtils.toInt (fallback argument 0),
 * and a null channel counts as position 0. The public mIsAscending flag picks the direction and
 * can be changed between sorts.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.StringUtils;

import java.util.Comparator;

public class ChannelComparator implements Comparator<Channel> {
    public boolean mIsAscending = true;

    @Override
    public int compare(Channel oneChannel, Channel otherChannel) {
        if (oneChannel == null && otherChannel == null) {
            return 0;
        }

        int firstPosition = oneChannel != null ? StringUtils.toInt(oneChannel.getChannelId(), 0) : 0;
        int secondPosition = otherChannel != null ? StringUtils.toInt(otherChannel.getChannelId(), 0) : 0;

        if (mIsAscending) {
            // For example, ids "3" and "10" give 3 - 10 = -7, so "3" sorts first; descending order
            // swaps the operands.
            return firstPosition - secondPosition;
        } else {
            return secondPosition - firstPosition;
        }
    }
}
