/*
 * Holds a channel's share details: a total kept as a string, and a list of UserPowerBean entries.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class ChannelShareDetailResponse {
    private String total;
    private List<UserPowerBean> user_power_list;

    public String getTotal() {
        return total;
    }

    public List<UserPowerBean> getUser_power_list() {
        return user_power_list;
    }
}
