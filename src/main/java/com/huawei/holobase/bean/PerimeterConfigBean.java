/*
 * Holds a perimeter setting's regions as an ArrayList of RegionBean, with a getter and a setter
 * for the list.
 */
package com.huawei.holobase.bean;

import java.util.ArrayList;

public class PerimeterConfigBean {
    private ArrayList<RegionBean> region;

    public ArrayList<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(ArrayList<RegionBean> region) {
        this.region = region;
    }
}
