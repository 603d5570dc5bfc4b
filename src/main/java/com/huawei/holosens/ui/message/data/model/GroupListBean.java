/*
 * Gson wrapper for one response: the channel groups under "channel_groups" and a "total" count.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupListBean {

    @SerializedName(value = "total")
    private int total;

    @SerializedName(value = "channel_groups")
    private List<GroupItem> groups;

    public List<GroupItem> getGroups() {
        return groups;
    }

    /**
     * Returns the JSON "total" value, not groups.size(); nothing here keeps the two equal.
     */
    public int getSize() {
        return total;
    }

    public void setGroups(List<GroupItem> groups) {
        this.groups = groups;
    }

    public void setSize(int total) {
        this.total = total;
    }
}
