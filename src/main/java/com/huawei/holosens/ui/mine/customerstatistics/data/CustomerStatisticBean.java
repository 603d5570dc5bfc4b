package com.huawei.holosens.ui.mine.customerstatistics.data;

/**
 * The device and channel that the customer statistics screen has selected, posted to its pages.
 */
public class CustomerStatisticBean {
    private final String deviceId;
    private final String channelId;

    public CustomerStatisticBean(String deviceId, String channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }
}
