/*
 * Describes one member row for the invite list, mapped by Gson from user_id, user_org_id,
 * user_role, user_status, nickname, account and checked. Among OrgMultiEntity rows it reports item
 * type 2. It turns its status code into a localized label and keeps a mutable checked flag for
 * selection.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;

/**
 * 邀请成员用户Item类
 */
public class UserItemBean extends OrgMultiEntity implements Serializable {

    /**
     * user_id : 1223
     * user_org_id : 177
     * nickname :  super
     * account : user001
     * user_role : 1
     * user_status : 1
     * checked : false
     */
    @SerializedName(value = "user_id")
    public String userId;
    @SerializedName(value = "user_org_id")
    public String orgId;
    @SerializedName(value = "user_role")
    public int role;
    @SerializedName(value = "user_status")
    public int status;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "account")
    public String account;
    /**
     * Also read from JSON, so an item can arrive already checked before setChecked changes it.
     */
    @SerializedName(value = "checked")
    public boolean checked;


    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Maps status 1 to the joined label, 2 to the refused label and 0 to the inactive-invitation
     * label, each from string resources. Any other code, such as 3 or -1, gives an empty string.
     */
    public String getStatusText() {
        if (status == 1) {
            return ResUtils.getString(R.string.joined);
        } else if (status == 2) {
            return ResUtils.getString(R.string.refuse_already);
        } else if (status == 0) {
            return ResUtils.getString(R.string.invite_inactive);
        } else {
            return "";
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        // Type 2 marks a member row, matching the code list in OrgMultiEntity.
        return 2;
    }
}
