/*
 * Serializable record of one conversation entry, read by Gson: its type, id, name, picture URL,
 * pin and do-not-disturb flags, expiration and reset strings, and its channels. The constructor
 * fills all ten fields, and every field has a getter and setter, so an entry can be built from
 * JSON or by hand. For Java serialization to succeed, every Channel held in the list must itself
 * be serializable at run time.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;
import java.util.List;

public class ConversationBean implements Serializable {
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "pic_url")
    private String picUrl;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "is_top")
    private boolean isTop;

    @SerializedName(value = "is_not_disturb")
    private boolean isNotDisturb;

    @SerializedName(value = "disturb_expiration")
    private String disturbExpiration;

    @SerializedName(value = "reset_time")
    private String resetTime;

    private String channelListIds;


    /**
     * A missing channel_list key leaves this null rather than empty, so callers must check before
     * iterating.
     */
    @SerializedName(value = "channel_list")
    private List<Channel> channelList;


    /**
     * Stores each argument as given, with no null checks; the list reference is kept, not copied,
     * so later changes the caller makes to that list show up here.
     */
    public ConversationBean(int type, String id, String picUrl, String name, boolean isTop, boolean isNotDisturb, String disturbExpiration, String resetTime, String channelListIds, List<Channel> channelList) {
        this.id = id;
        this.type = type;
        this.picUrl = picUrl;
        this.name = name;
        this.isTop = isTop;
        this.isNotDisturb = isNotDisturb;
        this.disturbExpiration = disturbExpiration;
        this.resetTime = resetTime;
        this.channelListIds = channelListIds;
        this.channelList = channelList;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public String getChannelListIds() {
        return channelListIds;
    }

    public String getDisturbExpiration() {
        return disturbExpiration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getResetTime() {
        return resetTime;
    }

    public int getType() {
        return type;
    }

    public boolean isNotDisturb() {
        return isNotDisturb;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setChannelList(List<Channel> channel_list) {
        this.channelList = channel_list;
    }

    public void setChannelListIds(String channelListIds) {
        this.channelListIds = channelListIds;
    }

    public void setDisturbExpiration(String disturbTimestamp) {
        this.disturbExpiration = disturbTimestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotDisturb(boolean notDisturb) {
        isNotDisturb = notDisturb;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setType(int type) {
        this.type = type;
    }
}
