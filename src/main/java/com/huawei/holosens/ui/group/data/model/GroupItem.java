/*
 * Holds one channel group as Gson reads it from a reply: its id, name, picture, reset time and
 * channel list, plus a top flag read through isTop and written through setTop. getDeviceChannelIds
 * flattens the channel list into one comma-separated string of device and channel id pairs.
 * toString prints that string in place of the list.
 */
package com.huawei.holosens.ui.group.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupItem {
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("group_pic")
    public String groupPic;
    @SerializedName("reset_time")
    public String resetTime;
    public List<ChannelItem> channels;
    public boolean mIsTop;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String group_id) {
        this.groupId = group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }

    public String getDeviceChannelIds() {
        // The early return matters here: on an empty builder, the deleteCharAt below would be
        // asked for index -1 and would throw.
        if (channels == null || channels.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ChannelItem channel : channels) {
            // Every pair gets a trailing comma, and only the last one is cut afterwards. For
            // channels (D1, 1) and (D2, 3) the builder holds "D1/1,D2/3," and the result is
            // "D1/1,D2/3".
            stringBuilder.append(channel.getmDeviceId()).append("/").append(channel.getmChannelId())
                    .append(",");
        }

        //逗号也可能会占索引位置，所以需要从后往前第二个索引位置设置为结尾
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setTop(boolean top) {
        this.mIsTop = top;
    }

    @NonNull
    @Override
    public String toString() {
        // A null or empty channel list prints as "channels=" with nothing after it.
        return "GroupItem{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupPic='" + groupPic + '\'' +
                ", resetTime='" + resetTime + '\'' +
                ", channels=" + getDeviceChannelIds() +
                '}';
    }
}
