/*
 * Model of one device, mapped from JSON keys with Gson and Java-serializable, plus two fields
 * without SerializedName for checked and enabled state. Most members are plain accessors. The
 * logic lives in the derived checks: the has…Permission methods read single characters of the
 * permission string, the is… methods compare int codes, and getFieldForSort gives the device name
 * to the IndexableEntity base.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;
import java.util.List;

public class DevBean extends IndexableEntity implements Serializable {
    /**
     * Kept fixed so Java-serialized instances stay readable after the class changes; changing it
     * makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 438429898809238695L;
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String mDeviceId;
    /**
     * 设备名称
     */
    @SerializedName("device_name")
    private String mDeviceName;
    /**
     * 设备类型
     */
    @SerializedName("device_type")
    private String mDeviceType;
    /**
     * 设备型号
     */
    @SerializedName("device_model")
    private String mDeviceModel;

    /**
     * 设备在线状态(0离线，1在线)
     */
    @SerializedName("device_status")
    private int mDeviceStatus;

    /**
     * 网络状态(0离线，1在线)
     */
    @SerializedName("online_state")
    private int mOnlineState;
    /**
     * 设备升级状态：1 升级中，0 正常
     */
    @SerializedName("device_update")
    private int mDeviceUpdate;
    /**
     * 允许访问的通道ID
     */
    @SerializedName("channel_id")
    private String mChannelId = "0";

    /**
     * 连接类型 1-HCNP 2-GB28181
     */
    @SerializedName("connect_type")
    private int mConnectType;

    /**
     * 所属类型 1-自添加设备 2-收到分享设备
     */
    @SerializedName("own_type")
    private int mOwnType;

    /**
     * 剩余分享次数，0 为不允许再被分享
     */
    @SerializedName("shared_times")
    private int mSharedTimes;

    /**
     * 默认可编辑
     */
    private boolean mIsEnable = true;

    /**
     * Selection flag that starts false; with no SerializedName, Gson maps it only by its field
     * name.
     */
    private boolean mChecked;
    @SerializedName("device_org_id")
    private String mDeviceOrgId;

    /**
     * 设备所属通道的id
     */
    @SerializedName("ipc_device_channel_id")
    private String mIpcDeviceChannelId;
    /**
     * 设备所属组织
     */
    @SerializedName("group_id")
    private String mGroupId;
    /**
     * 设备所属的父设备
     */
    @SerializedName("device_parent_id")
    private String mDeviceParentId;

    /**
     * Read from channel_total and kept apart from mChannelCount, which has its own key.
     */
    @SerializedName("channel_total")
    private int mChannelTotal;

    /**
     * 通道在线数
     */
    @SerializedName("channel_online_total")
    private int mChannelOnlineTotal;

    /**
     * 已分配通道数
     */
    @SerializedName("channel_allocated_total")
    private int mChannelAllocatedTotal;

    /**
     * 设备下共有多少个通道
     */
    @SerializedName("channel_count")
    private int mChannelCount;

    // 管理状态
    @SerializedName("manage_status")
    private int mManageStatus;

    /**
     * 设备能力级
     */
    @SerializedName("device_ability")
    private List<String> mDeviceAbility;

    /**
     * 当前设备是否允许进入设备界面的权限 0：不允许 1：允许
     */
    @SerializedName("is_shared")
    private int mIsShared;

    /**
     * 角色权限，按位依次为播放、回放、消息接收、呼入、云台
     * 默认都放开
     */
    @SerializedName("permission")
    private String mPermission;

    /**
     * Read from the key name and kept apart from mDeviceName, which is the one getFieldForSort
     * uses.
     */
    @SerializedName("name")
    private String mName;

    //0-设备 1-16路IPC
    @SerializedName("type")
    private int mType;

    /**
     * 设备的是否开启全天候布防 1-开启，0-关闭
     */
    @SerializedName("full_time_status")
    private int mFullTimeStatus;

    /**
     * With a no-argument constructor Gson creates instances through it, so the field initializers
     * run and mChannelId starts at "0" and mIsEnable at true.
     */
    public DevBean() {
    }

    public DevBean(String deviceId) {
        mDeviceId = deviceId;
    }

    public DevBean(String deviceId, String deviceName) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
    }

    /**
     * Sets id, name, type, online state (from the deviceStatus argument) and update flag; every
     * other field keeps its default.
     */
    public DevBean(String deviceId, String deviceName, String deviceType, int deviceStatus, int deviceUpdate) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
        mOnlineState = deviceStatus;
        mDeviceUpdate = deviceUpdate;
    }

    public int getChannelAllocatedTotal() {
        return mChannelAllocatedTotal;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public int getChannelOnlineTotal() {
        return mChannelOnlineTotal;
    }

    public int getChannelTotal() {
        return mChannelTotal;
    }

    public int getConnectType() {
        return mConnectType;
    }

    public void setConnectType(int connectType) {
        this.mConnectType = connectType;
    }

    public List<String> getDeviceAbility() {
        return mDeviceAbility;
    }

    public void setDeviceAbility(List<String> mDeviceAbility) {
        this.mDeviceAbility = mDeviceAbility;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.mDeviceOrgId = deviceOrgId;
    }

    public String getDeviceParentId() {
        return mDeviceParentId;
    }

    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    /**
     * Never returns null: a null or empty type comes back as an empty string.
     */
    public String getDeviceType() {
        return TextUtils.isEmpty(mDeviceType) ? "" : mDeviceType;
    }

    public int getDeviceUpdate() {
        return mDeviceUpdate;
    }

    @Override
    public String getFieldForSort() {
        return mDeviceName;
    }

    public int getFullTimeStatus() {
        return mFullTimeStatus;
    }

    public void setFullTimeStatus(int mFullTimeStatus) {
        this.mFullTimeStatus = mFullTimeStatus;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getIpcDeviceChannelId() {
        return mIpcDeviceChannelId;
    }

    public int getIsShared() {
        return mIsShared;
    }

    public int getManageStatus() {
        return mManageStatus;
    }

    public String getName() {
        return mName;
    }

    public int getOnlineState() {
        return mOnlineState;
    }

    public int getOwnType() {
        return mOwnType;
    }

    public String getPermission() {
        return mPermission;
    }

    public int getSharedTimes() {
        return mSharedTimes;
    }

    public int getType() {
        return mType;
    }

    /**
     * Call-in is the fourth character (index 3); it is granted when that character is "1", and
     * also when the string is null, empty or too short to reach that position.
     */
    public boolean hasCallPermission() {
        if (!TextUtils.isEmpty(mPermission) && mPermission.length() > 3) {
            return mPermission.substring(3, 4).equals("1");
        } else {
            return true;
        }
    }

    public boolean hasMessagePermission() {
        if (!TextUtils.isEmpty(mPermission) && mPermission.length() > 2) {
            return mPermission.substring(2, 3).equals("1");
        } else {
            return true;
        }
    }

    public boolean hasPlayBackPermission() {
        if (!TextUtils.isEmpty(mPermission) && mPermission.length() > 1) {
            return mPermission.substring(1, 2).equals("1");
        } else {
            return true;
        }
    }

    /**
     * Every permission check uses this rule at its own position: with mPermission "10110", play
     * (0) is true, playback (1) false, message (2) true, call (3) true and PTZ (4) false; with
     * "1", only play is read and the others default to true.
     */
    public boolean hasPlayPermission() {
        if (!TextUtils.isEmpty(mPermission) && mPermission.length() > 0) {
            return mPermission.substring(0, 1).equals("1");
        } else {
            return true;
        }
    }

    /**
     * PTZ needs at least five characters; a shorter string grants it.
     */
    public boolean hasPtzPermission() {
        if (!TextUtils.isEmpty(mPermission) && mPermission.length() > 4) {
            return mPermission.substring(4, 5).equals("1");
        } else {
            return true;
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The match ignores case, so "nvr" or "Dvr" also count; a null or empty type gives false.
     */
    public boolean isDeviceNVR() {
        return !TextUtils.isEmpty(mDeviceType) && (
                "NVR".equalsIgnoreCase(mDeviceType) ||
                        "DVR".equalsIgnoreCase(mDeviceType)
        );
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * 连接类型是否是GB28181 1-HCNP 2-GB28181
     */
    public boolean isGB28181Device() {
        return mConnectType == 2;
    }

    /**
     * 连接类型是否是HCNP 1-HCNP 2-GB28181
     */
    public boolean isHoloDevice() {
        // Any code other than 1 or 2, including the default 0, makes both this and isGB28181Device
        // false.
        return mConnectType == 1;
    }

    public boolean isOnline() {
        // Only device_status 1 counts as online; mOnlineState plays no part, and the code 2 tested
        // by isUnRegistered counts as not online.
        return mDeviceStatus == 1;
    }

    public boolean isSharedDevice() {
        // Matches own_type 2 only, so the default 0 counts as not shared.
        return mOwnType == 2;
    }

    public boolean isUnRegistered() {
        return mDeviceStatus == 2;
    }

    public void setChannelAllocatedTotal(int channelAllocatedTotal) {
        mChannelAllocatedTotal = channelAllocatedTotal;
    }

    public void setChannelCount(int channelCount) {
        mChannelCount = channelCount;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        mChannelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(int channelTotal) {
        mChannelTotal = channelTotal;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceParentId(String deviceParentId) {
        mDeviceParentId = deviceParentId;
    }

    public void setDeviceStatus(int deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.mDeviceUpdate = deviceUpdate;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setIpcDeviceChannelId(String ipcDeviceChannelId) {
        mIpcDeviceChannelId = ipcDeviceChannelId;
    }

    public void setIsShared(int isShared) {
        this.mIsShared = isShared;
    }

    public void setManageStatus(int manageStatus) {
        mManageStatus = manageStatus;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOnlineState(int onlineState) {
        mOnlineState = onlineState;
    }

    public void setOwnType(int ownType) {
        mOwnType = ownType;
    }

    public void setPermission(String permission) {
        mPermission = permission;
    }

    public void setSharedTimes(int sharedTimes) {
        mSharedTimes = sharedTimes;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
