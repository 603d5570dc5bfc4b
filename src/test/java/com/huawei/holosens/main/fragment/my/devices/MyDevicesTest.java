/*
 * Tests the My devices screen against a fake server. Before each test, the tree endpoint is seeded
 * with one group holding an NVR with two channels and a camera with none, five rows in all. Each
 * test opens the screen through the My tab and waits for the adapter to reach an expected row
 * count. The tests then fold the group, open a channel's live view and its device list, pull to
 * refresh against a refused tree, swipe rows open to rename and delete devices, check the share
 * button for both answers, and check the empty state.
 */
package com.huawei.holosens.main.fragment.my.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.device.DevNameEditActivity;
import com.huawei.holosens.main.fragment.home.share.DeviceChooseToShareActivity;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The other version's "my devices" screen, opened from the My tab: the user's group, device and
 * channel tree as the server sends it; a group folds, a channel opens its live view, and a
 * device's row, swiped open, renames and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {
    /**
     * Path of the tree request: it is published in setup, refused in the refresh test, and counted
     * in the request log.
     */
    private static final String TREE = "/v1/udms/get_group_and_device_tree";
    /**
     * Share-permission endpoint; its is_can field decides whether the share tap shows a toast or
     * opens sharing.
     */
    private static final String SHARE = "/v1/udms/share/verify_user_can_share";
    private CloudServer server;

    @Before
    public void seedTree() throws Exception {
        server = AppDriver.otherVersionServer();
        // Expanded, this gives five rows in order: Shop, Back door NVR, its channels Till and
        // Door, then Gate cam, which has no channels.
        server.publish(TREE, "{\"code\":1000,\"data\":[{\"group_id\":\"g1\",\"group_name\":\"Shop\",\"group_type\":1,"
                + "\"nvr_total\":1,\"ipc_total\":1,\"device_list\":[{\"device_id\":\"d1\",\"device_name\":\"Back door NVR\","
                + "\"device_type\":\"NVR\",\"online_state\":1,\"channel_list\":[{\"channel_id\":1,\"channel_name\":\"Till\","
                + "\"channel_state\":1},{\"channel_id\":2,\"channel_name\":\"Door\",\"channel_state\":1}]},"
                + "{\"device_id\":\"d2\",\"device_name\":\"Gate cam\",\"device_type\":\"IPC\",\"online_state\":1,"
                + "\"channel_list\":[]}]}]}");
    }

    @After
    public void endSurfaceThreads() {
        // The live-view test starts playback screens, so their surface threads are ended after
        // every test.
        AppDriver.endSurfaceThreads();
    }

    /**
     * Waits until the adapter shows the expected row count (5 for the seeded tree, 1 for an empty
     * one), then asserts it so a timeout fails here showing the count.
     */
    private static MyDevicesActivity openMyDevices(int rows) throws Exception {
        MyDevicesActivity devices = (MyDevicesActivity) MyTab.row(MyTab.open("u1"), "My devices");
        AppDriver.waitFor(() -> devices.treeAdapter.getItemCount() == rows, 10_000);
        assertEquals(rows, devices.treeAdapter.getItemCount());
        return devices;
    }

    private static View row(MyDevicesActivity devices, int position) {
        RecyclerView list = devices.findViewById(R.id.rv_list);
        // Idling the main looper for 50 ms lets pending layout passes run, so the row's view
        // holder exists; a position that is not laid out would make the next line throw on null.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drags the row to the left, as a user reveals its settings, rename and delete buttons.
     */
    private static void swipeOpen(View row) {
        View menu = row.findViewById(R.id.swipeMenu);
        long time = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        // The drag starts 10 px inside the right edge, passes the middle and reaches 10 px from
        // the left, then lifts there; for a 1000 px wide row the x values are 990, 500, 10 and 10.
        float[] xs = {menu.getWidth() - 10, menu.getWidth() / 2f, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // All events share the down time and are spaced 50 ms apart, and each is returned to
            // the pool with recycle after dispatch.
            MotionEvent event = MotionEvent.obtain(time, time + i * 50L, actions[i], xs[i], y, 0);
            menu.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advances the main looper 300 ms so the swipe has settled before its buttons are tapped.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void groupsFoldAndAChannelOpensItsLiveView() throws Exception {
        MyDevicesActivity devices = openMyDevices(5);
        assertTrue(AppDriver.texts(devices).toString(),
                AppDriver.texts(devices).containsAll(java.util.Arrays.asList("Shop", "Back door NVR", "Till", "Door", "Gate cam")));
        // With devices present, the empty-state layout is gone.
        assertEquals(View.GONE, devices.findViewById(R.id.no_device_layout).getVisibility());

        // Tapping the group row folds it, leaving only the group as 1 row; tapping it again
        // restores all 5 rows.
        AppDriver.tap(row(devices, 0).findViewById(R.id.item_layout));
        assertEquals(1, devices.treeAdapter.getItemCount());
        AppDriver.tap(row(devices, 0).findViewById(R.id.item_layout));
        assertEquals(5, devices.treeAdapter.getItemCount());

        // Position 3 is Door, the NVR's second channel.
        AppDriver.tap(row(devices, 3).findViewById(R.id.item_layout));
        Activity live = AppDriver.follow(devices);
        assertEquals(JVMultiPlayActivity.class, live.getClass());
        // The play list holds the NVR's channels, then the camera: Door is the second.
        assertEquals(1, ((JVMultiPlayActivity) live).windowFragment.getSelectedNo());

        // The add cell opens the device list: the group row holds its name, the NVR's its channels.
        JVMultiPlayActivity play = (JVMultiPlayActivity) live;
        RecyclerView grid = play.windowFragment.recyclerView;
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Scrolls to the grid's last cell, the add cell, so its holder is laid out before it is
        // tapped.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        AppDriver.tap(grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView);
        // Waits until the device list fragment exists, has a view and shows at least three rows.
        AppDriver.waitFor(() -> play.devsListFragment != null && play.devsListFragment.getView() != null
                && ((RecyclerView) play.devsListFragment.getView().findViewById(R.id.rv_list)).getChildCount() >= 3, 10_000);
        RecyclerView tree = play.devsListFragment.getView().findViewById(R.id.rv_list);
        String[] names = {"Shop", "Back door NVR", "Till", "Door", "Gate cam"};
        // Each shown row must be visible, at least 48 px tall, and hold the name at the same index
        // of names, which lists the expected order of the tree rows.
        for (int i = 0; i < tree.getChildCount(); i++) {
            View tapped = tree.getChildAt(i).findViewById(R.id.item_layout);
            assertTrue(names[i], tapped.isShown() && tapped.getHeight() >= 48 && AppDriver.texts(tapped).contains(names[i]));
        }
    }

    @Test
    public void aRefusedRefreshStopsTheSpinner() throws Exception {
        MyDevicesActivity devices = openMyDevices(5);
        // From here the tree request is refused with an error code; the count taken next records
        // how many tree requests had gone out before the pull.
        server.refuse(TREE, "UDMS.10000001");
        long asked = server.requests().stream().filter(r -> r.endsWith(TREE)).count();
        View layout = (View) devices.refreshLayout;
        float x = layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Simulates a pull-down: a touch near the top, ten moves of 30 px each spaced 20 ms apart,
        // then a release at y 310, 300 px below the start.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, 310, 0));
        // Waits both for a new tree request and for the refresh layout to return to its idle
        // state.
        AppDriver.waitFor(() -> server.requests().stream().filter(r -> r.endsWith(TREE)).count() > asked
                && ((SmartRefreshLayout) devices.refreshLayout).getState() == RefreshState.None, 10_000);

        assertTrue(server.requests().stream().filter(r -> r.endsWith(TREE)).count() > asked);
        assertEquals(RefreshState.None, ((SmartRefreshLayout) devices.refreshLayout).getState());
        // The refused refresh leaves the five rows already shown.
        assertEquals(5, devices.treeAdapter.getItemCount());
        server.refuse(TREE, null);
    }

    @Test
    public void aSwipedDeviceIsRenamedAndDeleted() throws Exception {
        // The device info reply and the command reply both give the current name, which the rename
        // screen must show before the test types.
        server.publish("/v1/udms/get_device_info", "{\"code\":1000,\"data\":{\"device_id\":\"d1\","
                + "\"device_name\":\"Back door NVR\",\"device_type\":\"NVR\"}}");
        // The saved name is later read from the body posted to this command endpoint for d1.
        server.publish("/v1/udms/send_cmd/d1/0", "{\"code\":1000,\"data\":{\"result\":{\"name\":\"Back door NVR\"}}}");
        MyDevicesActivity devices = openMyDevices(5);

        // Row 1 is the NVR device row.
        swipeOpen(row(devices, 1));
        AppDriver.tap(row(devices, 1).findViewById(R.id.rename));
        // Keeps the started-for-result intent so that its result can be delivered back once the
        // rename screen closes.
        Intent renaming = shadowOf(devices).peekNextStartedActivityForResult().intent;
        DevNameEditActivity rename = (DevNameEditActivity) AppDriver.follow(devices);
        HoloEditTextLayout name = rename.findViewById(R.id.dev_name);
        // Waits for both the loaded name and the device info before typing, so the save acts on a
        // fully loaded screen.
        AppDriver.waitFor(() -> "Back door NVR".equals(name.getText()) && rename.cmdDeviceInfo != null, 10_000);
        AppDriver.type(name.getEditText(), "Shop NVR");
        AppDriver.tap(rename, R.id.btn_save);
        AppDriver.waitFor(() -> {
            // The screen closes a second after the device took the name.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rename.isFinishing();
        }, 10_000);
        assertTrue(rename.isFinishing());
        assertEquals(rename.getString(R.string.save_success), AppDriver.lastToast());
        // The posted command body must carry the new name.
        assertTrue(server.lastBody("POST /v1/udms/send_cmd/d1/0").contains("\"name\":\"Shop NVR\""));
        // The list is read again and shown anew (its rows are other objects) before the next swipe.
        Object shown = devices.treeAdapter.getData();
        // Delivers RESULT_OK for the rename request, as the finished rename screen would.
        shadowOf(devices).receiveResult(renaming, Activity.RESULT_OK, new Intent());
        AppDriver.waitFor(() -> devices.treeAdapter.getData() != shown && devices.treeAdapter.getItemCount() == 5, 10_000);

        swipeOpen(row(devices, 1));
        AppDriver.tap(row(devices, 1).findViewById(R.id.delete));
        // Deleting the NVR removes it and its two channels, so 5 rows become 2: Shop and Gate cam.
        AppDriver.waitFor(() -> devices.treeAdapter.getItemCount() == 2
                && !AppDriver.texts(devices).contains("Back door NVR"), 10_000);
        assertFalse(AppDriver.texts(devices).contains("Back door NVR"));
        // The delete request body must name device d1.
        String deleted = server.lastBody("POST /v1/udms/del_devices");
        assertTrue(deleted, deleted.contains("\"device_id\":\"d1\""));

        // The last device deleted (a camera, sent as its channel 0) is gone from the tree read anew.
        swipeOpen(row(devices, 1));
        // After the first delete, row 1 is Gate cam, and deleting it leaves only Shop.
        AppDriver.tap(row(devices, 1).findViewById(R.id.delete));
        AppDriver.waitFor(() -> devices.treeAdapter.getItemCount() == 1 && !AppDriver.texts(devices).contains("Gate cam"), 10_000);
        assertFalse(AppDriver.texts(devices).contains("Gate cam"));
    }

    @Test
    public void renameKeepsSaveOffWhenTheDeviceInfoReadFails() throws Exception {
        // Device info answers with a non-success code, while the command reply is still published.
        server.publish("/v1/udms/get_device_info", "{\"code\":9999}");
        server.publish("/v1/udms/send_cmd/d1/0", "{\"code\":1000,\"data\":{\"result\":{\"name\":\"Back door NVR\"}}}");
        MyDevicesActivity devices = openMyDevices(5);

        swipeOpen(row(devices, 1));
        AppDriver.tap(row(devices, 1).findViewById(R.id.rename));
        DevNameEditActivity rename = (DevNameEditActivity) AppDriver.follow(devices);
        // The expected toast is ErrorUtil's message for that same code.
        String failed = ErrorUtil.INSTANCE.getErrorMessage(9999);
        AppDriver.waitFor(() -> failed.equals(AppDriver.lastToast()) && rename.cmdDeviceInfo != null, 10_000);

        assertEquals(failed, AppDriver.lastToast());
        // Save stays disabled after the failed read, and it stays disabled after a new name is
        // typed.
        assertFalse(rename.findViewById(R.id.btn_save).isEnabled());
        AppDriver.type(((HoloEditTextLayout) rename.findViewById(R.id.dev_name)).getEditText(), "Shop NVR");
        assertFalse(rename.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void theTitleBarsShareButtonShowsBesideScanAndOpensSharingWhenAllowed() throws Exception {
        // With is_can 0, the tap must show the limit tip as a toast and start no activity.
        server.publish(SHARE, "{\"code\":1000,\"data\":{\"is_can\":0}}");
        MyDevicesActivity devices = openMyDevices(5);
        View back = devices.findViewById(R.id.left_btn);
        View scan = devices.findViewById(R.id.right_btn);
        View share = devices.findViewById(R.id.right_btn_extend);
        int[] at = new int[2];
        share.getLocationOnScreen(at);
        int[] scanAt = new int[2];
        scan.getLocationOnScreen(scanAt);
        // Share must sit right of the back button's width and end before the scan button starts.
        assertTrue(at[0] + "," + share.getWidth(), at[0] >= back.getWidth() && at[0] + share.getWidth() <= scanAt[0]);
        // Share must be at least 24 dp wide, computed as 24 times the display density; at density
        // 3 that is 72 px.
        assertTrue(share.getWidth() + "x" + share.getHeight(), share.getWidth() >= 24 * devices.getResources().getDisplayMetrics().density);

        AppDriver.tap(share);
        String limit = devices.getString(R.string.share_user_limit_tip);
        AppDriver.waitFor(() -> limit.equals(AppDriver.lastToast()), 10_000);
        assertEquals(limit, AppDriver.lastToast());
        assertEquals(null, shadowOf(devices).peekNextStartedActivity());

        // Republishing with is_can 1 replaces the answer, so the second tap opens the device
        // chooser for sharing.
        server.publish(SHARE, "{\"code\":1000,\"data\":{\"is_can\":1}}");
        AppDriver.tap(share);
        AppDriver.waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null, 10_000);
        assertEquals(DeviceChooseToShareActivity.class, AppDriver.follow(devices).getClass());
    }

    @Test
    public void noGroupsShowTheEmptyStateAndTheDefaultGroup() throws Exception {
        // An empty data list overrides the seeded tree, leaving one row: the default group.
        server.publish(TREE, "{\"code\":1000,\"data\":[]}");
        MyDevicesActivity devices = openMyDevices(1);
        AppDriver.waitFor(() -> devices.findViewById(R.id.no_device_layout).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.VISIBLE, devices.findViewById(R.id.no_device_layout).getVisibility());
        // The empty-state image shows at its own size, as large as the layout's 48dp.
        float dp = devices.getResources().getDisplayMetrics().density;
        View image = devices.findViewById(R.id.no_device);
        // 48 dp is converted to pixels with the display density before comparing widths.
        assertTrue(image.isShown() && image.getWidth() >= 48 * dp);
        assertTrue(AppDriver.texts(devices).contains(devices.getString(R.string.dev_default_group)));
    }
}
