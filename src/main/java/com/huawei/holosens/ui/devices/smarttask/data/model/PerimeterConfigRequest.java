/*
 * Builds the parameter map for saving a perimeter setting on one device channel. from copies the
 * interval, sensitivity, check mode and regions out of a PerimeterConfigBean. toParam then cleans
 * these values and emits them in a fixed key order.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PerimeterConfigRequest {
    public String check_mode;
    public int channel_id;
    public int alarm_interval;
    public String device_id;
    public int sensitivity;
    // 区域数组
    public List<RegionBean> region;

    public PerimeterConfigRequest(String deviceId, int channelId, int alarmInterval, int sensitivity, String checkMode,
                                  List<RegionBean> region) {
        this.device_id = deviceId;
        this.channel_id = channelId;
        this.alarm_interval = alarmInterval;
        this.sensitivity = sensitivity;
        this.check_mode = checkMode;
        this.region = region;
    }

    private String checkMode() {
        // Only the three exact upper-case values pass through. Null, unknown or differently cased
        // input such as "top" becomes "TOP".
        if ("TOP".equals(check_mode) || "MIDDLE".equals(check_mode) || "BOTTOM".equals(check_mode)) {
            return check_mode;
        } else {
            return "TOP";
        }
    }

    /**
     * setting must not be null, because its getters are called directly.
     */
    public static PerimeterConfigRequest from(String deviceId, int channelId, PerimeterConfigBean setting) {
        return new PerimeterConfigRequest(deviceId, channelId, setting.getAlarm_interval(), setting.getSensitivity(),
                setting.getCheck_mode(), setting.getRegion());
    }

    /**
     * A null list becomes a new empty list, so the region key always carries a list.
     */
    private List<RegionBean> regions() {
        return region == null ? new ArrayList<>() : region;
    }

    // Serialize configuration to API-ready parameters
    public LinkedHashMap<String, Object> toParam() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("device_id", device_id);
        params.put("channel_id", channel_id);
        // Values below 1 are raised to 1, so 0 or -5 is sent as 1 while 30 stays 30; sensitivity
        // gets the same floor on the next line.
        params.put("alarm_interval", Math.max(alarm_interval, 1));
        params.put("sensitivity", Math.max(sensitivity, 1));
        params.put("check_mode", checkMode());
        params.put("region", regions());

        return params;
    }
}
