/*
 * Full device record built on the base fields. It adds upgrade status, online and offline times,
 * the device username and password, an ability list, firmware version, encoding, watermark and
 * encryption flags, and a nested user list. It can be parsed by Gson or built from a
 * HoloChannelInfo. Ability lookups go through getAbility, which never returns null, so
 * containsAbility also works on a record without an ability list. isGB28181Device reads the raw
 * connect_type integer and not the fallback in getConnectType.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息，包括基础信息和状态
 *
 */
public class DevInfoBean extends DevBaseInfo {
    private static final long serialVersionUID = -3620948223660148723L;

    /**
     * device_username:	设备已添加的用户名，仅向管理员返回设备用户名密码
     * device_password:	设备已添加的密码，仅向管理员返回设备用户名密码
     * ability:	设备能力，携带后有details,不支持返回空列表
     * device_update:	设备升级状态，0：正在升级中，1：可用，2：重启失败，3：未知
     */
    @SerializedName("device_update")
    private int mDeviceUpdate;

    @SerializedName("last_online_time")
    private long mLastOnlineTime;
    @SerializedName("last_offline_time")
    private long mLastOfflineTime;

    @SerializedName("device_username")
    private String mDeviceUsername;
    @SerializedName("device_password")
    private String mDevicePassword;
    @SerializedName("ability")
    private List<String> mAbility;

    /**
     * Separate from the inherited mFirmware, which reads the firmware key; this one reads
     * firmware_version, and neither getter falls back to the other.
     */
    @SerializedName("firmware_version")
    private String mFirmwareVersion;
    @SerializedName("encoding")
    private String mEncoding;
    /**
     * These integer flags read 0 when their keys are missing.
     */
    @SerializedName("is_video_watermark")
    private int mIsVideoWatermark;
    @SerializedName("is_video_encrypted")
    private int mIsVideoEncrypted;

    @SerializedName("user_list")
    private List<DevInfoUser> mUserList;

    /**
     * No-argument constructor for Gson, since the only other constructor needs an argument.
     */
    public DevInfoBean() {
    }

    /**
     * Copies id, firmware, model and type from the channel and uses the channel name as the device
     * name; channelInfo must not be null. Every other field stays null or 0, including
     * connect_type, so isGB28181Device returns false for a record built this way.
     */
    public DevInfoBean(HoloChannelInfo channelInfo) {
        mDeviceId = channelInfo.getDeviceId();
        mFirmware = channelInfo.getFirmware();
        mModel = channelInfo.getModel();
        mDeviceType = channelInfo.getDeviceType();

        mDeviceName = channelInfo.getChannelName();
    }

    /**
     * Linear scan using TextUtils.equals, which treats two nulls as equal, so a null argument
     * matches a null entry. With no ability list the scan is empty and the result is false.
     */
    public boolean containsAbility(String ability) {
        for (String item : getAbility()) {
            if (TextUtils.equals(item, ability)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the field is null, each call returns a new empty list, so items added to it are not
     * kept. When the field is set, the stored list itself is returned.
     */
    public List<String> getAbility() {
        if (null == mAbility) {
            return new ArrayList<>(0);
        }

        return mAbility;
    }

    public String getDevicePassword() {
        return mDevicePassword;
    }

    public int getDeviceUpdate() {
        return mDeviceUpdate;
    }

    public String getDeviceUsername() {
        return mDeviceUsername;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public int getIsVideoEncrypted() {
        return mIsVideoEncrypted;
    }

    public int getIsVideoWatermark() {
        return mIsVideoWatermark;
    }

    public long getLastOfflineTime() {
        return mLastOfflineTime;
    }

    public long getLastOnlineTime() {
        return mLastOnlineTime;
    }

    /**
     * Returns null when user_list was absent and never set; there is no empty-list fallback here.
     */
    public List<DevInfoUser> getUserList() {
        return mUserList;
    }

    /**
     * Checks only the parsed connect_type. A record that carries access_protocol GB28181 but no
     * connect_type returns false here, while getConnectType returns 2 for it.
     */
    public boolean isGB28181Device() {
        return mConnectType == 2;
    }

    public void setAbility(List<String> ability) {
        mAbility = ability;
    }

    public void setDevicePassword(String devicePassword) {
        mDevicePassword = devicePassword;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        mDeviceUpdate = deviceUpdate;
    }

    public void setDeviceUsername(String deviceUsername) {
        mDeviceUsername = deviceUsername;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public void setIsVideoEncrypted(int isVideoEncrypted) {
        mIsVideoEncrypted = isVideoEncrypted;
    }

    public void setIsVideoWatermark(int isVideoWatermark) {
        mIsVideoWatermark = isVideoWatermark;
    }

    public void setLastOfflineTime(long lastOfflineTime) {
        mLastOfflineTime = lastOfflineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        mLastOnlineTime = lastOnlineTime;
    }

    public void setUserList(List<DevInfoUser> userList) {
        mUserList = userList;
    }

    /**
     * 设备已添加的用户信息
     */
    public static class DevInfoUser implements Serializable {
        /**
         * user_id:	用户id
         * user_name:	用户名
         * account:	用户账号
         * nickname:	用户昵称
         * permissions:	用户权限
         */
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;

        /**
         * These three fields have no SerializedName, so Gson matches them by field name;
         * permissions is held as one string, not as a list.
         */
        private String account;
        private String nickname;
        private String permissions;

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPermissions() {
            return permissions;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPermissions(String permissions) {
            this.permissions = permissions;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
