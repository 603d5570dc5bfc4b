package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's heat map working hours in the other version, reached from the device's detections:
 * the periods kept on the device are listed one a row, and a period added is sent back grouped by
 * weekday, at most eight a day.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkScheduleTest {
    private static final String CMD = MyDeviceRows.CMD;
    private CloudServer server;
    private Activity config;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
    }

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    private String mondayHolds(int periods) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < periods; i++) {
            list.append(i == 0 ? "" : ",").append(String.format("{\"start_time\":\"2026-01-05T%02d:00:00+00:00\","
                    + "\"end_time\":\"2026-01-05T%02d:30:59+00:00\"}", i, i));
        }
        return "\"ability\":[\"crowd_heatmap\"],\"work_times\":[{\"week\":\"Monday\",\"periods\":[" + list + "]}]";
    }

    /**
     * From My devices to the camera's settings, its arming and the heat map's hours, where 13:00-18:59
     * is added on Monday; the camera holds the result fields given.
     */
    private WorkAddActivity addMondayAfternoon(String result, int rows) throws Exception {
        Activity abilities = MyDeviceRows.arming(server, result);
        AppDriver.tap(abilities, R.id.oiv_heat_map);
        config = AppDriver.follow(abilities);
        assertTrue(config instanceof WorkConfigActivity);
        RecyclerView list = config.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == rows, 10_000);
        assertEquals(rows, list.getAdapter().getItemCount());

        AppDriver.tap(config, R.id.btn_add);
        WorkAddActivity add = (WorkAddActivity) AppDriver.follow(config);
        AppDriver.tap(add, R.id.oiv_monday);
        AppDriver.tap(add, R.id.oiv_start);
        ((TimePicker) add.findViewById(R.id.tp_start)).setHour(13);
        AppDriver.tap(add, R.id.oiv_end);
        ((TimePicker) add.findViewById(R.id.tp_end)).setHour(18);
        AppDriver.tap(add, R.id.right_btn);
        return add;
    }

    @Test
    public void aPeriodIsAddedToItsDay() throws Exception {
        WorkAddActivity add = addMondayAfternoon(mondayHolds(1), 1);
        AppDriver.waitFor(add::isFinishing, 10_000);

        JsonObject sent = JsonParser.parseString(server.lastBody("POST " + CMD)).getAsJsonObject();
        assertEquals("work_times_set", sent.get("method").getAsString());
        JsonArray days = sent.getAsJsonObject("param").getAsJsonArray("work_times");
        assertEquals(1, days.size());
        JsonArray monday = days.get(0).getAsJsonObject().getAsJsonArray("periods");
        assertEquals(2, monday.size());
        assertTrue(monday.get(1).getAsJsonObject().get("start_time").getAsString().contains("T13:00:00"));
        assertEquals(add.getString(R.string.opration_success), AppDriver.lastToast());
        // Back on the list, read again from the camera as it comes to the front: the period added is a row.
        DefenceScheduleTest.comeBack(config);
        RecyclerView list = config.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2 && AppDriver.texts(config).toString().contains("01:00"), 10_000);
        assertTrue(AppDriver.texts(config).toString(), AppDriver.texts(config).toString().contains("01:00"));
    }

    @Test
    public void aNinthPeriodOnADayIsRefused() throws Exception {
        WorkAddActivity add = addMondayAfternoon(mondayHolds(8), 8);

        assertEquals(add.getString(R.string.work_time_tip), AppDriver.lastToast());
        assertFalse(add.isFinishing());
        assertFalse(server.lastBody("POST " + CMD).contains("work_times_set"));
    }
}
