/*
 * Wraps the upgrade_content string from a JSON response. Being Serializable, it can be carried
 * through Java serialization.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceUpgradeContentBean implements Serializable {

    @SerializedName("upgrade_content")
    private String upgradeContent;

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }
}
