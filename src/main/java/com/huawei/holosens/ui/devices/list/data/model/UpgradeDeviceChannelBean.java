/*
 * Upgrade parameters for one target, built from either a device's DevInfoBean or a stored Channel,
 * so device-level and channel-level targets share one shape. Both constructors fill the id, state,
 * name, type, model, ability and firmware. They differ in the channel id, the ability list and the
 * update value. The object is Serializable, maps its fields to snake_case JSON keys through
 * @SerializedName, and toString prints every field.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 设备升级所需参数
 */
public class UpgradeDeviceChannelBean implements Serializable {
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("device_state")
    private String mDeviceState;
    @SerializedName("device_name")
    private String mDeviceName;
    @SerializedName("device_type")
    private String mDeviceType;
    @SerializedName("model")
    private String mModel;
    @SerializedName("ability")
    private List<String> mAbility;
    @SerializedName("firmware")
    private String mFirmware;
    @SerializedName("device_update")
    private int mDeviceUpdate;

    /**
     * Device-level target: the channel id is fixed to "-1" in place of a real channel, and
     * mDeviceUpdate and mAbility are taken from the device info as they are.
     */
    public UpgradeDeviceChannelBean(DevInfoBean devInfoBean) {
        mDeviceId = devInfoBean.getDeviceId();
        mChannelId = "-1";
        mDeviceState = devInfoBean.getDeviceState();
        mDeviceName = devInfoBean.getDeviceName();
        mDeviceType = devInfoBean.getDeviceType();
        mFirmware = devInfoBean.getFirmware();
        mDeviceUpdate = devInfoBean.getDeviceUpdate();
        mAbility = devInfoBean.getAbility();
        mModel = devInfoBean.getModel();
    }

    /**
     * Channel-level target: the device id comes from getChannelDeviceId, mDeviceUpdate is not
     * assigned and stays 0, and the single ability string is wrapped in a one-element list.
     */
    public UpgradeDeviceChannelBean(Channel channel) {
        mDeviceId = channel.getChannelDeviceId();
        mChannelId = channel.getChannelId();
        mDeviceState = channel.getChannelState();
        mDeviceName = channel.getChannelName();
        mDeviceType = channel.getChannelType();
        mModel = channel.getChannelModel();
        // Collections.singletonList is immutable, so adding to or removing from the list that
        // getAbility returns throws UnsupportedOperationException; setAbility replaces it. A null
        // ability gives a list that holds one null.
        mAbility = Collections.singletonList(channel.getChannelAbility());
        mFirmware = channel.getFirmware();
    }

    public List<String> getAbility() {
        return mAbility;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceState() {
        return mDeviceState;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceUpdate() {
        return mDeviceUpdate;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public String getModel() {
        return mModel;
    }

    public void setAbility(List<String> ability) {
        mAbility = ability;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceState(String deviceState) {
        mDeviceState = deviceState;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        mDeviceUpdate = deviceUpdate;
    }

    public void setFirmware(String firmware) {
        mFirmware = firmware;
    }

    public void setModel(String model) {
        mModel = model;
    }

    @NonNull
    @Override
    public String toString() {
        return "UpgradeDeviceChannelBean{" + "mDeviceId='" + mDeviceId + '\'' + ", channelId='" + mChannelId + '\'' + ", mDeviceState='" + mDeviceState + '\'' + ", mDeviceName='" + mDeviceName + '\'' + ", mDeviceType='" + mDeviceType + '\'' + ", mFirmware='" + mFirmware + '\'' + ", mDeviceUpdate=" + mDeviceUpdate + ", mAbility=" + mAbility + ", mModel='" + mModel + '\'' + '}';
    }
}
