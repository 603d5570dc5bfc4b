/*
 * Holds a single PTZ control token string, which is null until it is set or deserialized.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class PtzToken {

    private String control_token;

    public String getControl_token() {
        return control_token;
    }

    public void setControl_token(String control_token) {
        this.control_token = control_token;
    }
}
