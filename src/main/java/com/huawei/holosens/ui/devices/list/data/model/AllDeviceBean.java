/*
 * Holds the device list and channel and storage totals parsed by Gson from snake_case keys, read
 * back through getters. The device and intelligent-device counts carry no key mapping and have
 * setters, so they can be filled in after parsing. One value, the count of unopened storage, is
 * computed from three parsed totals instead of being stored.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户有权限的所有设备和通道信息
 */
public class AllDeviceBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 4908091836715769545L;

    /**
     * device_list : []
     * device_total : 0
     * owned_channel_total : 0
     * online_channel_total : 0
     * owned_storage_total : 0
     * owned_storage_arrears_total : 0
     * effective_channel_total: 0, // 通道总数（未过期）
     * channel_total: 0, // 通道总数（过期+未过期）
     */
    @SerializedName("channel_total")
    private int mChannelTotal;
    @SerializedName("owned_storage_total")
    private int mOwnedStorageTotal;
    @SerializedName("owned_storage_arrears_total")
    private int mOwnedStorageArrearsTotal;
    @SerializedName("effective_channel_total")
    private int mEffectiveChannelTotal;
    /**
     * Has no getter of its own; it is read only as the starting value in
     * getOwnedStorageCloseTotal.
     */
    @SerializedName("owned_channel_total")
    private int mOwnedChannelTotal;
    @SerializedName("online_channel_total")
    private int mOnlineChannelTotal;
    @SerializedName("device_list")
    private List<DeviceBean> deviceList;
    @SerializedName("device_total")
    private int deviceTotal;
    /**
     * These three fields have no SerializedName, so Gson would match them only by their field
     * names; the setters below fill them.
     */
    private int deviceOnlineCount;
    private int intelliDeviceOnlineCount;
    private int intelliDeviceCount;

    /**
     * Explicit no-argument constructor, which Gson can use to create the instance before it sets
     * the fields.
     */
    public AllDeviceBean() {

    }

    /**
     * Returns the stored list itself, or null when the response had no device_list and
     * setDeviceList was never called.
     */
    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public int getDeviceOnlineCount() {
        return deviceOnlineCount;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public int getEffectiveChannelTotal() {
        return mEffectiveChannelTotal;
    }

    public int getIntelliDeviceCount() {
        return intelliDeviceCount;
    }

    public int getIntelliDeviceOnlineCount() {
        return intelliDeviceOnlineCount;
    }

    public int getOnlineChannelTotal() {
        return mOnlineChannelTotal;
    }

    public int getOwnedStorageArrearsTotal() {
        return mOwnedStorageArrearsTotal;
    }

    /**
     * Subtracts the opened and the in-arrears counts from the owned channel total, e.g. 10 owned,
     * 6 opened and 1 in arrears gives 3. It is computed on each call, so the two storage setters
     * change its result.
     */
    public int getOwnedStorageCloseTotal() {
        // 已欠费通道数、已开通通道数、未开通通道数加起来等于总通道数
        return mOwnedChannelTotal - mOwnedStorageTotal - mOwnedStorageArrearsTotal;
    }

    public int getOwnedStorageTotal() {
        return mOwnedStorageTotal;
    }

    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceOnlineCount(int deviceOnlineCount) {
        this.deviceOnlineCount = deviceOnlineCount;
    }

    public void setDeviceTotal(int deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public void setIntelliDeviceCount(int intelliDeviceCount) {
        this.intelliDeviceCount = intelliDeviceCount;
    }

    public void setIntelliDeviceOnlineCount(int intelliDeviceOnlineCount) {
        this.intelliDeviceOnlineCount = intelliDeviceOnlineCount;
    }

    public void setOwnedStorageArrearsTotal(int ownedStorageArrearsTotal) {
        mOwnedStorageArrearsTotal = ownedStorageArrearsTotal;
    }

    public void setOwnedStorageTotal(int ownedStorageTotal) {
        mOwnedStorageTotal = ownedStorageTotal;
    }
}
