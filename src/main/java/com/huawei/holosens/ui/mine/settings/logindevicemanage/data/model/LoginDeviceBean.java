package com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A client that the account has logged in from.
 */
public class LoginDeviceBean {
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("client_name")
    private String clientName;

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }
}
