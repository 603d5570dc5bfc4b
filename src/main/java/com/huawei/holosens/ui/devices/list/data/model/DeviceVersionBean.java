/*
 * Pairs a version string with its content text. It has no Gson annotations, and being Serializable
 * it can be carried through Java serialization.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.io.Serializable;

public class DeviceVersionBean implements Serializable {
    private String versionStr;

    private String versionContent;

    public String getVersionContent() {
        return versionContent;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }
}
