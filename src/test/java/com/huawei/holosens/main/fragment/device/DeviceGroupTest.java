/*
 * Drives the group add and group edit screens, and the My devices list, against a CloudServer on
 * which each test publishes replies before any screen asks for them. Each test types into
 * HoloEditTextLayout fields through input, taps save, and waits for the screen to finish or for a
 * toast. It then parses the request body the server last received with Gson and checks the fields
 * that were sent. The delete and rename cases go through MyDeviceRows, which opens My devices on a
 * published device tree. The rename case hands the edit screen's result back to the list with
 * receiveResult so that the list reads the tree again.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.view.HoloEditTextLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device group (a screen that nothing in the app opens) and renaming one from My devices in
 * the other version: the name reaches the server and the caller is told to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupTest {
    /**
     * Set before each test by signIn; every test publishes on it the replies its screens need.
     */
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        // Written before any screen launches, so the token is already in LocalStore when a screen
        // is created.
        LocalStore.INSTANCE.putString("token", "token-u1");
    }

    private static void input(Activity screen, int id, String text) {
        // Types into the EditText held by the HoloEditTextLayout with that id; the cast throws
        // ClassCastException if the id names another kind of view.
        AppDriver.type(((HoloEditTextLayout) screen.findViewById(id)).getEditText(), text);
    }

    @After
    public void endSurfaceThreads() {
        // Runs after every test, whether it passed or failed.
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void groupIsAdded() throws Exception {
        // Published before launch, so the add request gets this reply whenever the screen sends
        // it.
        server.publish("/v1/udms/add_group", "{\"code\":1000}");
        GroupAddActivity screen = AppDriver.launch(GroupAddActivity.class, null);
        input(screen, R.id.dev_group_name, "Warehouse");
        // Typing a name alone must be enough to enable save.
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        AppDriver.tap(screen, R.id.btn_save);
        // Waits up to 10,000 ms for the screen to finish before the sent body and the result code
        // are read.
        AppDriver.waitFor(screen::isFinishing, 10_000);

        // lastBody takes the method and path as one key, here "POST /v1/udms/add_group"; its
        // string is parsed with Gson to read group_name.
        JsonObject sent = JsonParser.parseString(server.lastBody("POST /v1/udms/add_group")).getAsJsonObject();
        assertEquals("Warehouse", sent.get("group_name").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void groupIsDeleted() throws Exception {
        // Shop holds the camera; the default group an NVR and a camera, each online.
        com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity devices = MyDeviceRows.openGroups(server,
                "{\"group_id\":\"g1\",\"group_name\":\"Shop\",\"group_type\":1,\"device_total\":1,\"device_online_total\":1,"
                + "\"ipc_total\":1,\"ipc_online_total\":1,\"device_list\":[" + MyDeviceRows.GATE_CAM + "]},"
                + "{\"group_id\":\"g0\",\"group_name\":\"Home\",\"group_type\":0,\"device_total\":2,\"device_online_total\":2,"
                + "\"nvr_total\":1,\"nvr_online_total\":1,\"ipc_total\":1,\"ipc_online_total\":1,\"device_list\":["
                + "{\"device_id\":\"d1\",\"device_name\":\"Recorder\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[]},"
                + "{\"device_id\":\"d2\",\"device_name\":\"Door cam\",\"device_type\":\"IPC\",\"online_state\":1,\"channel_list\":[]}]}", 5);
        // openGroups waited for 5 rows: group Shop, its Gate cam, group Home, Recorder and Door
        // cam. Both groups are published with ipc 1/1, so this text is present before the delete.
        // The failure message prints every text shown.
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).contains("ipc num 1/1"));
        // Row 0 is the Shop group; its swipe menu must be dragged open before its delete button
        // can be tapped.
        MyDeviceRows.swipeOpen(MyDeviceRows.row(devices, 0).findViewById(R.id.swipeMenu));
        // The row is looked up again after the swipe rather than reused, since row idles the main
        // looper and returns whatever view holder is at position 0 at that moment.
        AppDriver.tap(MyDeviceRows.row(devices, 0).findViewById(R.id.delete));
        // The tree read anew has the group no more; its camera is counted in the default group.
        AppDriver.waitFor(() -> !AppDriver.texts(devices).contains("Shop") && AppDriver.texts(devices).contains("ipc num 2/2"), 10_000);
        // The delete request names the group by its id, g1.
        assertEquals("g1", JsonParser.parseString(server.lastBody("POST /v1/udms/del_group")).getAsJsonObject().get("group_id").getAsString());
        assertFalse(AppDriver.texts(devices).contains("Shop"));
        // After the reload the default group holds both cameras, 1 + 1 = 2 online of 2, and its
        // NVR count stays at 1/1.
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).containsAll(java.util.List.of("Gate cam", "nvr num 1/1", "ipc num 2/2")));
    }

    @Test
    public void groupIsRenamed() throws Exception {
        server.publish("/v1/udms/modify_group", "{\"code\":1000}");
        // open builds one group, Shop with id g1, holding GATE_CAM; the 2 rows are the group and
        // the camera.
        com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity devices = MyDeviceRows.open(server, MyDeviceRows.GATE_CAM, 2);
        MyDeviceRows.swipeOpen(MyDeviceRows.row(devices, 0).findViewById(R.id.swipeMenu));
        AppDriver.tap(MyDeviceRows.row(devices, 0).findViewById(R.id.rename));
        // Peeked rather than taken, so follow can still open the same screen; the intent is kept
        // to hand the result back later.
        android.content.Intent renaming = shadowOf(devices).peekNextStartedActivityForResult().intent;
        GroupEditActivity screen = (GroupEditActivity) AppDriver.follow(devices);
        // The edit screen starts out showing the group's current name.
        assertEquals("Shop", ((HoloEditTextLayout) screen.findViewById(R.id.group_name)).getText());
        input(screen, R.id.group_name, "Shop floor");
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        JsonObject sent = JsonParser.parseString(server.lastBody("POST /v1/udms/modify_group")).getAsJsonObject();
        // The request carries the group id g1 alongside the new name.
        assertEquals("g1", sent.get("group_id").getAsString());
        assertEquals("Shop floor", sent.get("group_name").getAsString());
        // The toast is awaited on its own, for up to 2,000 ms, because isFinishing can turn true
        // before it shows.
        AppDriver.waitFor(() -> screen.getString(R.string.save_success).equals(AppDriver.lastToast()), 2_000);
        assertEquals(screen.getString(R.string.save_success), AppDriver.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Back in My devices, the tree read anew names the group with its new name.
        shadowOf(devices).receiveResult(renaming, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Waits up to 10,000 ms for the list, once it has been handed the result, to show the new
        // name.
        AppDriver.waitFor(() -> AppDriver.texts(devices).contains("Shop floor"), 10_000);
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).contains("Shop floor"));
        // contains compares whole texts, so the text "Shop floor" does not satisfy this check for
        // "Shop".
        assertFalse(AppDriver.texts(devices).contains("Shop"));
    }

    @Test
    public void aNameOfSpacesIsNotSent() throws Exception {
        // No reply is published, because the save must stop before any request is made.
        GroupAddActivity screen = AppDriver.launch(GroupAddActivity.class, null);
        input(screen, R.id.dev_group_name, "  ");
        AppDriver.tap(screen, R.id.btn_save);

        // A name of two spaces is turned away on the screen with input_space_tip.
        assertEquals(screen.getString(R.string.input_space_tip), AppDriver.lastToast());
        // The screen stays open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refusedRenameShowsTheServersReasonAndStays() throws Exception {
        // Code 1002 is published so that the refused path runs; the test expects the screen to
        // toast the matching error_1002 string.
        server.publish("/v1/udms/modify_group", "{\"code\":1002}");
        // group opens My devices on its own one-group tree and then the edit screen for Shop; the
        // modify reply published above answers its save.
        GroupEditActivity screen = MyDeviceRows.group(server);
        input(screen, R.id.group_name, "Shop 2");
        AppDriver.tap(screen, R.id.btn_save);
        AppDriver.waitFor(() -> screen.getString(R.string.error_1002).equals(AppDriver.lastToast()), 10_000);

        assertEquals(screen.getString(R.string.error_1002), AppDriver.lastToast());
        assertFalse(screen.isFinishing());
    }
}
