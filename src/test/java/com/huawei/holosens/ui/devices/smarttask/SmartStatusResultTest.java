/*
 * Parses a status list with Gson, then checks lookups and a change by name. Robolectric runs it
 * with a plain Application.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel's smart-task switches as the device reports them, and a switch turned by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartStatusResultTest {
    @Test
    public void readsAndTurnsTheSwitchByName() {
        SmartStatusResult result = new Gson().fromJson(
                "{\"status\":[{\"name\":\"perimeter\",\"enable\":false},{\"name\":\"face\",\"enable\":true}]}",
                SmartStatusResult.class);
        // A lookup by name reads that entry's enable flag, and a name missing from the list, such
        // as "heatmap", reads as off.
        assertFalse(result.isEnable("perimeter"));
        assertTrue(result.isEnable("face"));
        assertFalse(result.isEnable("heatmap"));

        // Setting an existing name changes its entry in place, so the list keeps two entries
        // rather than gaining a third.
        result.setEnableByName("perimeter", true);
        assertTrue(result.isEnable("perimeter"));
        assertEquals(2, result.getStatus().size());
    }
}
