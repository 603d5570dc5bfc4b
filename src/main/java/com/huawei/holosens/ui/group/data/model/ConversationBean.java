/*
 * Holds one conversation entry: id, name, picture URL, pin and do-not-disturb flags, expiry and
 * reset time strings, and the channels it covers. Gson fills the annotated fields from their JSON
 * keys. The type and channelListIds fields have no SerializedName, so Gson matches them by field
 * name. The class is Serializable, so Java serialization also needs every Channel in the list to
 * be serializable.
 */
package com.huawei.holosens.ui.group.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;
import java.util.List;

public class ConversationBean implements Serializable {
    /**
     * The ids string and channelList are stored separately. Setting one does not update the other.
     */
    private String channelListIds;

    private int type;

    @SerializedName("id")
    private String id;

    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("is_top")
    private boolean isTop;

    @SerializedName("is_not_disturb")
    private boolean isNotDisturb;

    @SerializedName("disturb_expiration")
    private String disturbExpiration;

    @SerializedName("reset_time")
    private String resetTime;

    @SerializedName("channel_list")
    private List<Channel> channelList;

    /**
     * The imgUrl argument is stored as picUrl. Type comes before id in the argument order.
     */
    public ConversationBean(int type, String id, String imgUrl, String name, boolean isTop,
                            boolean isNotDisturb, String disturbExpiration, String resetTime,
                            String channelListIds, List<Channel> channelList) {
        this.id = id;
        this.type = type;
        this.picUrl = imgUrl;
        this.name = name;
        this.isTop = isTop;
        this.isNotDisturb = isNotDisturb;
        this.disturbExpiration = disturbExpiration;
        this.resetTime = resetTime;
        this.channelListIds = channelListIds;
        this.channelList = channelList;

    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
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

    /**
     * Getters and setters for the boolean fields drop the "is" prefix on the setter side (setTop,
     * setNotDisturb), while the getters keep it.
     */
    public boolean isNotDisturb() {
        return isNotDisturb;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public void setChannelListIds(String channelListIds) {
        this.channelListIds = channelListIds;
    }

    public void setDisturbExpiration(String disturbExpiration) {
        this.disturbExpiration = disturbExpiration;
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
