/*
 * Describes one department row for the member-invite list, mapped by Gson from keys such as
 * user_org_id, user_total and is_leaf. Among OrgMultiEntity rows it reports item type 1. It
 * carries user totals and active totals, both with and without enterprise admins, plus a
 * child-department count.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 邀请成员部门Item类
 */
public class OrgItemBean extends OrgMultiEntity implements Serializable {

    /**
     * user_org_id : 1223
     * user_org_name : string
     * user_total : 1
     * user_active_total: 2
     * user_total_without_enterprise_admin: 1
     * user_active_total_without_enterprise_admin: 2
     * is_leaf: 0
     * org_num: 1
     */
    @SerializedName("user_org_id")
    public String orgId;
    @SerializedName("user_org_name")
    public String orgName;
    @SerializedName("user_total")
    public int userTotal;
    @SerializedName("user_active_total")
    public int userActiveTotal;
    @SerializedName("user_total_without_enterprise_admin")
    public int userTotalWithoutAdmin;
    @SerializedName("user_active_total_without_enterprise_admin")
    public int userActiveTotalWithoutAdmin;
    @SerializedName("is_leaf")
    public int isLeaf;
    // 子部门数量
    @SerializedName("org_num")
    public int orgNum = 0;

    @Override
    public int getItemType() {
        // Type 1 marks a department row, matching the code list in OrgMultiEntity.
        return 1;
    }

    public int getUserActiveTotalWithoutAdmin() {
        return userActiveTotalWithoutAdmin;
    }

    public int getUserTotalWithoutAdmin() {
        return userTotalWithoutAdmin;
    }

    public int getUserActiveTotal() {
        return userActiveTotal;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getUserTotal() {
        return userTotal;
    }

    public boolean isLeaf() {
        // Only the value 1 counts as a leaf; 0 or any other value reads as not a leaf.
        return isLeaf == 1;
    }

    public void setOrgNum(int orgNum) {
        this.orgNum = orgNum;
    }
}
