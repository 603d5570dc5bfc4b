/*
 * Keeps four strings from a channel: parent device id, channel id, parent device name and channel
 * name. The bean counts as equal to another SimpleChannelBean or to a Channel that holds the same
 * four values. of copies those values from a Channel. equals and hashCode both use all four
 * fields, so two beans that are equal under equals also hash alike.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.Objects;

/**
 * 只保存父设备id，通道id，父设备名称，通道名称，可与Channel比较相等
 */
public class SimpleChannelBean {
    private String mParentDeviceId;
    private String mChannelId;

    private String mParentDeviceName;
    private String mChannelName;

    public SimpleChannelBean(String parentDeviceId, String channelId, String parentDeviceName, String channelName) {
        this.mParentDeviceId = parentDeviceId;
        this.mChannelId = channelId;
        this.mParentDeviceName = parentDeviceName;
        this.mChannelName = channelName;
    }

    /**
     * Copies the four getters of channel; a null channel throws NullPointerException.
     */
    public static SimpleChannelBean of(Channel channel) {
        return new SimpleChannelBean(channel.getParentDeviceId(), channel.getChannelId(), channel.getParentDeviceName(),
                channel.getChannelName());
    }

    /**
     * Fields are matched one by one with Objects.equals, so two nulls count as equal; for example
     * ("d1","c1","Dev","Cam") and ("d1","c1","Dev","Cam2") differ only by channel name and are
     * therefore not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof Channel) {
            Channel that = (Channel) o;

            return Objects.equals(mParentDeviceId, that.getParentDeviceId())
                    && Objects.equals(mChannelId, that.getChannelId())
                    && Objects.equals(mParentDeviceName, that.getParentDeviceName())
                    && Objects.equals(mChannelName, that.getChannelName());
        }

        if (o instanceof SimpleChannelBean) {
            SimpleChannelBean that = (SimpleChannelBean) o;

            return Objects.equals(mParentDeviceId, that.mParentDeviceId)
                    && Objects.equals(mChannelId, that.mChannelId)
                    && Objects.equals(mParentDeviceName, that.mParentDeviceName)
                    && Objects.equals(mChannelName, that.mChannelName);
        }

        return false;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getParentDeviceId() {
        return mParentDeviceId;
    }

    public String getParentDeviceName() {
        return mParentDeviceName;
    }

    /**
     * Uses the same four fields as equals; changing one through a setter while the bean is inside
     * a hash-based collection changes its hash, and lookups for it can then fail.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mParentDeviceId, mChannelId, mParentDeviceName, mChannelName);
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.mChannelName = channelName;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.mParentDeviceId = parentDeviceId;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.mParentDeviceName = parentDeviceName;
    }
}
