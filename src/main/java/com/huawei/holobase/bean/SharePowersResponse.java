/*
 * Wraps a list of SharePowerBean permissions, read through one getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class SharePowersResponse {
    private List<SharePowerBean> powers;

    public List<SharePowerBean> getPowers() {
        return powers;
    }
}
