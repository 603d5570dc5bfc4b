/*
 * Drives a personal user's Application tab under Robolectric and checks what it shows and what
 * each screen reached from it shows and sends. openApplicationTab is the shared start: it writes
 * the login values to LocalStore, publishes the device summary on the server object, launches
 * MainActivity and taps the tab. Each test publishes any other answers it needs either before that
 * call or after it, depending on when the app must read them. Tests move from screen to screen
 * with AppDriver taps and follow, poll with waitFor and then repeat each polled check as an
 * assert. Where a screen returns a result, the test hands it back through receiveResult, and
 * consecutive taps on guarded controls are spaced by 1100 ms sleeps.
 */
package com.huawei.holosens.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.linestatistics.fragment.WeekFragment;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application tab of a personal user: the device and cloud storage counts from the server,
 * and each app entry opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTabTest {

    /**
     * The login values and the summary are written before the launch, so MainActivity starts with
     * them; a test that needs other answers at startup publishes them before calling this.
     */
    public static MainActivity openApplicationTab(CloudServer server) throws Exception {
        // A token, user id, user type 0 and a current enterprise are stored; the first test checks
        // that the login and no-enterprise panels are then gone.
        LocalStore.INSTANCE.putString("token", "token-a1");
        LocalStore.INSTANCE.putString("user_id", "a1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        LocalStore.INSTANCE.setCurrentEnterprise("-1");
        // The summary's totals feed the counts asserted later: "/2" and "/5" match device_total
        // and effective_channel_total, "3" matches online_channel_total and "4" matches
        // owned_storage_total. Two NVRs are listed, N1 with online_state 1 and N2 with 0.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"effective_channel_total\":5,"
                + "\"online_channel_total\":3,\"owned_storage_total\":4,\"owned_storage_arrears_total\":1,"
                + "\"device_list\":[{\"device_id\":\"N1\",\"device_type\":\"NVR\",\"online_state\":1},"
                + "{\"device_id\":\"N2\",\"device_type\":\"NVR\",\"online_state\":0}]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        return main;
    }

    @Test
    public void countsShowAndEachAppOpens() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        // The expected texts are compared with equals, so "/2" matches only a view whose whole
        // text is "/2".
        java.util.List<String> counts = java.util.Arrays.asList("1", "/2", "3", "/5", "4");
        // waitFor polls the condition with 10_000 as its limit; the assert on the next line
        // repeats the check, so a miss fails with the screen's texts as its message.
        AppDriver.waitFor(() -> AppDriver.texts(main).containsAll(counts), 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(counts));
        // Both panels being GONE shows that the login state written in openApplicationTab took
        // effect.
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_enterprise).getVisibility());
        // Each count sits under its label, with its total beside it, and the online-rate rings have a size.
        int[][] blocks = {{R.id.tv_label1, R.id.tv_online_count1, R.id.tv_total1},
            {R.id.tv_label2, R.id.tv_online_count2, R.id.tv_total2}};
        // Each array from onScreen is {left, top, right, bottom}; previousBottom carries the
        // bottom of the last block's count, so the second label must start below it.
        int previousBottom = 0;
        for (int[] block : blocks) {
            int[] label = onScreen(main, block[0]);
            int[] count = onScreen(main, block[1]);
            int[] total = onScreen(main, block[2]);
            // The count must start at or under its label's bottom, with a gap smaller than the
            // label's own height: a label from 100 to 140 allows a count top from 140 to 179, and
            // 180 fails because 40 is not below 40.
            assertTrue(label[1] >= previousBottom && count[1] >= label[3] && count[1] - label[3] < label[3] - label[1]);
            // The total must start at or right of the count's right edge and overlap it
            // vertically, with its top above the count's bottom and its bottom below the count's
            // top.
            assertTrue(total[0] >= count[2] && total[1] < count[3] && total[3] > count[1]);
            previousBottom = count[3];
        }
        // Both online-rate rings must be shown and at least 48 px on each side; the message
        // reports their measured width and height.
        for (int ring : new int[] {R.id.cpb_outer, R.id.cpb_inner}) {
            View view = main.findViewById(ring);
            assertTrue(view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getHeight() >= 48 && view.getWidth() >= 48);
        }

        // Each row pairs an entry's label with the end of the class name its tap must start, so
        // the check holds whatever package that screen is in.
        String[][] apps = {
            {main.getString(R.string.line_statistics), "LineStatisticsActivity"},
            {main.getString(R.string.heat_map), "HeatMapActivity"},
            {main.getString(R.string.face_check_in), "AttendanceRecordActivity"},
            {main.getString(R.string.target_group_management), "PersonalSelectDeviceActivity"},
            {main.getString(R.string.cloud_voice), "CloudVoiceActivity"},
            {main.getString(R.string.sharing_management), "ShareManagerActivity"},
        };
        for (String[] app : apps) {
            Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
            AppDriver.tapText(main, app[0]);
            // Robolectric's getNextStartedActivity removes the intent it returns, so each pass
            // sees only the intent its own tap started, or null if the tap started nothing; the
            // assert tests for null first.
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(app[0] + " opened " + next, next != null && next.getComponent().getClassName().endsWith(app[1]));
        }
    }

    /** Left, top, right and bottom of the shown view on the screen. */
    private static int[] onScreen(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden or zero-sized view would give coordinates that say nothing about the layout, so
        // it fails here before any comparison.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen fills in left and top; right and bottom add the width and height, so
        // a 100 by 40 view at (16, 200) gives {16, 200, 116, 240}.
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    /** The personal cloud storage block opens the summary of the user's cloud storage channels. */
    @Test
    public void cloudStorageBlockOpensTheSummaryOfTheUsersChannels() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        // A camera of the user's that the app has stored (in the logged-in user's database).
        Channel camera = new Channel("N1", "1", "IPC-D1");
        // The camera is built from "N1", "1" and "IPC-D1"; the last value is the model that the
        // purchase intent must carry at the end.
        camera.setChannelName("Gate camera");
        camera.setOwnType(1);
        // The scene is taken from the stored current_scene, so the camera lies in the scene the
        // app reads; the group below copies that scene and shares groupId g1, which puts the
        // camera under the Yard tab.
        camera.setSceneId(LocalStore.INSTANCE.getString("current_scene"));
        camera.setGroupId("g1");
        AppDatabase.getInstance().channelDao().insertChannel(camera);
        com.huawei.holosens.data.local.db.dao.Group yard = new com.huawei.holosens.data.local.db.dao.Group();
        yard.setSceneId(camera.getSceneId());
        yard.setGroupId("g1");
        yard.setGroupName("Yard");
        AppDatabase.getInstance().groupDao().insertGroups(java.util.Collections.singletonList(yard));
        // Waiting for the "4" storage count ensures the tab's device read has answered before its
        // storage block is tapped.
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("4"), 10_000);

        AppDriver.tap(main, R.id.ll_personal_cloud_storage_statistics);
        // follow yields the screen that the tap started; the instanceof check fails with that
        // screen's name, or "null", as its message.
        Activity summary = AppDriver.follow(main);
        assertTrue(String.valueOf(summary), summary instanceof CloudStorageSummaryActivity);
        AppDriver.waitFor(() -> AppDriver.texts(summary).contains("Gate camera"), 10_000);
        assertTrue(AppDriver.texts(summary).toString(), AppDriver.texts(summary).contains("Gate camera"));
        // Besides listing the camera, the summary must offer to enable cloud storage.
        assertTrue(summary.findViewById(R.id.tv_enable_cloud_storage).isShown());

        // Enabling cloud storage: a tab per group lists its cameras; the camera picked opens the purchase for its model.
        AppDriver.tap(summary, R.id.tv_enable_cloud_storage);
        // The select screen must show a Yard tab holding the stored camera before the camera is
        // tapped.
        Activity select = AppDriver.follow(summary);
        AppDriver.waitFor(() -> AppDriver.texts(select).containsAll(java.util.Arrays.asList("Yard", "Gate camera")), 10_000);
        AppDriver.tapText(select, "Gate camera");
        // The purchase intent is read straight off the select screen rather than followed, and its
        // model extra must equal the "IPC-D1" the camera was stored with.
        android.content.Intent buy = shadowOf(select).getNextStartedActivity();
        assertEquals("IPC-D1", buy.getStringExtra("model"));
    }

    /** A camera whose packages are all gone, once its cloud storage page is seen, counts as not opened on the summary. */
    @Test
    public void aCameraWithoutPackagesCountsAsNotOpenedOnTheSummary() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        Channel camera = new Channel("N1", "1", "IPC-D1");
        camera.setChannelName("Gate camera");
        camera.setOwnType(1);
        // The stored camera's cloud storage state says OPEN, while the resource-details answer for
        // N1 channel 1 lists no resources; when the summary is opened a second time it must show
        // the camera as not opened.
        camera.setCloudStorageState(new com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState());
        camera.getCloudStorageState().setResourceState("OPEN");
        AppDatabase.getInstance().channelDao().insertChannel(camera);
        // This empty resources array is the answer the camera's page receives when it asks for its
        // package details.
        server.publish("/v1/a1/devices/N1/channels/1/resource-details", "{\"resources\":[]}");
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("4"), 10_000);
        AppDriver.tap(main, R.id.ll_personal_cloud_storage_statistics);
        Activity summary = AppDriver.follow(main);
        AppDriver.waitFor(() -> AppDriver.texts(summary).contains("Gate camera"), 10_000);
        AppDriver.tapText(summary, "Gate camera");
        // Tapping the camera on the summary opens another CloudStorageSummaryActivity, which is
        // cast here so its resources field can be read.
        CloudStorageSummaryActivity page = (CloudStorageSummaryActivity) AppDriver.follow(summary);
        // Both pages close only after resources is set, so the empty answer has been taken in
        // before the summary is opened again.
        AppDriver.waitFor(() -> page.resources != null, 10_000);
        page.finish();
        summary.finish();

        // Spaces the next tap more than a second after the last one, as the click guard requires.
        Thread.sleep(1100);
        AppDriver.tap(main, R.id.ll_personal_cloud_storage_statistics);
        Activity again = AppDriver.follow(main);
        // package_not_open is looked up through main's resources, so the check follows whatever
        // language the strings resolve to.
        AppDriver.waitFor(() -> AppDriver.texts(again).contains(main.getString(R.string.package_not_open)), 10_000);
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).contains(main.getString(R.string.package_not_open)));
    }

    /** The heat map and face check-in pickers list the cameras that the Home tab loaded after login. */
    @Test
    public void heatMapAndCheckInPickersListTheUsersCameras() throws Exception {
        CloudServer server = AppDriver.server();
        // Published before openApplicationTab, so the channel list is in place when the app loads
        // the user's cameras at startup.
        server.publish("/v1/a1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"N1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate camera\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = openApplicationTab(server);

        // The heat map screen itself is followed, and its select-device button opens the picker
        // that must list the published channel.
        AppDriver.tapText(main, main.getString(R.string.heat_map));
        Activity heatMap = AppDriver.follow(main);
        AppDriver.tap(heatMap, R.id.btn_select_device);
        Activity picker = AppDriver.follow(heatMap);
        AppDriver.waitFor(() -> AppDriver.texts(picker).contains("Gate camera"), 10_000);
        // The message adds the server's recorded requests, which shows whether the channel list
        // was asked for at all.
        assertTrue(AppDriver.texts(picker).toString() + server.requests(), AppDriver.texts(picker).contains("Gate camera"));
        // The picker is closed so that the next entry is tapped from the main screen.
        picker.finish();

        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tapText(main, main.getString(R.string.face_check_in));
        Activity checkIn = AppDriver.follow(main);
        // On the check-in screen, the empty-device prompt opens the device list.
        AppDriver.tap(checkIn, R.id.tv_empty_device);
        Activity devices = AppDriver.follow(checkIn);
        AppDriver.waitFor(() -> AppDriver.texts(devices).contains("Gate camera"), 10_000);
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).contains("Gate camera"));
    }

    /** Face check-in: the attendance group picker lists the picked camera's groups, and the group confirmed shows. */
    @Test
    public void checkInAttendanceGroupIsPickedFromTheCamerasGroups() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish("/v1/a1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"N1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate camera\",\"channel_state\":\"ONLINE\"}]}");
        // The only target group, Staff with id 7, belongs to N1, the parent device of the channel
        // that will be picked.
        server.publish("/v1/a1/target-groups", "{\"groups\":[{\"id\":7,\"group_id\":7,\"name\":\"Staff\",\"device_id\":\"N1\"}]}");
        MainActivity main = openApplicationTab(server);
        AppDriver.tapText(main, main.getString(R.string.face_check_in));
        Activity checkIn = AppDriver.follow(main);
        AppDriver.tap(checkIn, R.id.tv_empty_device);
        Activity devices = AppDriver.follow(checkIn);
        AppDriver.waitFor(() -> AppDriver.texts(devices).contains("Gate camera"), 10_000);
        // Picking the camera sets the devices screen's result; the next step hands that result
        // code and intent back to the check-in screen, paired with the request the check-in screen
        // started.
        AppDriver.tapText(devices, "Gate camera");
        shadowOf(checkIn).receiveResult(shadowOf(checkIn).getNextStartedActivityForResult().intent,
                shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // The check-in screen must name the picked camera before its group picker is opened.
        AppDriver.waitFor(() -> AppDriver.texts(checkIn).contains("Gate camera"), 10_000);

        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tap(checkIn, R.id.rl_select_group);
        Activity groups = AppDriver.follow(checkIn);
        AppDriver.waitFor(() -> AppDriver.texts(groups).contains("Staff"), 10_000);
        // The group picker must show both the Staff group and its confirm button before Staff is
        // picked.
        assertTrue(AppDriver.texts(groups).toString(), AppDriver.texts(groups).containsAll(
                java.util.List.of("Staff", groups.getString(R.string.confirm))));
        AppDriver.tapText(groups, "Staff");
        AppDriver.tapText(groups, groups.getString(R.string.confirm));
        // The group result is passed back through receiveResult in the same way as the camera's;
        // Staff must then show on the check-in screen.
        shadowOf(checkIn).receiveResult(shadowOf(checkIn).getNextStartedActivityForResult().intent,
                shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        AppDriver.waitFor(() -> AppDriver.texts(checkIn).contains("Staff"), 10_000);
        assertTrue(AppDriver.texts(checkIn).toString(), AppDriver.texts(checkIn).contains("Staff"));
    }

    /** Target group management lists the user's recorders, one row each, and opens a recorder's groups, which list one created there. */
    @Test
    public void targetGroupListsRecordersAndOpensTheirGroups() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        // The tab's own device read is answered first (its counts show), then the account holds a recorder.
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("/2"), 10_000);
        // The device list is published again, holding only D1, a DVR named Shop recorder; it is
        // the one row the target group picker must show.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"D1\","
                + "\"device_name\":\"Shop recorder\",\"device_type\":\"DVR\",\"own_type\":1,\"online_state\":1}]}");

        AppDriver.tapText(main, main.getString(R.string.target_group_management));
        Activity picker = AppDriver.follow(main);
        // One search field, the one that works, with a hint.
        assertFalse(picker.findViewById(R.id.et_frequency_select_search_words).isShown());
        TextView search = picker.findViewById(R.id.et_search_words);
        assertTrue(search.isShown() && search.getHint().length() > 0);
        // The list sits inside IndexBarRecyclerView; rows are direct children of its inner
        // RecyclerView.
        RecyclerView list = ((IndexBarRecyclerView) picker.findViewById(R.id.recycler_view)).getRecyclerView();
        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Shop recorder") != null, 10_000);
        View row = AppDriver.viewWithText(list, "Shop recorder");
        // Climbs from the name's text view to the list's direct child, which is the row; the
        // height and text checks need the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // A row must be shorter than a third of the window: in a 1920 px window, a row of 640 px
        // or more fails.
        assertTrue(row.getHeight() < picker.getWindow().getDecorView().getHeight() / 3);
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).contains("Shop recorder"));
        // No text in the row may contain "null", which catches a missing field printed as that
        // word.
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).stream().noneMatch(t -> t.contains("null")));

        AppDriver.tap(row);
        // The intent started by the row tap is taken from Robolectric's queue and checked for
        // PeopleGroupActivity and device_id D1; the groups screen is then launched with that same
        // intent.
        android.content.Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("PeopleGroupActivity"));
        assertEquals("D1", next.getStringExtra("device_id"));

        // The recorder's groups: the create control opens the create screen, whose labelled name
        // field creates the group for the recorder.
        Activity groups = AppDriver.launch(PeopleGroupActivity.class, next);
        View create = groups.findViewById(R.id.tv_add_group);
        // The create control must be at least 40 dp high, which at density 2.0 is 80 px.
        assertTrue(create.getHeight() + " px", create.getHeight() >= 40 * groups.getResources().getDisplayMetrics().density);
        AppDriver.tap(create);
        Activity add = AppDriver.follow(groups);
        // The create screen must label its name field with group_name and give it the
        // people_group_name_hint hint.
        assertTrue(AppDriver.texts(add).toString(), AppDriver.texts(add).contains(add.getString(R.string.group_name)));
        TextView name = add.findViewById(R.id.input_name);
        assertEquals(add.getString(R.string.people_group_name_hint), String.valueOf(name.getHint()));
        AppDriver.type(name, "Staff");
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        // The control at event_track_fl_right is tapped to save, and the screen finishing marks
        // the save as done.
        AppDriver.tap(add, R.id.event_track_fl_right);
        AppDriver.waitFor(add::isFinishing, 10_000);
        // lastBody gives the latest body sent to the PUT path; it must carry group_name Staff and
        // device_id D1, and the message adds every request and the last toast.
        String body = server.lastBody("PUT /v1/a1/target-groups");
        assertTrue(body + server.requests() + AppDriver.lastToast(), body != null && body.contains("\"group_name\":\"Staff\"") && body.contains("\"device_id\":\"D1\""));
        assertTrue(add.isFinishing());
        // The recorder's groups, opened again, list the group created.
        Thread.sleep(1100);
        // The same picker row is tapped again, and the groups screen it opens must list Staff,
        // although no groups list was published for D1.
        AppDriver.tap(row);
        Activity again = AppDriver.follow(picker);
        AppDriver.waitFor(() -> AppDriver.texts(again).contains("Staff"), 10_000);
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).contains("Staff"));
    }

    /** A recorder that asks for target authorisation opens its groups once the user agrees, though a channel the app stored has no abilities. */
    @Test
    public void targetGroupAuthorisesARecorderWhoseStoredChannelHasNoAbilities() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("/2"), 10_000);
        // D2 is listed with the abilityauth ability and its authorization answer gives
        // device_state CLOSED, so a tap on its row is expected to raise the protocol dialog first.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"D2\","
                + "\"device_name\":\"Hall recorder\",\"device_type\":\"DVR\",\"own_type\":1,\"online_state\":1,"
                + "\"ability\":[\"abilityauth\"]}]}");
        server.publish("/v1/a1/devices/D2/channels/-1/targets/authorization", "{\"device_state\":\"CLOSED\"}");
        // Any stored channels of D2 are removed, and one channel built only from device, channel
        // and model is stored, so the stored channel has no abilities.
        AppDatabase.getInstance().channelDao().deleteByParentDeviceId("D2");
        AppDatabase.getInstance().channelDao().insertChannel(new Channel("D2", "1", "IPC-D1"));

        AppDriver.tapText(main, main.getString(R.string.target_group_management));
        PersonalSelectDeviceActivity picker = (PersonalSelectDeviceActivity) AppDriver.follow(main);
        RecyclerView list = ((IndexBarRecyclerView) picker.findViewById(R.id.recycler_view)).getRecyclerView();
        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Hall recorder") != null, 10_000);
        View row = AppDriver.viewWithText(list, "Hall recorder");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        AppDriver.tap(row);
        // protocolDialog is the picker's own field; once it shows, the tap has reached the
        // authorisation step.
        AppDriver.waitFor(() -> picker.protocolDialog != null && picker.protocolDialog.isShowing(), 10_000);
        // Agreeing through event_track_positive must lead to PeopleGroupActivity for D2.
        AppDriver.tap(picker.protocolDialog.findViewById(R.id.event_track_positive));
        // peekNextStartedActivity leaves the intent in place, and getNextStartedActivity then
        // takes it for the checks.
        AppDriver.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null, 10_000);
        android.content.Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue(server.requests() + " " + next, next != null && next.getComponent().getClassName().endsWith("PeopleGroupActivity"));
        assertEquals("D2", next.getStringExtra("device_id"));
    }

    /** Line statistics: a camera picked from the user's cameras is charted by the day page, by hour. */
    @Test
    public void lineStatisticsChartsThePickedCamera() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish("/v1/a1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"N1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate camera\","
                + "\"channel_state\":\"ONLINE\"}]}");
        // Builds 24 hourly values: 2 and 3 for the first two hours followed by 22 zeros, written
        // as "2,3,0,...,0".
        StringBuilder hours = new StringBuilder("2,3");
        for (int i = 2; i < 24; i++) {
            hours.append(",0");
        }
        // The same 24 values answer both in and out; their sum, 2 + 3 = 5, is the total the day
        // page must show for the camera.
        server.publish("/v1/udms/send_cmd/N1/1", "{\"result\":{\"in\":[" + hours + "],\"out\":[" + hours + "]}}");
        MainActivity main = openApplicationTab(server);

        AppDriver.tapText(main, main.getString(R.string.line_statistics));
        Activity statistics = AppDriver.follow(main);
        AppDriver.tap(statistics, R.id.dev_layout);
        Activity picker = AppDriver.follow(statistics);
        AppDriver.waitFor(() -> AppDriver.viewWithText(picker.getWindow().getDecorView(), "Gate camera") != null, 10_000);
        AppDriver.tapText(picker, "Gate camera");
        // The picker finishing means it has set its result, which is then delivered through
        // receiveResult.
        AppDriver.waitFor(picker::isFinishing, 10_000);
        shadowOf(statistics).receiveResult(shadowOf(statistics).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppDriver.waitFor(() -> AppDriver.texts(statistics).contains("5"), 10_000);
        assertTrue(AppDriver.texts(statistics).toString(), AppDriver.texts(statistics).contains("Gate camera"));
        assertTrue(AppDriver.texts(statistics).toString(), AppDriver.texts(statistics).contains("5"));
        assertTrue(statistics.findViewById(R.id.bc_line_statistics).isShown());
        // The day chart labels its 24 bars with the hours of the day.
        com.github.mikephil.charting.components.XAxis hoursAxis =
                ((com.github.mikephil.charting.charts.BarChart) statistics.findViewById(R.id.bc_line_statistics)).getXAxis();
        // The day chart's formatter maps bar index 0 to 00:00 and index 23 to 23:00; index 24,
        // past the last hour, gets an empty label.
        assertEquals("00:00", hoursAxis.getValueFormatter().getFormattedValue(0));
        assertEquals("23:00", hoursAxis.getValueFormatter().getFormattedValue(23));
        assertEquals("", hoursAxis.getValueFormatter().getFormattedValue(24));

        // The week page asks this week's Monday to Sunday, the days its bars are labelled with.
        AppDriver.tapText(statistics, statistics.getString(R.string.time_range_week));
        // weekAsked finds the first POST body for N1 channel 1 that asks for people_count_days, so
        // it stays null until the week page has sent its query.
        java.util.function.Supplier<String> weekAsked = () -> server.bodies("POST /v1/udms/send_cmd/N1/1").stream()
                .filter(body -> body.contains("people_count_days")).findFirst().orElse(null);
        AppDriver.waitFor(() -> weekAsked.get() != null, 10_000);
        java.util.Calendar monday = java.util.Calendar.getInstance();
        // Calendar numbers the days from Sunday 1 to Saturday 7, and (day + 5) % 7 is how many
        // days back Monday lies: Monday 2 gives 0, Wednesday 4 gives 2 and Sunday 1 gives 6, so a
        // Sunday counts back to the Monday before it.
        monday.add(java.util.Calendar.DAY_OF_MONTH, -((monday.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        java.util.Calendar sunday = (java.util.Calendar) monday.clone();
        // Sunday is six days after that Monday, giving the full Monday-to-Sunday week in yyyyMMdd
        // form.
        sunday.add(java.util.Calendar.DAY_OF_MONTH, 6);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        String asked = String.valueOf(weekAsked.get());
        assertTrue(asked, asked.contains("\"start_date\":\"" + day.format(monday.getTime()) + "\"")
                && asked.contains("\"end_date\":\"" + day.format(sunday.getTime()) + "\""));
        // The week page's chart has the same id as the day page's, so it is looked up inside the
        // WeekFragment's own view rather than through the activity.
        androidx.fragment.app.Fragment week = ((androidx.fragment.app.FragmentActivity) statistics).getSupportFragmentManager()
                .getFragments().stream().filter(page -> page instanceof WeekFragment).findFirst().orElse(null);
        com.github.mikephil.charting.charts.BarChart weekChart = week.getView().findViewById(R.id.bc_line_statistics);
        AppDriver.waitFor(weekChart::isShown, 10_000);
        assertTrue(weekChart.isShown());
        // Bars 0 and 6 of the week chart carry Mon and Sun, matching the start_date and end_date
        // asked for.
        assertEquals("Mon", weekChart.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals("Sun", weekChart.getXAxis().getValueFormatter().getFormattedValue(6));
    }

    /** Line statistics turned sideways: the system builds the date pages anew, the day page by hour. */
    @Test
    public void lineStatisticsTurnedSidewaysStillChartsTheDayByHour() throws Exception {
        MainActivity main = openApplicationTab(AppDriver.server());
        AppDriver.tapText(main, main.getString(R.string.line_statistics));
        Activity statistics = AppDriver.follow(main);
        AppDriver.waitFor(() -> statistics.findViewById(R.id.bc_line_statistics) != null, 10_000);

        // recreate rebuilds the activity as the system does when the device is turned;
        // AppDriver.idle lets the new instance come up before it is looked up.
        statistics.recreate();
        AppDriver.idle();
        // The new instance is the top activity reported by the app's ActivityManager; it must
        // differ from the old one and still have a chart whose first bar reads 00:00.
        Activity turned = com.huawei.holosens.utils.ActivityManager.getInstance().getTopActivity();
        assertTrue(turned != statistics && turned.findViewById(R.id.bc_line_statistics) != null);
        assertEquals("00:00", ((com.github.mikephil.charting.charts.BarChart) turned.findViewById(R.id.bc_line_statistics))
                .getXAxis().getValueFormatter().getFormattedValue(0));
    }

    /** Line statistics of a day not yet over: the hours the server has counted so far are charted. */
    @Test
    public void lineStatisticsChartsTheHoursCountedSoFar() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish("/v1/a1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"N1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate camera\","
                + "\"channel_state\":\"ONLINE\"}]}");
        // Only ten hourly in values are published and every out value is zero; the in values sum
        // to 2 + 3 + 4 + 1 + 27 = 37, the total the day page must show.
        server.publish("/v1/udms/send_cmd/N1/1", "{\"result\":{\"in\":[2,3,0,4,0,0,0,0,1,27],\"out\":[0,0,0,0,0,0,0,0,0,0]}}");
        MainActivity main = openApplicationTab(server);

        AppDriver.tapText(main, main.getString(R.string.line_statistics));
        Activity statistics = AppDriver.follow(main);
        AppDriver.tap(statistics, R.id.dev_layout);
        Activity picker = AppDriver.follow(statistics);
        AppDriver.waitFor(() -> AppDriver.viewWithText(picker.getWindow().getDecorView(), "Gate camera") != null, 10_000);
        AppDriver.tapText(picker, "Gate camera");
        AppDriver.waitFor(picker::isFinishing, 10_000);
        shadowOf(statistics).receiveResult(shadowOf(statistics).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppDriver.waitFor(() -> AppDriver.texts(statistics).contains("37"), 10_000);
        assertTrue(AppDriver.texts(statistics).toString(), AppDriver.texts(statistics).contains("37"));
        assertTrue(statistics.findViewById(R.id.bc_line_statistics).isShown());
    }
}
