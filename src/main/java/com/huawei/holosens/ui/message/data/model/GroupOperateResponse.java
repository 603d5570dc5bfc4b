/*
 * Result of a group operation as Gson reads it: the group id and picture URL under "group_id" and
 * "pic_url", each null when its key is absent.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

public class GroupOperateResponse {
    @SerializedName(value = "group_id")
    private String groupId;


    @SerializedName(value = "pic_url")
    private String picUrl;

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
