/*
 * Holds a heat map background reply's data as one string.
 */
package com.huawei.holobase.bean;

public class CMDHeatMapBgRes {
    private String data;

    public String getData() {
        return data;
    }
}
