/*
 * Parsed channel listing for one device: its id plus two lists of ChannelBean. Each list stays
 * null when its key is absent from the response.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelListBean implements Serializable {
    private static final long serialVersionUID = 9204859224211165209L;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("nvr_channels")
    private List<ChannelBean> nvrChannels;

    /**
     * This list is filled from the org_list key, not from nvr_channels, even though its getter and
     * setter are named getNvrLists and setNvrLists.
     */
    @SerializedName("org_list")
    private List<ChannelBean> nvrLists;

    public String getDeviceId() {
        return deviceId;
    }

    public List<ChannelBean> getNvrChannels() {
        return nvrChannels;
    }

    public List<ChannelBean> getNvrLists() {
        return nvrLists;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNvrChannels(List<ChannelBean> nvrChannels) {
        this.nvrChannels = nvrChannels;
    }

    public void setNvrLists(List<ChannelBean> nvrLists) {
        this.nvrLists = nvrLists;
    }
}
