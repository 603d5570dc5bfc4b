/*
 * Wraps a device status string so it can sit in an indexable list, and maps that status to a
 * number.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public class SearchDevBean extends IndexableEntity {
    private String mDeviceStatus;

    public SearchDevBean(String deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    /**
     * Returns null, so this entry supplies no sort key.
     */
    @Override
    public String getFieldForSort() {
        return null;
    }

    public String getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    /**
     * Returns 1 for exactly ONLINE, 0 for OFFLINE and 2 otherwise, so lowercase online or null
     * give 2. Calling equals on the literal avoids an exception when the status is null.
     */
    public int getDeviceStateInt() {
        return ("ONLINE").equals(mDeviceStatus) ? 1 : ("OFFLINE").equals(mDeviceStatus) ? 0 : 2;
    }
}
