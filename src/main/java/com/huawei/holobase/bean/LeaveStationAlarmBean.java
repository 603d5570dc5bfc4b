package com.huawei.holobase.bean;

import java.util.List;

public class LeaveStationAlarmBean {
    private String max_point_cnt;
    private String max_region_cnt;
    private List<RegionBean> region;

    public String getMax_point_cnt() {
        return max_point_cnt;
    }

    public String getMax_region_cnt() {
        return max_region_cnt;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }
}
