/*
 * Channel group as Gson reads it: id, name, picture, reset time and member channels.
 * getDeviceChannelIds flattens the members into one comma-separated "device/channel" string, and
 * toString reuses it.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupItem {
    @SerializedName(value = "group_id")
    public String groupId;

    @SerializedName(value = "group_name")
    public String groupName;

    @SerializedName(value = "group_pic")
    public String groupPic;

    @SerializedName(value = "reset_time")
    public String resetTime;

    public List<ChannelItem> channels;

    public List<ChannelItem> getChannels() {
        return channels;
    }

    /**
     * Appends "deviceId/channelId," for each item, then drops the trailing comma; e.g. items
     * (d1,c1) and (d2,c2) give "d1/c1,d2/c2". A null list throws NullPointerException, and a null
     * id prints as "null".
     */
    public String getDeviceChannelIds() {
        // The early return matters: with no items the builder would be empty and deleteCharAt
        // would be called with index -1.
        if (channels.size() == 0) {
            return "";
        }

        StringBuilder deviceChannelIds = new StringBuilder();
        for (ChannelItem channelItem : channels) {
            deviceChannelIds.append(channelItem.getmDeviceId()).append("/").append(channelItem.getmChannelId()).append(",");
        }
        // Reached only after at least one item was appended, so the last character is always the
        // trailing comma.
        deviceChannelIds.deleteCharAt(deviceChannelIds.length() - 1);
        return deviceChannelIds.toString();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }


    @Override
    public String toString() {
        return "GroupItem{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupPic='" + groupPic + '\'' +
                ", resetTime='" + resetTime + '\'' +
                ", channels=" + (channels == null ? null : getDeviceChannelIds()) +
                '}';
    }
}
