/*
 * Pairs a total count with a list of CloudVoiceDevice channels, both stored and returned as given,
 * with no copying or null checks.
 */
package com.huawei.holosens.ui.home.data.model;

import java.io.Serializable;
import java.util.List;

public class CloudVoiceDeviceListBean implements Serializable {
    List<CloudVoiceDevice> channels;
    /**
     * total is independent of channels.size(); nothing here keeps the two in step.
     */
    int total;

    public CloudVoiceDeviceListBean(int total, List<CloudVoiceDevice> channels) {
        this.total = total;
        this.channels = channels;
    }

    public List<CloudVoiceDevice> getChannels() {
        return this.channels;
    }

    public int getTotal() {
        return this.total;
    }

    public void setChannels(List<CloudVoiceDevice> channels) {
        this.channels = channels;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
