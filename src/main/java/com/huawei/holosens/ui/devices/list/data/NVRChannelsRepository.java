/*
 * An enum singleton whose single INSTANCE constant carries no fields or methods.
 */
package com.huawei.holosens.ui.devices.list.data;

public enum NVRChannelsRepository {
    INSTANCE;
}
