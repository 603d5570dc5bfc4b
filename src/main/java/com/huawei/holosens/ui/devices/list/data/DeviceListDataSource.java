/*
 * Has no state; newInstance returns a fresh object on every call.
 */
package com.huawei.holosens.ui.devices.list.data;

public class DeviceListDataSource {
    public static DeviceListDataSource newInstance() {
        return new DeviceListDataSource();
    }
}
