/*
 * Holds a device-add response that Gson fills from the snake_case keys named in each
 * SerializedName; being Serializable, it can travel in an Intent or Bundle. Keys absent from the
 * JSON leave the defaults 0, false and null, so getResources can return null.
 */
package com.huawei.holosens.ui.devices.ap.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddDeviceBean implements Serializable {
    @SerializedName("security_key_state")
    public int securityKeyState;

    @SerializedName("first_bind")
    public boolean firstBind;

    @SerializedName("resources")
    public ArrayList<ResourcesBean> resources;

    @SerializedName("purchase_limited")
    public boolean purchaseLimited;

    public ArrayList<ResourcesBean> getResources() {
        return resources;
    }

    public int getSecurityKeyState() {
        return securityKeyState;
    }

    public boolean isFirstBind() {
        return firstBind;
    }

    public boolean isPurchaseLimited() {
        return purchaseLimited;
    }
}
