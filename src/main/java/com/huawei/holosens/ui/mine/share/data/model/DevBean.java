/*
 * Describes one device as received in a group's device list, with counts of its channels, its
 * online and upgrade state, and sharing flags. Channels come under two keys, channel_list and
 * channels, each held in its own list of ChannelBean; neither is derived from the other. Being
 * Serializable, an instance serializes its ChannelBean lists along with it, and ChannelBean is
 * Serializable too. Two constructors build partial instances locally, leaving every field they do
 * not take at null or zero until a setter or deserialization fills it.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DevBean implements Serializable {
    /**
     * Fixed ID that keeps Java serialization matching this class shape; changing it makes older
     * serialized forms unreadable.
     */
    private static final long serialVersionUID = -7797057380603419391L;

    /**
     * 设备能力列表
     */
    private List<String> ability;

    /**
     * 设备通道号
     */
    @SerializedName("channel_id")
    private int channelId;

    /**
     * Channels sent under channel_list; kept separate from channels below, and either may be null
     * when its key is absent.
     */
    @SerializedName("channel_list")
    private List<ChannelBean> channelList;

    /**
     * Channels of this device reported online, as sent; not computed from either list.
     */
    @SerializedName("channel_online_total")
    private int channelOnlineTotal;

    @SerializedName("channel_total")
    private int channelTotal;

    /**
     * 通道列表
     */
    private List<ChannelBean> channels;

    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String deviceId;

    /**
     * 设备名
     */
    @SerializedName("device_name")
    private String deviceName;

    /**
     * 设备类型
     */
    @SerializedName("device_type")
    private String deviceType;

    /**
     * 在线状态，0-离线，1在线，2未分配
     */
    @SerializedName("online_state")
    private int onlineState;

    /**
     * 是否可升级
     */
    @SerializedName("device_update")
    private int deviceUpdate;

    /**
     * 设备分组ID
     */
    @SerializedName("group_id")
    private String groupId;

    /**
     * 通道是否为账号下共享通道，0-非，1-是
     */
    @SerializedName("is_shared")
    private int isShared;

    /**
     * 设备名
     */
    private String name;

    /**
     * 该通道的权限，0-本用户，1-他用户分享
     */
    @SerializedName("own_type")
    private int ownType;

    /**
     * 通道转发给多少人
     */
    @SerializedName("shared_times")
    private int sharedTimes;

    /**
     * Unannotated, so it is read from a JSON key named type; this class attaches no meaning to its
     * values.
     */
    private int type;

    /**
     * Builds a bare device with only ID and name; type, states, counts and lists stay at null or
     * zero.
     */
    public DevBean(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    /**
     * Adds type, online state and upgrade flag to the bare form; channels, group and sharing
     * fields stay unset.
     */
    public DevBean(String deviceId, String deviceName, String deviceType, int onlineState, int deviceUpdate) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.onlineState = onlineState;
        this.deviceUpdate = deviceUpdate;
    }

    public List<String> getAbility() {
        return ability;
    }

    public int getChannelId() {
        return channelId;
    }

    public List<ChannelBean> getChannelList() {
        return channelList;
    }

    public int getChannelOnlineTotal() {
        return channelOnlineTotal;
    }

    public int getChannelTotal() {
        return channelTotal;
    }

    /**
     * Returns the list from the channels key, not channel_list; call getChannelList for that one.
     */
    public List<ChannelBean> getChannels() {
        return channels;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Upgrade flag is an int here, whereas ChannelBean keeps its device_update as a String.
     */
    public int getDeviceUpdate() {
        return deviceUpdate;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsShared() {
        return isShared;
    }

    public String getName() {
        return name;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getOwnType() {
        return ownType;
    }

    public int getSharedTimes() {
        return sharedTimes;
    }

    public int getType() {
        return type;
    }

    public void setAbility(List<String> ability) {
        this.ability = ability;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelList(List<ChannelBean> channelList) {
        this.channelList = channelList;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        this.channelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(int channelTotal) {
        this.channelTotal = channelTotal;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setSharedTimes(int sharedTimes) {
        this.sharedTimes = sharedTimes;
    }

    public void setType(int type) {
        this.type = type;
    }
}
