package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.io.Serializable;

/**
 * A device's answer to the heat-map background command: the snapshot picture as Base64 text.
 */
public class CMDHeatMapBgRes implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
