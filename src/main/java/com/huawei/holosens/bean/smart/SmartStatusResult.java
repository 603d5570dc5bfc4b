/*
 * Holds a list of channel intelligence statuses, stored and returned by reference and null until
 * setStatus is called.
 */
package com.huawei.holosens.bean.smart;

import com.huawei.holobase.bean.ChannelIntelligent;

import java.util.List;

public class SmartStatusResult {
    private List<ChannelIntelligent> status;

    public List<ChannelIntelligent> getStatus() {
        return status;
    }

    public void setStatus(List<ChannelIntelligent> status) {
        this.status = status;
    }
}
