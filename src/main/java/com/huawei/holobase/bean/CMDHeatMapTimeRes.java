/*
 * Holds a heat map time reply's data as a list of Float values.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class CMDHeatMapTimeRes {
    private List<Float> data;

    public List<Float> getData() {
        return data;
    }
}
