package com.huawei.holosens.ui.devices.smarttask.data;

/**
 * Perimeter config data source.
 */
public class PerimeterConfigDataSource {
    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PerimeterConfigDataSource getInstance() {
        // Returns a new instance on every call; nothing here is shared or cached.
        return new PerimeterConfigDataSource();
    }
}
