package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The other version's share manager, the My tab's "My shares": a camera is picked, shared with an
 * account and then listed among the user's shares, whose detail cancels it again; a new share
 * waits for the server's leave.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private static final String OWN = "/v1/udms/u7/shares/own-shares";
    private CloudServer server;
    private final List<Object> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppDriver.otherVersionServer();
        server.publish(OWN, "{\"code\":1000,\"data\":{\"devices\":[]}}");
        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":1}}");
    }

    @After
    public void leaveTheBus() {
        for (Object screen : opened) {
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
    }

    private ShareManagerActivity openMyShares() throws Exception {
        ShareManagerActivity manager = (ShareManagerActivity) MyTab.row(MyTab.open("u7"), "My shares");
        opened.add(manager);
        return manager;
    }

    private static RecyclerView sent(ShareManagerActivity manager) {
        Fragment fragment = manager.getSupportFragmentManager().getFragments().get(0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private <T> T follow(android.app.Activity from) throws Exception {
        @SuppressWarnings("unchecked")
        T next = (T) AppDriver.follow(from);
        opened.add(next);
        return next;
    }

    @Test
    public void aCameraIsSharedListedAndTheShareCancelled() throws Exception {
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":[{"
                + "\"device_id\":\"d1\",\"device_name\":\"Gate\",\"device_type\":\"IPC\",\"online_state\":1,\"own_type\":1,"
                + "\"singleChannelInfos\":[{\"device_id\":\"d1\",\"channel_id\":0,\"channel_name\":\"Gate\","
                + "\"device_type\":\"IPC\",\"own_type\":1,\"channel_state\":1}]}]}}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"}]}}");
        ShareManagerActivity manager = openMyShares();
        AppDriver.tapText(manager, manager.getString(R.string.add_share));
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(manager).peekNextStartedActivity() != null, 10_000);
        DeviceChooseToShareActivity choose = follow(manager);
        AppDriver.waitFor(() -> choose.adapter.getData().size() == 1, 10_000);
        RecyclerView devices = choose.findViewById(R.id.dev_list);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        AppDriver.tap(devices.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(choose.findViewById(R.id.btn_add).isEnabled());
        AppDriver.tapText(choose, choose.getString(R.string.next_step_and_count, 1));

        ShareSendActivity send = follow(choose);
        AppDriver.type(send, R.id.edt_share_receiver, "13800000002");
        AppDriver.tapText(send, send.getString(R.string.next_step));
        SharePermissionActivity permission = follow(send);
        AppDriver.waitFor(() -> permission.basePowers.size() == 1, 10_000);
        AppDriver.tapText(permission, permission.getString(R.string.share_now));
        AppDriver.waitFor(permission::isFinishing, 10_000);
        String shared = server.lastBody("POST /v1/udms/u7/shares");
        assertTrue(shared, shared.contains("\"receiver\":\"13800000002\"") && shared.contains("\"device_id\":\"d1\""));

        // The sent list, read again when its tab is chosen, now holds the share.
        String sharedOnce = manager.getString(R.string.my_share_tips_has_shared_num, "1");
        AppDriver.tapText(manager, manager.getString(R.string.my_share));
        AppDriver.waitFor(() -> AppDriver.texts(manager).contains(sharedOnce), 10_000);
        assertTrue(AppDriver.texts(manager).toString(), AppDriver.texts(manager).contains(sharedOnce));

        AppDriver.tap(sent(manager).findViewHolderForAdapterPosition(0).itemView);
        MyShareDetailActivity detail = follow(manager);
        RecyclerView receivers = detail.findViewById(R.id.rc_my_share_detail_user_list);
        AppDriver.waitFor(() -> receivers.getAdapter().getItemCount() == 1, 10_000);
        AppDriver.tapText(detail, detail.getString(R.string.cancel_share));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's buttons ignore a tap within a second of the last one.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(detail::isFinishing, 10_000);

        assertEquals(detail.getString(R.string.share_cancel_success), AppDriver.lastToast());
        assertTrue(server.lastBody("DELETE /v1/udms/u7/shares").contains("share_detail_ids"));
        AppDriver.waitFor(() -> !AppDriver.texts(manager).contains(sharedOnce), 10_000);
        assertTrue(AppDriver.texts(manager).toString(), !AppDriver.texts(manager).contains(sharedOnce));
    }

    @Test
    public void aNewShareWaitsForTheServersLeave() throws Exception {
        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":0}}");
        ShareManagerActivity manager = openMyShares();
        AppDriver.tapText(manager, manager.getString(R.string.add_share));
        AppDriver.waitFor(() -> manager.getString(R.string.share_user_limit_tip).equals(AppDriver.lastToast()), 10_000);
        assertEquals(manager.getString(R.string.share_user_limit_tip), AppDriver.lastToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(manager).getNextStartedActivity());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.btn_add).getVisibility());
    }
}
