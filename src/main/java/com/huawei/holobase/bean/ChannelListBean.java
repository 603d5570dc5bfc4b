/*
 * Groups a device_id with its list of ChannelBean entries under nvr_channels. Both are stored and
 * returned as given.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class ChannelListBean {

    private String device_id;
    /**
     * The list reference itself is kept, so edits by the caller are visible through the getter.
     */
    private List<ChannelBean> nvr_channels;

    public String getDevice_id() {
        return device_id;
    }

    public List<ChannelBean> getNvr_channels() {
        return nvr_channels;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setNvr_channels(List<ChannelBean> nvr_channels) {
        this.nvr_channels = nvr_channels;
    }
}
