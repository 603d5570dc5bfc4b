/*
 * Holds one snap_time string, kept as text with no parsing.
 */
package com.huawei.holobase.bean;

public class FrequencyDetailItemBean {
    private String snap_time;

    public String getSnap_time() {
        return snap_time;
    }
}
