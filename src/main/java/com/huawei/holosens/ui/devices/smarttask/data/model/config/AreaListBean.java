/*
 * Groups AreaBean entries read from the "area" key together with a separate areaNum count. The
 * count is not derived from the list, so callers must keep the two in step.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaListBean {
    private int areaNum;
    @SerializedName("area")
    private List<AreaBean> areas;

    public int getAreaNum() {
        return areaNum;
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public void setAreaNum(int areaNum) {
        this.areaNum = areaNum;
    }

    public void setAreas(List<AreaBean> areas) {
        this.areas = areas;
    }
}
