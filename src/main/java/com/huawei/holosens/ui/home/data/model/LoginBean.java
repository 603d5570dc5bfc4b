/*
 * Holds the result of a login: access token, user id and role, refresh token and both lifetimes,
 * push endpoint URLs, lockout counters, and the enterprises the user belongs to. Gson reads each
 * field from the key in its SerializedName. token and enterprises have no annotation, so their
 * field names are the keys. The nested LoginEnterprise describes one enterprise membership.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginBean {

    /**
     * No SerializedName, so the JSON key is "token" itself.
     */
    private String token;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("user_role")
    private int mUserRole;
    /**
     * Lifetime of token as sent; no unit conversion is done here.
     */
    @SerializedName("token_expires_in")
    private int mTokenExpiresIn;
    /**
     * mTiken holds the value of refresh_token, and its getter and setter use the same spelling.
     */
    @SerializedName("refresh_token")
    private String mTiken;
    @SerializedName("refresh_token_expires_in")
    private int mTikenExpiresIn;
    /**
     * surplus_num is stored as sent. This class neither decrements it nor relates it to
     * mAttemptsRemaining.
     */
    @SerializedName("surplus_num")
    private int mSurplusNum;
    /**
     * Two separate push URLs come from self_push_elb_url and new_self_push_elb_url. Neither is
     * checked here, and nothing here chooses between them.
     */
    @SerializedName("self_push_elb_url")
    private String mSelfPushElbUrl;
    @SerializedName("new_self_push_elb_url")
    private String mNewSelfPushElbUrl;
    // 剩余尝试次数
    @SerializedName("attempts_remaining")
    private int mAttemptsRemaining;
    // 锁定时间
    @SerializedName("lock_duration")
    private int mLockDuration;
    /**
     * No SerializedName, so it is read from the key "enterprises" and stays null when that key is
     * missing.
     */
    private List<LoginEnterprise> enterprises;

    public int getAttemptsRemaining() {
        return mAttemptsRemaining;
    }

    public List<LoginEnterprise> getEnterprises() {
        return enterprises;
    }

    public int getLockDuration() {
        return mLockDuration;
    }

    public String getNewSelfPushElbUrl() {
        return mNewSelfPushElbUrl;
    }

    public String getSelfPushElbUrl() {
        return mSelfPushElbUrl;
    }

    public int getSurplusNum() {
        return mSurplusNum;
    }

    public String getTiken() {
        return mTiken;
    }

    public int getTikenExpiresIn() {
        return mTikenExpiresIn;
    }

    public String getToken() {
        return token;
    }

    public int getTokenExpiresIn() {
        return mTokenExpiresIn;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setAttemptsRemaining(int attemptsRemaining) {
        mAttemptsRemaining = attemptsRemaining;
    }

    public void setEnterprises(List<LoginEnterprise> enterprises) {
        this.enterprises = enterprises;
    }

    public void setLockDuration(int lockDuration) {
        mLockDuration = lockDuration;
    }

    public void setNewSelfPushElbUrl(String newSelfPushElbUrl) {
        mNewSelfPushElbUrl = newSelfPushElbUrl;
    }

    public void setSelfPushElbUrl(String selfPushElbUrl) {
        mSelfPushElbUrl = selfPushElbUrl;
    }

    public void setSurplusNum(int surplusNum) {
        mSurplusNum = surplusNum;
    }

    public void setTiken(String tiken) {
        mTiken = tiken;
    }

    public void setTikenExpiresIn(int tikenExpiresIn) {
        mTikenExpiresIn = tikenExpiresIn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpiresIn(int tokenExpiresIn) {
        mTokenExpiresIn = tokenExpiresIn;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }

    /**
     * Serializable, so one enterprise entry can be stored or passed on its own. Fields come from
     * enterprise_id, enterprise_name, user_role and user_status.
     */
    public static class LoginEnterprise implements Serializable {

        @SerializedName("enterprise_id")
        private String enterpriseId;
        @SerializedName("enterprise_name")
        private String enterpriseName;
        @SerializedName("user_role")
        private int userRole;
        @SerializedName("user_status")
        private int userStatus;

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public void setUserRole(int userRole) {
            this.userRole = userRole;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }
    }
}
