/*
 * Checks that face detection settings parsed by Gson can be edited and serialized back with their
 * nested snapshot objects intact, so changing the minimum size does not drop the device's other
 * snapshot keys.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The face detection settings read from a device go back to it unchanged where the screen does
 * not edit them: the snapshot settings keep every key the device sent.
 */
public class FaceDetParamBeanTest {
    @Test
    public void snapshotSettingsSurviveARoundTrip() {
        String reply = "{\"method\":\"face_detect_get\",\"error\":{\"errorcode\":0},\"result\":{"
            + "\"channel_id\":1,\"enable\":true,\"min_size\":30,"
            + "\"face_snap\":{\"mode\":\"best\",\"interval\":3},"
            + "\"body_snap\":{\"enable\":false},"
            + "\"full_snap\":{\"quality\":80,\"osd\":true}}}";
        Gson gson = new Gson();
        FaceDetParamBean bean = gson.fromJson(reply, FaceDetParamBean.class);
        // An errorcode of 0 in the error object is read back through getError.
        assertEquals(0, bean.getError().getErrorCode());
        // Only the minimum size is edited, so every other value sent back should match the reply.
        bean.getResult().setMin_size(40);

        JsonObject sent = gson.toJsonTree(bean.getResult()).getAsJsonObject();
        assertEquals(40, sent.get("min_size").getAsInt());
        assertEquals("best", sent.getAsJsonObject("face_snap").get("mode").getAsString());
        assertEquals(3, sent.getAsJsonObject("face_snap").get("interval").getAsInt());
        assertTrue(sent.getAsJsonObject("full_snap").get("osd").getAsBoolean());
        assertEquals(80, sent.getAsJsonObject("full_snap").get("quality").getAsInt());
        // In the raw text, interval must be followed by a comma or a closing brace, so 3 has to be
        // written as an integer and not as 3.0.
        assertTrue(sent.toString().contains("\"interval\":3,") || sent.toString().contains("\"interval\":3}"));
    }
}
