/*
 * Holds one page of a device list response: the counts, the page's Device entries, and the paging
 * state. The counts and devices come from JSON through @SerializedName. mCurrentPage and
 * mPageCount carry no annotation and are read and written through their accessors. hasMorePage
 * compares those two values.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Device;

import java.util.List;

public class DeviceListBean {

    @SerializedName("device_total")
    private int mDeviceTotal;

    /**
     * The total key arrives as a string, unlike the integer device_total, so it is kept as a
     * String.
     */
    @SerializedName("total")
    private String mTotal;

    // 当前页数
    private int mCurrentPage;

    // 在线的设备数量
    @SerializedName("online_total")
    private int mOnlineTotal;

    @SerializedName("admin_total")
    private int mAdminTotal;

    // 翻页的总页数;
    private int mPageCount;

    public int getAdminTotal() {
        return mAdminTotal;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getDeviceTotal() {
        return mDeviceTotal;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public int getOnlineTotal() {
        return mOnlineTotal;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public String getTotal() {
        return mTotal;
    }

    /**
     * True while the current page is below the page count. For example, page 2 of 3 gives true and
     * page 3 of 3 gives false. With both left at 0 it gives false.
     */
    public boolean hasMorePage() {
        return mCurrentPage < mPageCount;
    }

    public void setAdminTotal(int mAdminTotal) {
        this.mAdminTotal = mAdminTotal;
    }

    public void setCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public void setDeviceTotal(int mDeviceTotal) {
        this.mDeviceTotal = mDeviceTotal;
    }

    public void setDevices(List<Device> mDevices) {
        this.mDevices = mDevices;
    }

    public void setOnlineTotal(int mOnlineTotal) {
        this.mOnlineTotal = mOnlineTotal;
    }

    public void setPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }

    public void setTotal(String mTotal) {
        this.mTotal = mTotal;
    }

    /**
     * Gson maps this field by its annotation, so its place after the accessors does not matter.
     */
    @SerializedName("devices")
    private List<Device> mDevices;
}
