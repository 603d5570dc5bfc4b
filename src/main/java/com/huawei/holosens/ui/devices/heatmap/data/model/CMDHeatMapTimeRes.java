/*
 * Time-distribution response holding a list of integers from the JSON "data" key. Gson leaves the
 * list null when that key is absent.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实体类
 */
public class CMDHeatMapTimeRes implements Serializable {

    private static final long serialVersionUID = -8692383804413424457L;

    @SerializedName("data")
    private ArrayList<Integer> mData;

    public ArrayList<Integer> getData() {
        return mData;
    }

    public void setData(ArrayList<Integer> data) {
        mData = data;
    }

}
