/*
 * Holds a static factory that returns a new, stateless data source instance.
 */
package com.huawei.holosens.ui.devices.frequency;

/**
 * 高频访问 datasource
 *
 */
public class FrequencyDataSource {

    public static FrequencyDataSource newInstance() {
        return new FrequencyDataSource();
    }
}
