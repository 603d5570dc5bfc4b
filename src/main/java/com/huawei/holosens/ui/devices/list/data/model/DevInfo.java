/*
 * Extends the base device record with an upgrade status, last online and offline times, and an
 * ability list. It can be filled by Gson or by the eight-argument constructor.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备状态信息
 */
public class DevInfo extends DevBaseInfo {
    private static final long serialVersionUID = -867792633142534286L;
    /**
     * device_update:	int	设备可升级状态 0-正在升级中，1-有可用升级，2-重启失败，3-数据丢失
     * ability:	List	设备升级能力，不支持以列表返回，支持返回details
     * last_offline_time:	long	最后下线时间
     * last_online_time:	long	最后上线时间
     */
    @SerializedName("device_update")
    private int mDeviceUpdate;
    @SerializedName("last_offline_time")
    private long mLastOfflineTime;
    @SerializedName("last_online_time")
    private long mLastOnlineTime;
    @SerializedName("ability")
    private List<String> mAbility;

    /**
     * Sets the inherited fields directly, since they are protected. MAC, model, manufacturer,
     * organisation, protocol fields and ability are not set here and stay null or 0 until setters
     * or parsing fill them.
     */
    public DevInfo(String deviceId, String deviceName, String deviceType, String firmware,
                   int deviceUpdate, String deviceState, long lastOfflineTime, long lastOnlineTime) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
        mFirmware = firmware;
        mDeviceUpdate = deviceUpdate;
        mDeviceState = deviceState;
        mLastOfflineTime = lastOfflineTime;
        mLastOnlineTime = lastOnlineTime;
    }

    /**
     * Returns null when ability was absent and never set; unlike DevInfoBean there is no
     * empty-list fallback.
     */
    public List<String> getAbility() {
        return mAbility;
    }

    public int getDeviceUpdate() {
        return mDeviceUpdate;
    }

    public long getLastOfflineTime() {
        return mLastOfflineTime;
    }

    public long getLastOnlineTime() {
        return mLastOnlineTime;
    }

    public void setAbility(List<String> ability) {
        mAbility = ability;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        mDeviceUpdate = deviceUpdate;
    }

    public void setLastOfflineTime(long lastOfflineTime) {
        mLastOfflineTime = lastOfflineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        mLastOnlineTime = lastOnlineTime;
    }
}
