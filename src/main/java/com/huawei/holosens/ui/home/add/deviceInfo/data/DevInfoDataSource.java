/*
 * Holds no state; newInstance returns a fresh instance for the repository.
 */
package com.huawei.holosens.ui.home.add.deviceInfo.data;

/**
 * 设备信息模块数据管理
 */
public class DevInfoDataSource {
    public static DevInfoDataSource newInstance() {
        return new DevInfoDataSource();
    }

}
