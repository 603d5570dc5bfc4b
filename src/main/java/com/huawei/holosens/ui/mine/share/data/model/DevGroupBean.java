/*
 * Holds one device group with its devices and the counts reported for it. Counts come in
 * online/total pairs: overall, per device type as a list of DevCountBean, and fixed IPC, IVS and
 * NVR fields; none is recomputed from deviceList. The local constructor fills the name, ID, type
 * and the IPC and NVR pairs only, so IVS counts, overall totals, the type tally and the device
 * list stay at zero or null until set.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DevGroupBean implements Serializable {
    /**
     * Fixed serialization ID; serializing a group also serializes its DevBean and DevCountBean
     * entries.
     */
    private static final long serialVersionUID = -5063404159027632696L;

    /**
     * Devices in the group as DevBean entries; null when the key is absent and not set locally.
     */
    @SerializedName("device_list")
    private List<DevBean> deviceList;

    /**
     * Online devices across all types, as received rather than counted from deviceList.
     */
    @SerializedName("device_online_total")
    private int deviceOnlineTotal;

    @SerializedName("device_total")
    private int deviceTotal;

    /**
     * One online/total tally per device type string.
     */
    @SerializedName("device_type_count")
    private List<DevCountBean> deviceTypeCount;

    /**
     * 分组ID
     */
    @SerializedName("group_id")
    private String groupId;

    /**
     * 分组名
     */
    @SerializedName("group_name")
    private String groupName;

    /**
     * 分组类型，0-系统定义，1-用户定义，2-自定义
     */
    @SerializedName("group_type")
    private int groupType;

    /**
     * IPC online count; this and ipcTotal are among the four counts the constructor takes.
     */
    @SerializedName("ipc_online_total")
    private int ipcOnlineTotal;

    @SerializedName("ipc_total")
    private int ipcTotal;

    /**
     * The IVS pair is not taken by the constructor, so it stays 0 for locally built groups until a
     * setter runs.
     */
    @SerializedName("ivs_online_total")
    private int ivsOnlineTotal;

    @SerializedName("ivs_total")
    private int ivsTotal;

    @SerializedName("nvr_online_total")
    private int nvrOnlineTotal;

    @SerializedName("nvr_total")
    private int nvrTotal;

    /**
     * Argument order differs from field order: name comes before ID, and online counts precede
     * totals, e.g. (name, id, 1, 3, 5, 2, 4) gives group type 1, IPC 3 online of 5, NVR 2 online
     * of 4.
     */
    public DevGroupBean(String groupName, String groupId, int groupType, int ipcOnlineTotal, int ipcTotal, int nvrOnlineTotal, int nvrTotal) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.groupType = groupType;

        this.ipcOnlineTotal = ipcOnlineTotal;
        this.ipcTotal = ipcTotal;
        this.nvrOnlineTotal = nvrOnlineTotal;
        this.nvrTotal = nvrTotal;
    }

    public List<DevBean> getDeviceList() {
        return deviceList;
    }

    public int getDeviceOnlineTotal() {
        return deviceOnlineTotal;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public List<DevCountBean> getDeviceTypeCount() {
        return deviceTypeCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getIpcOnlineTotal() {
        return ipcOnlineTotal;
    }

    public int getIpcTotal() {
        return ipcTotal;
    }

    public int getIvsOnlineTotal() {
        return ivsOnlineTotal;
    }

    public int getIvsTotal() {
        return ivsTotal;
    }

    public int getNvrOnlineTotal() {
        return nvrOnlineTotal;
    }

    public int getNvrTotal() {
        return nvrTotal;
    }

    public void setDeviceList(List<DevBean> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceOnlineTotal(int deviceOnlineTotal) {
        this.deviceOnlineTotal = deviceOnlineTotal;
    }

    public void setDeviceTotal(int deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public void setDeviceTypeCount(List<DevCountBean> deviceTypeCount) {
        this.deviceTypeCount = deviceTypeCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIpcOnlineTotal(int ipcOnlineTotal) {
        this.ipcOnlineTotal = ipcOnlineTotal;
    }

    public void setIpcTotal(int ipcTotal) {
        this.ipcTotal = ipcTotal;
    }

    public void setIvsOnlineTotal(int ivsOnlineTotal) {
        this.ivsOnlineTotal = ivsOnlineTotal;
    }

    public void setIvsTotal(int ivsTotal) {
        this.ivsTotal = ivsTotal;
    }

    public void setNvrOnlineTotal(int nvrOnlineTotal) {
        this.nvrOnlineTotal = nvrOnlineTotal;
    }

    public void setNvrTotal(int nvrTotal) {
        this.nvrTotal = nvrTotal;
    }
}
