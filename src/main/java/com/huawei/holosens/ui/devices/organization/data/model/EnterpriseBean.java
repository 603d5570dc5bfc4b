/*
 * Models a page of enterprises as Gson reads it: the enterprise list plus a total count reported
 * separately by the server. Each EnterpriseListBean entry combines server fields (id, name,
 * address, phone, type, logo, role, user count, modify time) with client flags for selection,
 * invitation and user type. Entries compare and hash by enterprise id alone. Collections therefore
 * treat two entries with the same id as one, even when their other fields differ.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class EnterpriseBean implements Serializable {
    /**
     * These are the values for EnterpriseListBean.userType: 0 for personal and 1 for enterprise,
     * matching its default of 1.
     */
    public static final int PERSONAL = 0;
    public static final int ENTERPRISE = 1;
    @SerializedName("enterprise_list")
    private List<EnterpriseListBean> enterpriseList;
    /**
     * Read from enterprise_total. Nothing ties it to enterpriseList.size(), so the two can differ.
     */
    @SerializedName("enterprise_total")
    private int enterpriseTotal;

    public List<EnterpriseListBean> getEnterpriseList() {
        return enterpriseList;
    }

    public void setEnterpriseList(List<EnterpriseListBean> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }

    public int getEnterpriseTotal() {
        return enterpriseTotal;
    }

    public void setEnterpriseTotal(int enterpriseTotal) {
        this.enterpriseTotal = enterpriseTotal;
    }

    public static class EnterpriseListBean implements Serializable {
        @SerializedName("enterprise_id")
        private String enterpriseId;
        @SerializedName("enterprise_name")
        private String enterpriseName;
        @SerializedName("enterprise_address")
        private String enterpriseAddress;
        @SerializedName("enterprise_phone")
        private String enterprisePhone;
        /**
         * The annotation still applies to enterpriseType below, despite the blank line.
         */
        @SerializedName("enterprise_type")

        private String enterpriseType;
        @SerializedName("logo")
        private String enterpriseLogo;
        @SerializedName("user_role")
        private int userRole;
        @SerializedName("user_size")
        private int userSize;
        @SerializedName("modify_time")
        private String modifyTime;
        /**
         * mIsInvitedType, userType and isSelected have no SerializedName. Gson fills them only
         * from keys spelled exactly like the fields; otherwise they keep their defaults.
         */
        private boolean mIsInvitedType;

        /**
         * Defaults to 1, the ENTERPRISE constant. The initializer runs because Gson uses the
         * implicit no-arg constructor.
         */
        private int userType = 1;     //当前类型，0为个人用户，1为企业用户

        /**
         * 选中标志位
         */
        private boolean isSelected = false;

        /**
         * Checks the exact class first, so a subclass instance never equals this one. After that
         * only enterpriseId is compared, so two entries with null ids are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            EnterpriseListBean that = (EnterpriseListBean) obj;
            return Objects.equals(enterpriseId, that.enterpriseId);
        }

        /**
         * Hashes enterpriseId alone to stay consistent with equals. With a null id, Objects.hash
         * returns 31.
         */
        @Override
        public int hashCode() {
            return Objects.hash(enterpriseId);
        }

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

        public String getEnterpriseLogo() {
            return enterpriseLogo;
        }

        public void setEnterpriseLogo(String enterpriseLogo) {
            this.enterpriseLogo = enterpriseLogo;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public String getEnterprisePhone() {
            return enterprisePhone;
        }

        public void setEnterprisePhone(String enterprisePhone) {
            this.enterprisePhone = enterprisePhone;
        }

        public String getEnterpriseType() {
            return enterpriseType;
        }

        public void setEnterpriseType(String enterpriseType) {
            this.enterpriseType = enterpriseType;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isInvitedType() {
            return mIsInvitedType;
        }

        public void setInvitedType(boolean invitedType) {
            mIsInvitedType = invitedType;
        }

        public int getUserSize() {
            return userSize;
        }

        public void setUserSize(int userSize) {
            this.userSize = userSize;
        }

        public int getUserRole() {
            return userRole;
        }

        public void setUserRole(int userRole) {
            this.userRole = userRole;
        }
    }
}
