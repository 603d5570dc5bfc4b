/*
 * Holds a total group count from total_num and a list of Group entries read from the JSON key
 * scenes.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Group;

import java.util.List;

/**
 * 组列表bean
 * */
public class GroupListBean {
    /**
     * The total is kept as sent and is not checked against the size of the list.
     */
    @SerializedName("total_num")
    private int mTotalNum;
    @SerializedName("scenes")
    private List<Group> mGroups;

    public List<Group> getGroups() {
        return mGroups;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setGroups(List<Group> groups) {
        mGroups = groups;
    }

    public void setTotalNum(int totalNum) {
        mTotalNum = totalNum;
    }
}
