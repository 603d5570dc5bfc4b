/*
 * Permission details with an expiry time, from which getPowerIds builds an ID list that omits old
 * message items.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力详情
 */
public class PowerDetailBean {
    /** 过期时间 */
    @SerializedName("expiration_time")
    private String expirationTime;
    /** 服务列表 */
    private List<PowerBean> powers;

    /**
     * Expiry is kept as a raw string; nothing here parses it.
     */
    public String getExpirationTime() {
        return expirationTime;
    }

    /**
     * Returns a new list each call, keeping order and duplicates; null powers gives an empty list,
     * e.g. IDs 1, 3, 2, 1 give [1, 2, 1].
     */
    public ArrayList<Integer> getPowerIds() {
        ArrayList<Integer> powerIds = new ArrayList<>();
        if (powers == null) {
            return powerIds;
        }
        for (PowerBean power : powers) {
            // 屏蔽老的消息类型的选项
            if (power.getPowerId() != PowerBean.POWER_ID_ALARM_OLD) {
                powerIds.add(power.getPowerId());
            }
        }
        return powerIds;
    }

    public List<PowerBean> getPowers() {
        return powers;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setPowers(List<PowerBean> powers) {
        this.powers = powers;
    }
}
