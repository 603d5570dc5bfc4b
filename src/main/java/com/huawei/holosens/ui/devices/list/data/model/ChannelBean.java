/*
 * Holds one channel's parsed state: id, name, type, status codes, permission and ability list.
 * Gson fills it from snake_case keys, and the setters let code build or change a record by hand.
 * Every integer status field reads 0 when its key is missing.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 通道信息
 */
public class ChannelBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -4305025349106182909L;

    /**
     * channel_id : 0
     * channel_name :
     * channel_status: 2, // 通道状态，1在线/2离线/3禁用/4故障
     * channel_type : IPCAMERA
     * manage_status : 1  // 管理状态，1开启/2禁用
     * event_record_status : 1    // 智能事件录像开关，1开启/2禁用
     * full_time_status : 1 // 全天录像开关，1开启/2禁用
     * channel_ability :[]
     * industry_status //行业实例状态
     * 1.预绑定
     * 2.在线
     * 3.离线不可操作
     */
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("channel_name")
    private String channelName;
    /**
     * Defaults to 0 when the key is missing, which is outside every documented code, so a test
     * against any one code gives false.
     */
    @SerializedName("channel_status")
    private int channelStatus;
    @SerializedName("channel_type")
    private String channelType;
    @SerializedName("manage_status")
    private int manageStatus;
    @SerializedName("event_record_status")
    private int eventRecordStatus;
    @SerializedName("industry_status")
    private int industryStatus;
    /**
     * channel_ability : []
     * permission : U
     */
    @SerializedName("channel_ability")
    private List<String> channelAbility;
    /**
     * No SerializedName here, so Gson matches this field by its own name, permission.
     */
    private String permission;
    @SerializedName("full_time_status")
    private int fullTimeStatus;


    /**
     * Returns the parsed list as is, or null when channel_ability is absent. Unlike
     * DevInfoBean.getAbility there is no empty-list fallback, so callers have to check for null
     * before iterating.
     */
    public List<String> getChannelAbility() {
        return channelAbility;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public String getChannelType() {
        return channelType;
    }

    public int getEventRecordStatus() {
        return eventRecordStatus;
    }

    /**
     * Like the other status getters, this returns 0 when full_time_status was missing, not either
     * documented switch value.
     */
    public int getFullTimeStatus() {
        return fullTimeStatus;
    }

    public int getIndustryStatus() {
        return industryStatus;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    public String getPermission() {
        return permission;
    }

    public void setChannelAbility(List<String> channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setEventRecordStatus(int eventRecordStatus) {
        this.eventRecordStatus = eventRecordStatus;
    }

    public void setFullTimeStatus(int fullTimeStatus) {
        this.fullTimeStatus = fullTimeStatus;
    }

    public void setIndustryStatus(int industryStatus) {
        this.industryStatus = industryStatus;
    }

    public void setManageStatus(int manageStatus) {
        this.manageStatus = manageStatus;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
