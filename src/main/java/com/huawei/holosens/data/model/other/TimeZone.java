/*
 * Holds one time zone string; Gson matches it by the field name time_zone.
 */
package com.huawei.holosens.data.model.other;

public class TimeZone {
    private String time_zone;

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }
}
