/*
 * Checks that a parsed electric-bicycle alarm reply becomes an ordered list of key/value maps from
 * getGeneralConfiguration, with the picture switch added only when the reply has it.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The electric-bicycle alarm is saved as key/value pairs built from what the device reported; the
 * picture switch is sent back only when the device has one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EleBicycleInvadeTest {
    /**
     * The %s just before the last brace takes optional extra fields, so one reply serves both
     * cases. The channel id and the area index never appear among the saved keys.
     */
    private static final String REPLY = "{\"channalId\":1,\"alarmSensitivity\":60,\"filterSensitivity\":40,"
        + "\"alarmOsdEnable\":1,\"alarmSuppress\":0,"
        + "\"guardArea\":{\"areaName\":\"area1\",\"index\":1,\"point\":[{\"x\":10,\"y\":20},{\"x\":30,\"y\":40}]}%s}";

    /**
     * Collects each map's key in list order, so the order of the saved entries can be compared as
     * one string.
     */
    private static List<String> keys(List<Map<String, Object>> config) {
        List<String> keys = new ArrayList<>();
        for (Map<String, Object> entry : config) {
            keys.add((String) entry.get("key"));
        }
        return keys;
    }

    @Test
    public void savesWhatTheDeviceReported() {
        EleBicycleInvade invade = new Gson().fromJson(String.format(REPLY, ""), EleBicycleInvade.class);
        List<Map<String, Object>> config = invade.getGeneralConfiguration();
        assertEquals("[alarm_sensitivity, filter_sensitivity, point, area_name, alarm_osd_enable, alarm_suppress]",
            keys(config).toString());
        // Compared with the int 60, the value must be held as an Integer; a Double 60.0 would not
        // be equal and the assertion would fail.
        assertEquals(60, config.get(0).get("value"));
        // The area's points are saved as their JSON text, not as a list of point objects.
        assertEquals("[{\"x\":10,\"y\":20},{\"x\":30,\"y\":40}]", config.get(2).get("value"));
        assertEquals("area1", config.get(3).get("value"));

        EleBicycleInvade withPicture = new Gson().fromJson(String.format(REPLY, ",\"isSendPic\":0"),
            EleBicycleInvade.class);
        List<Map<String, Object>> withPictureConfig = withPicture.getGeneralConfiguration();
        // With isSendPic present, the six entries above are followed by is_send_pic as the
        // seventh, at index 6, holding 0.
        assertEquals("is_send_pic", keys(withPictureConfig).get(6));
        assertEquals(0, withPictureConfig.get(6).get("value"));
    }
}
