/*
 * Collects the fields for adding a server by hand: license, organization id and name, two serial
 * numbers, user name, password with its confirmation, and a verification code. Every field starts
 * as an empty string, so getters return "" rather than null unless a setter stores null. This
 * class checks nothing: it does not compare the password with its confirmation or check any
 * format.
 */
package com.huawei.holosens.ui.home.data.model;

/**
 * 手动添加服务器
 */
public class ManualAddData {
    private String mLicense = "";
    private String mOrgId = "";
    private String mOrgName = "";
    /**
     * Two serial numbers are kept, mGBSerialNumber and mHoloSerialNumber, and each is set and read
     * on its own.
     */
    private String mGBSerialNumber = "";
    private String mUserName = "";
    private String mPassword = "";
    private String mPasswordConfirm = "";
    private String mHoloSerialNumber = "";
    private String mVerificationCode = "";

    public String getGBSerialNumber() {
        return mGBSerialNumber;
    }

    public String getHoloSerialNumber() {
        return mHoloSerialNumber;
    }

    public String getLicense() {
        return mLicense;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPasswordConfirm() {
        return mPasswordConfirm;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public void setGBSerialNumber(String GBSerialNumber) {
        mGBSerialNumber = GBSerialNumber;
    }

    public void setHoloSerialNumber(String holoSerialNumber) {
        mHoloSerialNumber = holoSerialNumber;
    }

    public void setLicense(String license) {
        mLicense = license;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    public void setOrgName(String orgName) {
        mOrgName = orgName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        mPasswordConfirm = passwordConfirm;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setVerificationCode(String verificationCode) {
        mVerificationCode = verificationCode;
    }
}
