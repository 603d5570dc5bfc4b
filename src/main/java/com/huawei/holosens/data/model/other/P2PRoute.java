/*
 * Holds the connection details for a P2P route: a connector address, two STUN addresses and a
 * token, with every port kept as a string. Gson fills it from camelCase keys, getTargetConfig
 * turns it back into a JSON string, and failBean builds an empty instance that marks a failed
 * lookup.
 */
package com.huawei.holosens.data.model.other;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2PRoute {
    @SerializedName("connectorIp")
    private String mConnectorIp;

    @SerializedName("connectorPort")
    private String mConnectorPort;

    @Expose(serialize = false, deserialize = false)
    private int mResultCode;

    @SerializedName("stunIp")
    private String mStunIp;

    @SerializedName("stunIp2")
    private String mStunIp2;

    @SerializedName("stunPort")
    private String mStunPort;

    @SerializedName("stunPort2")
    private String mStunPort2;

    @SerializedName("token")
    private String mToken;

    /**
     * Returns an object whose address, port and token fields are all null and whose result code is
     * -1; a parsed or newly built route keeps 0 until setResultCode is called, so callers can tell
     * the two apart by that code.
     */
    public static P2PRoute failBean() {
        P2PRoute bean = new P2PRoute();
        bean.setResultCode(-1);
        return bean;
    }

    public String getConnectorIp() {
        return mConnectorIp;
    }

    public String getConnectorPort() {
        return mConnectorPort;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getStunIp() {
        return mStunIp;
    }

    public String getStunIp2() {
        return mStunIp2;
    }

    public String getStunPort() {
        return mStunPort;
    }

    public String getStunPort2() {
        return mStunPort2;
    }

    /**
     * Creates a default Gson on each call and serializes this object; fields that are null are
     * left out of the output.
     */
    public String getTargetConfig() {
        return new Gson().toJson(this);
    }

    public String getToken() {
        return mToken;
    }

    public void setConnectorIp(String connectorIp) {
        mConnectorIp = connectorIp;
    }

    public void setConnectorPort(String connectorPort) {
        mConnectorPort = connectorPort;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setStunIp(String stunIp) {
        mStunIp = stunIp;
    }

    public void setStunIp2(String stunIp2) {
        mStunIp2 = stunIp2;
    }

    public void setStunPort(String stunPort) {
        mStunPort = stunPort;
    }

    public void setStunPort2(String stunPort2) {
        mStunPort2 = stunPort2;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
