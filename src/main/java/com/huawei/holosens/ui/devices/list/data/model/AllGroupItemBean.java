/*
 * Carries a list of group items and a selection total, filled by Gson from the keys "device_list"
 * and "select_total" and read through device-named accessors.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllGroupItemBean implements Serializable {
    private static final long serialVersionUID = 4908091836715769545L;
    /**
     * Gson fills this from "device_list"; getDeviceList and setDeviceList read and write it.
     */
    @SerializedName("device_list")
    private List<GroupItemBean> GroupList;

    /**
     * Gson fills this from "select_total"; it is stored on its own and is not computed from the
     * list size.
     */
    @SerializedName("select_total")
    private int selectTotal;

    public List<GroupItemBean> getDeviceList() {
        return GroupList;
    }

    public int getDeviceTotal() {
        return selectTotal;
    }

    public void setDeviceList(List<GroupItemBean> GroupList) {
        this.GroupList = GroupList;
    }

    public void setDeviceTotal(int selectTotal) {
        this.selectTotal = selectTotal;
    }
}
