/*
 * Gson-mapped container for user and department lists under the users and user_orgs keys. Unlike
 * QueryUserAndOrg it has setters, so callers can replace either list after parsing.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserOrgs implements Serializable {

    @SerializedName("users")
    public List<UserItemBean> users;
    @SerializedName("user_orgs")
    public List<OrgItemBean> orgs;

    public List<OrgItemBean> getOrgs() {
        return orgs;
    }

    public List<UserItemBean> getUsers() {
        return users;
    }

    public void setOrgs(List<OrgItemBean> orgs) {
        this.orgs = orgs;
    }

    public void setUsers(List<UserItemBean> users) {
        this.users = users;
    }
}
