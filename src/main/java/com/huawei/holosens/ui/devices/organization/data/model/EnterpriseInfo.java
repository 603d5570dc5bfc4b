/*
 * Carries the details of one enterprise as Gson reads them: id, name, address, type, inviting
 * account, user count and logo. Every field except logo is mapped from a snake_case JSON key; logo
 * has no SerializedName and is matched by its own name. Plain getters and setters expose each
 * field without checks. The class is Serializable with a fixed version id, so stored instances
 * stay readable.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {
    /**
     * Changing this id makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6317486327554917784L;
    @SerializedName("enterprise_id")
    private String enterpriseId;
    @SerializedName("enterprise_name")
    private String enterpriseName;
    @SerializedName("enterprise_address") //地址
    private String enterpriseAddress;

    @SerializedName("enterprise_type")   //企业类型
    private String enterpriseType;

    @SerializedName("invite_account")
    private String inviteAccount;     //邀请人账号
    /**
     * Stays 0 when user_size is missing from the JSON.
     */
    @SerializedName("user_size")
    private int userSize;     //人数
    private String logo;


    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public void setEnterpriseAddress(String enterpriseAddress) {
        this.enterpriseAddress = enterpriseAddress;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getInviteAccount() {
        return inviteAccount;
    }

    public void setInviteAccount(String inviteAccount) {
        this.inviteAccount = inviteAccount;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(String enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
