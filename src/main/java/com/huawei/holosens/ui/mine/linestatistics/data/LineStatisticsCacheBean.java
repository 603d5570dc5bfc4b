/*
 * Holds the date type and the channel that one line chart is drawn for, through plain accessors.
 */
package com.huawei.holosens.ui.mine.linestatistics.data;

import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * 折线图数据类
 *
 */

public class LineStatisticsCacheBean {
    /**
     * Set through setDateType, whose argument is named countType; 0 until set.
     */
    private int mDateType;

    // 折线图对应的通道对象
    private Channel mChannel;

    public Channel getChannel() {
        return mChannel;
    }

    public int getDateType() {
        return mDateType;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public void setDateType(int countType) {
        mDateType = countType;
    }
}
