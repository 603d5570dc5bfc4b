/*
 * Gson-mapped reply that holds a page of channel groups under "channel_groups" and a count under
 * "total".
 */
package com.huawei.holosens.ui.group.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupListBean {
    @SerializedName("channel_groups")
    private List<GroupItem> groups;
    @SerializedName("total")
    private int total;

    public List<GroupItem> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupItem> groups) {
        this.groups = groups;
    }

    /**
     * Returns the server's total rather than the length of the group list, so the two can differ.
     */
    public int getSize() {
        return total;
    }

    public void setSize(int total) {
        this.total = total;
    }
}
