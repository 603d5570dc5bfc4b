/*
 * Parses raw reply JSON with Gson into CmdResult and checks how it judges success, offline and
 * other errors. In every case the top-level code is 0, so each judgement rests on error.errorcode
 * alone.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

import org.junit.Test;

/** How a device command's reply is judged: success, offline device, or another error. */
public class CmdResultTest {
    private static CmdResult<?> parse(String json) {
        // The raw class is passed to Gson, so the generic payload type stays unspecified.
        return new Gson().fromJson(json, CmdResult.class);
    }

    @Test
    public void judgesTheDeviceErrorCode() {
        // An errorcode of 1000 counts as success and raises no error.
        CmdResult<?> success = parse("{\"code\":0,\"error\":{\"errorcode\":1000}}");
        assertTrue(success.isSuccess());
        assertFalse(success.hasError());

        // An errorcode of 1001 counts as both offline and an error, and errorMessage returns the
        // error's message field.
        CmdResult<?> offline = parse("{\"code\":0,\"error\":{\"errorcode\":1001,\"message\":\"device offline\"}}");
        assertTrue(offline.isOffline());
        assertTrue(offline.hasError());
        assertEquals("device offline", offline.errorMessage());

        // A reply with no error object reports no error.
        assertFalse(parse("{\"code\":0}").hasError());
    }
}
