/*
 * Base for list entries, each reporting one of the three view-type codes below.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

public abstract class DevMultiEntity {
    public static final int GROUP = 1;
    public static final int DEVICE = 2;
    public static final int CHANNEL = 3;

    public abstract int getItemViewType();
}
