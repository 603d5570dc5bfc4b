/*
 * Response wrapper that pairs a list of JvmpBean channel entries with a list of MtsBean device
 * entries, plus a request id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取JVMPStream需要的封装
 */
public class MtsJvmpListBean {

    private List<JvmpBean> channels;
    private List<MtsBean> devices;
    /**
     * Gson reads this field from the request_id key, while fastjson's serialize=false leaves it
     * out when fastjson writes the object.
     */
    @SerializedName("request_id")
    @JSONField(serialize = false)
    private String requestId;

    public List<JvmpBean> getChannels() {
        return channels;
    }

    public List<MtsBean> getDevices() {
        return devices;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setChannels(List<JvmpBean> channels) {
        this.channels = channels;
    }

    public void setDevices(List<MtsBean> devices) {
        this.devices = devices;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
