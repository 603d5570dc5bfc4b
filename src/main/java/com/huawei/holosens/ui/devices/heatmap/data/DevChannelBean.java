/*
 * Plain holder that pairs a device's information with its channel-list result. Both fields start
 * null until their setters are called.
 */
package com.huawei.holosens.ui.devices.heatmap.data;

import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;

public class DevChannelBean {
    public DevInfoBean devInfo;
    public ChannelListResult channelListResult;

    public ChannelListResult getChannelListResult() {
        return channelListResult;
    }

    public DevInfoBean getDevInfo() {
        return devInfo;
    }

    public void setChannelListResult(ChannelListResult channelListResult) {
        this.channelListResult = channelListResult;
    }

    public void setDevInfo(DevInfoBean devInfo) {
        this.devInfo = devInfo;
    }
}
