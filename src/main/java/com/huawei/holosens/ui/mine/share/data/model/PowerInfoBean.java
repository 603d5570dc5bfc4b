/*
 * Carries the PowerBean items of a query along with a separately reported total.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务能力查询返回信息
 */
public class PowerInfoBean {
    /** 服务列表 */
    @SerializedName("powers")
    private List<PowerBean> powers;

    /** 权限总数 */
    @SerializedName("total")
    private int total;

    public List<PowerBean> getPowers() {
        return powers;
    }

    /**
     * total is read from its own key, not counted from powers; nothing here keeps the two equal.
     */
    public int getTotal() {
        return total;
    }

    public void setPowers(List<PowerBean> powers) {
        this.powers = powers;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
