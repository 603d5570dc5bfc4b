/*
 * Gson-mapped result carrying a group id and a picture URL. There is no constructor, so both
 * fields stay null until they are set or deserialized.
 */
package com.huawei.holosens.ui.group.data.model;

import com.google.gson.annotations.SerializedName;

public class GroupOperateResponse {
    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("group_id")
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
