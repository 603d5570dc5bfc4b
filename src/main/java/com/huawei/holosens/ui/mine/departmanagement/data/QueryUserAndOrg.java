/*
 * Gson-mapped response holding a query's user and department lists under user_items and
 * user_org_items. Either list is null when its key is absent.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QueryUserAndOrg implements Serializable {

    @SerializedName("user_items")
    public List<UserItemBean> userItems;
    @SerializedName("user_org_items")
    public List<OrgItemBean> orgItems;

    public List<UserItemBean> getUserItems() {
        return userItems;
    }

    public List<OrgItemBean> getOrgItems() {
        return orgItems;
    }
}
