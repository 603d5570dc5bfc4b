/*
 * Describes one channel as received, with its device, group, state, ownership, sharing flag and
 * count, plus an isChecked flag kept only on the client for selection. Besides JSON mapping, the
 * one constructor builds an instance from a ViewChannelBean and a device type, copying seven
 * values and leaving group, upgrade state, share flag and selection unset. Being Serializable, an
 * instance is serialized whole, together with its ability list.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {
    /**
     * Fixed ID that keeps Java serialization compatible with this class shape; changing it makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 2494984567242149181L;

    /**
     * 通道能力列表
     */
    @SerializedName("channel_ability")
    private List<String> channelAbility;
    /**
     * 通道ID
     */
    @SerializedName("channel_id")
    private int channelId;
    /**
     * 通道名
     */
    @SerializedName("channel_name")
    private String channelName;
    /**
     * 通道状态，0-正常，1-故障，2-未分配
     */
    @SerializedName("channel_state")
    private int channelState;
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String deviceId;
    /**
     * 设备类型, X7-holo-azw-x7, X9-holo-azw-x9, X20-holo-azw-x20
     */
    @SerializedName("device_type")
    private String deviceType;
    /**
     * 可升级态
     */
    @SerializedName("device_update")
    private String deviceUpdate;
    /**
     * 分组ID
     */
    @SerializedName("group_id")
    private String groupId;
    /**
     * 通道是否已分享
     */
    @SerializedName("is_share")
    private int isShare;
    /**
     * 通道所要的类型，0-本用户，1-他用户分享
     */
    @SerializedName("own_type")
    private int ownType;
    /**
     * 通道被转发次数
     */
    @SerializedName("shared_times")
    private int sharedTimes;
    /**
     * 本地维护的属性，是否选中
     */
    private boolean isChecked;

    /**
     * deviceType comes from the argument, not the bean, and the bean's shared count fills
     * sharedTimes; deviceUpdate, groupId, isShare and isChecked stay null, 0 or false.
     */
    public ChannelBean(ViewChannelBean bean, String deviceType) {
        setChannelName(bean.getChannelName());
        // The view bean holds the ID as a string, which is parsed here, e.g. "12" gives 12; a null
        // or non-numeric string throws NumberFormatException and no instance is made.
        setChannelId(Integer.parseInt(bean.getChannelId()));
        setDeviceId(bean.getDeviceId());
        setDeviceType(deviceType);
        setChannelState(bean.getChannelState());
        setOwnType(bean.getOwnType());
        setChannelAbility(bean.getChannelAbility());
        setSharedTimes(bean.getSharedNum());
    }

    /**
     * Private, so after construction the device type changes only through deserialization.
     */
    private void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<String> getChannelAbility() {
        return channelAbility;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelState() {
        return channelState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Kept as a String, whereas DevBean holds device_update as an int.
     */
    public String getDeviceUpdate() {
        return deviceUpdate;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the share flag as the int code read from is_share; this class does not reduce it to
     * a boolean.
     */
    public int getIsShare() {
        return isShare;
    }

    public int getOwnType() {
        return ownType;
    }

    public int getSharedTimes() {
        return sharedTimes;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChannelAbility(List<String> channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceUpdate(String deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setSharedTimes(int sharedTimes) {
        this.sharedTimes = sharedTimes;
    }

}
