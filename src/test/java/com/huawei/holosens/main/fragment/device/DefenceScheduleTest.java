/*
 * Drives the arming-schedule screens end to end under Robolectric against a CloudServer that
 * records each request body and answers with the replies a test publishes. Each test reaches the
 * intrusion detection's list of times through the camera's abilities screen and acts on that list.
 * It then reads what was posted to the device command path to check the full list that was sent
 * back. sentParam scans every posted body and keeps the last one whose method is
 * defence_times_set, so assertions see the newest save. The abilities screen is kept in a field so
 * a test can go back to it and open another detection.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
 * A camera's arming (defence) schedules in the other version, reached from My devices through the
 * camera's settings and its list of detections: the times kept on the device are listed, and a time added or
 * deleted is sent back to it as the whole list.
 */
@RunWith(RobolectricTestRunner.class)
public class DefenceScheduleTest {
    /**
     * The same command path MyDeviceRows uses, so the bodies read here are the ones the screens
     * post to the camera.
     */
    private static final String CMD = MyDeviceRows.CMD;
    /**
     * One schedule entry in the form the camera reports it; tests put it into the device's reply,
     * and one test derives another day from it by text replacement.
     */
    private static final String SUNDAY = "{\"mode\":\"week\",\"week\":\"Sunday\","
            + "\"start_time\":\"2026-01-04T08:00:00+00:00\",\"end_time\":\"2026-01-04T18:00:59+00:00\"}";
    /**
     * Recreated in signIn for every test, so bodies recorded by one test are never seen by the
     * next.
     */
    private CloudServer server;
    /**
     * Set by detection() or directly by a test, so the test can return to the abilities screen
     * after leaving a detection's list.
     */
    private Activity abilities;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
    }

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    /** From My devices to the camera's settings, its arming and the intrusion detection's times. */
    private Activity detection() throws Exception {
        // The reply reports two abilities and a single defence time, so the detection's list opens
        // with exactly one row, as the first test asserts.
        abilities = MyDeviceRows.arming(server, "\"ability\":[\"perimeter\",\"face_attr\"],\"defence_times\":[" + SUNDAY + "]");
        // The intrusion row is tapped only after this check on the abilities screen holds.
        assertTrue(MyDeviceRows.everyRowAnswers(abilities));
        AppDriver.tap(abilities, R.id.oiv_perimeter_quyuruqin);
        // follow yields the screen the tap started, here the detection's list of times.
        return AppDriver.follow(abilities);
    }

    /**
     * Returns the first row's view once it is bound, waiting up to ten seconds for it.
     */
    private static View row(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The adapter count alone is not enough: findViewHolderForAdapterPosition stays null until
        // the row is laid out, and the caller then touches the view.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * The times last sent to the device (the screen reads them back after each change).
     */
    private JsonObject sentParam() {
        // Stays null until a matching body is found; the assertion below then fails with the
        // recorded requests as its message.
        JsonObject set = null;
        for (String body : server.bodies("POST " + CMD)) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            // Later matches overwrite earlier ones: after a read followed by two saves, the second
            // save is returned.
            set = "defence_times_set".equals(sent.get("method").getAsString()) ? sent : set;
        }
        assertTrue(server.requests().toString(), set != null);
        return set.getAsJsonObject("param");
    }

    @Test
    public void aTimeIsAddedForTheDaysTicked() throws Exception {
        Activity config = detection();
        assertTrue(config instanceof DefenceConfigActivity);
        // Waits for the list to be bound before its count is checked.
        row(config);
        assertEquals(1, ((RecyclerView) config.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(config).toString(), AppDriver.texts(config).contains(config.getString(R.string.sunday)));

        AppDriver.tap(config, R.id.btn_add);
        DefenceAddActivity add = (DefenceAddActivity) AppDriver.follow(config);
        // With Monday and Friday ticked, two entries are appended after the camera's Sunday: index
        // 0 Sunday, 1 Monday, 2 Friday, which is why three times are asserted below.
        AppDriver.tap(add, R.id.oiv_monday);
        AppDriver.tap(add, R.id.oiv_friday);
        // A ticked day's checkbox shows at an icon's size.
        AppDriver.idle();
        // 20 dp is converted to pixels with the screen density before it is compared with the
        // checkbox's height.
        assertTrue(add.mondayView.rightImage.getHeight() >= 20 * add.getResources().getDisplayMetrics().density);
        AppDriver.tap(add, R.id.oiv_start);
        ((TimePicker) add.findViewById(R.id.tp_start)).setHour(9);
        AppDriver.tap(add, R.id.oiv_end);
        ((TimePicker) add.findViewById(R.id.tp_end)).setHour(17);
        AppDriver.tap(add, R.id.right_btn);
        // The add screen finishing marks a save the camera accepted.
        AppDriver.waitFor(add::isFinishing, 10_000);

        JsonObject param = sentParam();
        assertEquals(200, param.get("type").getAsInt());
        JsonArray times = param.getAsJsonArray("defence_times");
        assertEquals(3, times.size());
        assertEquals("Monday", times.get(1).getAsJsonObject().get("week").getAsString());
        assertEquals("Friday", times.get(2).getAsJsonObject().get("week").getAsString());
        // Only hours were set, so just the time part is matched with contains and the date and
        // offset are left unchecked.
        assertTrue(times.get(1).getAsJsonObject().get("start_time").getAsString().contains("T09:00:00"));
        assertTrue(times.get(1).getAsJsonObject().get("end_time").getAsString().contains("T17:59:59"));
        assertEquals(add.getString(R.string.opration_success), AppDriver.lastToast());
        // Back on the list, read again from the camera as it comes to the front: the days added are listed.
        comeBack(config);
        RecyclerView list = config.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3 && AppDriver.texts(config).contains(config.getString(R.string.friday)), 10_000);
        assertTrue(AppDriver.texts(config).toString(), AppDriver.texts(config).containsAll(java.util.List.of(
                config.getString(R.string.sunday), config.getString(R.string.monday), config.getString(R.string.friday))));

        // Line crossing, another detection, keeps its own times: the camera's Sunday only.
        AppDriver.tap(config, R.id.left_btn);
        Thread.sleep(1100);
        AppDriver.tap(abilities, R.id.oiv_perimeter_yuexianjiance);
        Activity line = AppDriver.follow(abilities);
        row(line);
        // A single row here, after Monday and Friday were saved for intrusion, shows that each
        // detection's times are kept apart.
        assertEquals(AppDriver.texts(line).toString(), 1, ((RecyclerView) line.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertFalse(AppDriver.texts(line).contains(line.getString(R.string.monday)));
        assertTrue(AppDriver.texts(line).contains(line.getString(R.string.sunday)));
    }

    static void comeBack(Activity screen) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Lifecycle callbacks must run on the main thread, and pause comes first because resume
        // follows a pause.
        system.runOnMainSync(() -> {
            system.callActivityOnPause(screen);
            system.callActivityOnResume(screen);
        });
    }

    @Test
    public void aTimeIsDeletedFromTheList() throws Exception {
        Activity config = detection();
        // The swipe is made on the item layout's parent to reveal the row's delete button.
        MyDeviceRows.swipeOpen((View) row(config).findViewById(R.id.item_layout).getParent());
        // The row is looked up again after the swipe rather than reusing the view found before it.
        AppDriver.tap(row(config).findViewById(R.id.delete));
        AppDriver.waitFor(() -> config.getString(R.string.opration_success).equals(AppDriver.lastToast()), 10_000);

        // Deleting the only entry sends an empty list, not a removal of a single item.
        assertEquals(0, sentParam().getAsJsonArray("defence_times").size());
    }

    @Test
    public void anEditSavedAgainAfterARefusalKeepsTheOtherTimes() throws Exception {
        // Made from SUNDAY by swapping the day name and its date, so the two entries differ only
        // in those parts.
        String saturday = SUNDAY.replace("Sunday", "Saturday").replace("2026-01-04", "2026-01-03");
        // Used both for the first read of the camera and later as the success reply, so both times
        // stay in the camera's answer.
        String result = "\"ability\":[\"perimeter\"],\"defence_times\":[" + SUNDAY + "," + saturday + "]";
        abilities = MyDeviceRows.arming(server, result);
        assertTrue(MyDeviceRows.everyRowAnswers(abilities));
        AppDriver.tap(abilities, R.id.oiv_perimeter_quyuruqin);
        Activity config = AppDriver.follow(abilities);
        RecyclerView list = config.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        // Opens the first row for editing; the assertion below confirms that this row is Sunday.
        AppDriver.tap(row(config).findViewById(R.id.item_layout));
        DefenceAddActivity edit = (DefenceAddActivity) AppDriver.follow(config);
        assertTrue(edit.sundayView.isChecked());

        // The camera turns the first save down; the user taps Finish again and it is taken.
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":5}}}");
        AppDriver.tap(edit, R.id.right_btn);
        // Waits until a save was posted and any loading dialog is gone, so the refusal has been
        // handled before the screen is checked as still open.
        AppDriver.waitFor(() -> server.bodies("POST " + CMD).stream().anyMatch(body -> body.contains("defence_times_set"))
                && (edit.loadingDialog == null || !edit.loadingDialog.isShowing()), 10_000);
        assertFalse(edit.isFinishing());
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{" + result + "}}}");
        AppDriver.tap(edit, R.id.right_btn);
        AppDriver.waitFor(edit::isFinishing, 10_000);

        // sentParam returns the second, accepted save, which still holds both entries: Saturday
        // first, then the edited Sunday.
        JsonArray times = sentParam().getAsJsonArray("defence_times");
        assertEquals(times.toString(), 2, times.size());
        assertEquals("Saturday", times.get(0).getAsJsonObject().get("week").getAsString());
        assertEquals("Sunday", times.get(1).getAsJsonObject().get("week").getAsString());
    }

    @Test
    public void aStartAfterTheEndIsRefused() throws Exception {
        Activity config = detection();
        AppDriver.tap(row(config).findViewById(R.id.item_layout));
        DefenceAddActivity edit = (DefenceAddActivity) AppDriver.follow(config);
        assertTrue(edit.sundayView.isChecked());
        AppDriver.tap(edit, R.id.oiv_start);
        ((TimePicker) edit.findViewById(R.id.tp_start)).setHour(20);
        AppDriver.tap(edit, R.id.oiv_end);
        ((TimePicker) edit.findViewById(R.id.tp_end)).setHour(7);
        AppDriver.tap(edit, R.id.right_btn);

        // A start hour of 20 with an end hour of 7 is refused with time_error, and the edit screen
        // stays open.
        assertEquals(edit.getString(R.string.time_error), AppDriver.lastToast());
        assertFalse(edit.isFinishing());
    }
}
