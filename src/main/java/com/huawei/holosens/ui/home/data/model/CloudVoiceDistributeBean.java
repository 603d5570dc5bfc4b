/*
 * Groups the channels to distribute under one enterprise id; Gson writes the id under the
 * enterprise_id key and the list under channels.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudVoiceDistributeBean {
    List<DistributeChannel> channels;
    @SerializedName("enterprise_id")
    String enterpriseId;

    public CloudVoiceDistributeBean(String enterpriseId, List<DistributeChannel> channels) {
        this.enterpriseId = enterpriseId;
        this.channels = channels;
    }

    public List<DistributeChannel> getChannels() {
        return this.channels;
    }

    public String getEnterpriseId() {
        return this.enterpriseId;
    }

    public void setChannels(List<DistributeChannel> channels) {
        this.channels = channels;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public CloudVoiceDistributeBean() {
    }
}
