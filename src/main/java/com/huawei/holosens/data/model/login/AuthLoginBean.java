/*
 * Models the JSON body of a login reply, which Gson fills by reflection using the @SerializedName
 * key on each field. It carries the account, the token and refresh token with their expiration
 * values, the remaining attempt count, the lock duration, two push URLs and the list of Enterprise
 * entries for the account. Any key missing from the JSON leaves its String or List field null and
 * its int field 0, so callers must check before use. canMigrate is the only method that combines
 * fields; the others are plain accessors.
 */
package com.huawei.holosens.data.model.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthLoginBean {
    @SerializedName("account")
    private String mAccount;

    @SerializedName("account_type")
    private String mAccountType;

    /**
     * Held as an int, so a reply without attempts_remaining gives 0, which looks the same as a
     * reported zero.
     */
    @SerializedName("attempts_remaining")
    private int mAttemptRemaining;

    @SerializedName("enterprises")
    private List<Enterprise> mEnterprises;

    @SerializedName("holo_migrate")
    private String mHoloMigrate;

    @SerializedName("hw_migrate")
    private String mHwMigrate;

    @SerializedName("lock_duration")
    private int mLockDuration;

    @SerializedName("new_self_push_elb_url")
    private String mNewSelfPushElbUrl;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    /**
     * Both expiration values are kept as the raw ints from the reply; no unit or clock conversion
     * happens here.
     */
    @SerializedName("refresh_token_expiration_time")
    private int mRefreshTokenExpirationTime;

    @SerializedName("self_push_elb_url")
    private String mSelfPushElbUrl;

    @SerializedName("token")
    private String mToken;

    @SerializedName("token_expiration_time")
    private int mTokenExpirationTime;

    @SerializedName("user_id")
    private String mUserId;

    /**
     * True only when all three fields hold these exact upper-case values: hw_migrate "FALSE",
     * holo_migrate "TRUE" and account_type "HW". Each literal is the receiver of equals, so a null
     * field gives false instead of throwing; for example, account_type "hw" or a reply without
     * holo_migrate yields false.
     */
    public boolean canMigrate() {
        return "FALSE".equals(mHwMigrate) && "TRUE".equals(mHoloMigrate) && "HW".equals(mAccountType);
    }

    public String getAccount() {
        return mAccount;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public int getAttemptRemaining() {
        return mAttemptRemaining;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; null
     * when the reply had no enterprises key.
     */
    public List<Enterprise> getEnterprises() {
        return mEnterprises;
    }

    public String getHoloMigrate() {
        return mHoloMigrate;
    }

    public String getHwMigrate() {
        return mHwMigrate;
    }

    public int getLockDuration() {
        return mLockDuration;
    }

    public String getNewSelfPushElbUrl() {
        return mNewSelfPushElbUrl;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public int getRefreshTokenExpirationTime() {
        return mRefreshTokenExpirationTime;
    }

    public String getSelfPushElbUrl() {
        return mSelfPushElbUrl;
    }

    public String getToken() {
        return mToken;
    }

    public int getTokenExpirationTime() {
        return mTokenExpirationTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public void setAttemptRemaining(int attemptRemaining) {
        mAttemptRemaining = attemptRemaining;
    }

    public void setEnterprises(List<Enterprise> enterprises) {
        mEnterprises = enterprises;
    }

    public void setHoloMigrate(String holoMigrate) {
        mHoloMigrate = holoMigrate;
    }

    public void setHwMigrate(String hwMigrate) {
        mHwMigrate = hwMigrate;
    }

    public void setLockDuration(int lockDuration) {
        mLockDuration = lockDuration;
    }

    public void setNewSelfPushElbUrl(String newSelfPushElbUrl) {
        mNewSelfPushElbUrl = newSelfPushElbUrl;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setRefreshTokenExpirationTime(int refreshTokenExpirationTime) {
        mRefreshTokenExpirationTime = refreshTokenExpirationTime;
    }

    public void setSelfPushElbUrl(String selfPushElbUrl) {
        mSelfPushElbUrl = selfPushElbUrl;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setTokenExpirationTime(int tokenExpirationTime) {
        mTokenExpirationTime = tokenExpirationTime;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
