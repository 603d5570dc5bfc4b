/*
 * Gson-mapped holder of the SIP connection details tied to an associated channel, with a getter
 * and setter per field and no logic beyond storage. Every value, ports included, is kept as a
 * string, so any conversion to numbers is left to the code that reads them. Fields absent from the
 * response stay null.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 关联通道关联的SIP信息
 *
 */
public class SIPInfoBean {
    /**
     * Kept apart from mDeviceCode; the two come from separate keys and are never combined here.
     */
    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("device_code")
    private String mDeviceCode;

    @SerializedName("video_channel_code")
    private String mVideoChannelCode;

    /**
     * Read from "server_domain"; a second domain value is held in mSipServerDomain, so the right
     * getter must be picked for each use.
     */
    @SerializedName("server_domain")
    private String mServerDomain;

    /**
     * Read from "server_id", separate from the "sip_server_id" value in mSipServerId.
     */
    @SerializedName("server_id")
    private String mServerId;

    @SerializedName("sip_server")
    private String mSipServer;

    @SerializedName("access_gw")
    private String mAccessGw;

    /**
     * Stored as text, not an int, so an empty or non-numeric value from the server does not fail
     * parsing.
     */
    @SerializedName("access_port")
    private String mAccessPort;

    /**
     * Also text, matching how mAccessPort is stored.
     */
    @SerializedName("sip_port")
    private String mSipPort;

    @SerializedName("sip_server_domain")
    private String mSipServerDomain;

    @SerializedName("sip_server_id")
    private String mSipServerId;

    public String getAccessGw() {
        return mAccessGw;
    }

    public String getAccessPort() {
        return mAccessPort;
    }

    public String getDeviceCode() {
        return mDeviceCode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getServerDomain() {
        return mServerDomain;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getSipPort() {
        return mSipPort;
    }

    public String getSipServer() {
        return mSipServer;
    }

    public String getSipServerDomain() {
        return mSipServerDomain;
    }

    public String getSipServerId() {
        return mSipServerId;
    }

    public String getVideoChannelCode() {
        return mVideoChannelCode;
    }

    /**
     * Setter parameters share the field names, so the assignment needs "this." to reach the field.
     */
    public void setAccessGw(String mAccessGw) {
        this.mAccessGw = mAccessGw;
    }

    public void setAccessPort(String mAccessPort) {
        this.mAccessPort = mAccessPort;
    }

    public void setDeviceCode(String mDeviceCode) {
        this.mDeviceCode = mDeviceCode;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setServerDomain(String mServerDomain) {
        this.mServerDomain = mServerDomain;
    }

    public void setServerId(String mServerId) {
        this.mServerId = mServerId;
    }

    public void setSipPort(String mSipPort) {
        this.mSipPort = mSipPort;
    }

    public void setSipServer(String mSipServer) {
        this.mSipServer = mSipServer;
    }

    public void setSipServerDomain(String mSipServerDomain) {
        this.mSipServerDomain = mSipServerDomain;
    }

    public void setSipServerId(String mSipServerId) {
        this.mSipServerId = mSipServerId;
    }

    public void setVideoChannelCode(String mVideoChannelCode) {
        this.mVideoChannelCode = mVideoChannelCode;
    }
}
