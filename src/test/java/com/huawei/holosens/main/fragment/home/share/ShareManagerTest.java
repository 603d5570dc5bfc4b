/*
 * Runs the sharing flow end to end under Robolectric against CloudServer. The owner u7 picks a
 * camera, enters a receiver and shares it. The share is then read back from the sent list, the
 * detail, the receiver's editor, and the receiver's own session after logging in. share, detail,
 * receivedDetail, sharedToMe and logIn are the reusable routes, each waiting on visible text
 * before the next tap. The server starts with no own shares and sharing allowed, and tests publish
 * the devices and powers they need and add receiver accounts before logging in as them. Followed
 * screens are kept so their EventBus registrations can be dropped afterwards.
 */
package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.share.ShareContentActivity;
import com.huawei.holosens.ui.mine.share.ShareTargetActivity;
import com.huawei.holosens.ui.mine.share.ShareWithContactTest;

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
 * account and then listed among the user's shares, whose detail cancels it again or changes a
 * receiver's rights; its receiver sees it among the shares received and deletes it there; a new
 * share waits for the server's leave.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * Published empty, so the sent tab opens showing no_data, which the first test waits for.
     */
    private static final String OWN = "/v1/udms/u7/shares/own-shares";
    private CloudServer server;
    /**
     * Typed as Object because follow adds whatever type its caller casts to, and receivedDetail
     * adds managers it did not follow.
     */
    private final List<Object> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppDriver.otherVersionServer();
        server.publish(OWN, "{\"code\":1000,\"data\":{\"devices\":[]}}");
        // is_can 1 lets Add reach the device chooser. aNewShareWaitsForTheServersLeave republishes
        // it as 0.
        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":1}}");
        // The share password was entered a moment ago, so the shares below ask for none.
        com.huawei.holosens.data.local.prefs.LocalStore.INSTANCE.putLong("share_password_time", System.currentTimeMillis());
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

    /**
     * Fragment 0 is the sent list. The looper runs 50 ms so its rows are laid out before the
     * caller looks up a view holder.
     */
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
        // One online IPC camera, d1, owned (own_type 1), with a single channel 0, so the chooser
        // lists one entry.
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":[{"
                + "\"device_id\":\"d1\",\"device_name\":\"Gate\",\"device_type\":\"IPC\",\"online_state\":1,\"own_type\":1,"
                + "\"singleChannelInfos\":[{\"device_id\":\"d1\",\"channel_id\":0,\"channel_name\":\"Gate\","
                + "\"device_type\":\"IPC\",\"own_type\":1,\"channel_state\":1}]}]}}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"}]}}");
        ShareManagerActivity manager = openMyShares();
        // No share yet: the list says it holds none.
        AppDriver.waitFor(() -> AppDriver.texts(manager).contains(manager.getString(R.string.no_data)), 10_000);
        assertTrue(AppDriver.texts(manager).toString(), AppDriver.texts(manager).contains(manager.getString(R.string.no_data)));
        // The current version's display switch (a shared layout's) has no part in this list.
        assertTrue(!manager.findViewById(R.id.float_button).isShown());
        // Add goes through the can-share check before anything starts, so the test waits for a
        // started activity rather than following at once.
        AppDriver.tapText(manager, manager.getString(R.string.add_share));
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(manager).peekNextStartedActivity() != null, 10_000);
        DeviceChooseToShareActivity choose = follow(manager);
        AppDriver.waitFor(() -> choose.adapter.getData().size() == 1, 10_000);
        RecyclerView devices = choose.findViewById(R.id.dev_list);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Picking the device enables btn_add, whose label counts picked channels:
        // next_step_and_count with 1.
        AppDriver.tap(devices.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(choose.findViewById(R.id.btn_add).isEnabled());
        AppDriver.tapText(choose, choose.getString(R.string.next_step_and_count, 1));

        ShareSendActivity send = follow(choose);
        AppDriver.type(send, R.id.edt_share_receiver, "13800000002");
        AppDriver.tapText(send, send.getString(R.string.next_step));
        SharePermissionActivity permission = follow(send);
        // basePowers fills from the powers request with the single Live power before Share now is
        // tapped.
        AppDriver.waitFor(() -> permission.basePowers.size() == 1, 10_000);
        AppDriver.tapText(permission, permission.getString(R.string.share_now));
        AppDriver.waitFor(permission::isFinishing, 10_000);
        String shared = server.lastBody("POST /v1/udms/u7/shares");
        // The POST must name the typed receiver and the picked device.
        assertTrue(shared, shared.contains("\"receiver\":\"13800000002\"") && shared.contains("\"device_id\":\"d1\""));

        // The sent list, read again when its tab is chosen, now holds the share.
        String sharedOnce = manager.getString(R.string.my_share_tips_has_shared_num, "1");
        // Choosing the sent tab reads its list again, which is when the new share is expected to
        // appear.
        AppDriver.tapText(manager, manager.getString(R.string.my_share));
        AppDriver.waitFor(() -> AppDriver.texts(manager).contains(sharedOnce), 10_000);
        assertTrue(AppDriver.texts(manager).toString(), AppDriver.texts(manager).contains(sharedOnce));

        AppDriver.tap(sent(manager).findViewHolderForAdapterPosition(0).itemView);
        MyShareDetailActivity detail = follow(manager);
        RecyclerView receivers = detail.findViewById(R.id.rc_my_share_detail_user_list);
        // The receivers read, not the empty-state row shown until they come.
        AppDriver.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) receivers.getAdapter()).getData().size() == 1, 10_000);
        AppDriver.tapText(detail, detail.getString(R.string.cancel_share));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's buttons ignore a tap within a second of the last one.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Confirming sends the DELETE. The toast, the share_detail_ids key in the body, and the
        // count text leaving the sent list are checked in turn.
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(detail::isFinishing, 10_000);

        assertEquals(detail.getString(R.string.share_cancel_success), AppDriver.lastToast());
        assertTrue(server.lastBody("DELETE /v1/udms/u7/shares").contains("share_detail_ids"));
        AppDriver.waitFor(() -> !AppDriver.texts(manager).contains(sharedOnce), 10_000);
        assertTrue(AppDriver.texts(manager).toString(), !AppDriver.texts(manager).contains(sharedOnce));
    }

    /**
     * From the sent list: Add, the camera with the shown name picked, the receiver typed, the base
     * rights named unchecked, shared now.
     */
    private void share(ShareManagerActivity manager, String camera, String receiver, String... withheld) throws Exception {
        // The add button's label text is tapped, and the wait covers the can-share request that
        // runs before the chooser starts.
        AppDriver.tapText(manager, manager.getString(R.string.add_share));
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(manager).peekNextStartedActivity() != null, 10_000);
        DeviceChooseToShareActivity choose = follow(manager);
        // The chooser may still be loading, so the camera's text is waited for before it is
        // tapped. One camera has one channel, so the next-step label carries 1.
        AppDriver.waitFor(() -> AppDriver.viewWithText(choose.getWindow().getDecorView(), camera) != null, 10_000);
        AppDriver.tapText(choose, camera);
        AppDriver.tapText(choose, choose.getString(R.string.next_step_and_count, 1));
        ShareSendActivity send = follow(choose);
        AppDriver.type(send, R.id.edt_share_receiver, receiver);
        AppDriver.tapText(send, send.getString(R.string.next_step));
        SharePermissionActivity permission = follow(send);
        // Both the base and the smart lists must be filled before rights are changed or the share
        // is sent.
        AppDriver.waitFor(() -> !permission.basePowers.isEmpty() && !permission.smartPowers.isEmpty(), 10_000);
        // With nothing withheld, the rights are shared as the permission screen first lists them,
        // and no picker opens.
        if (withheld.length > 0) {
            AppDriver.tap(permission, R.id.oiv_share_base_function);
            Intent pick = org.robolectric.Shadows.shadowOf(permission).getNextStartedActivityForResult().intent;
            CheckFuncActivity check = AppDriver.launch(CheckFuncActivity.class, pick);
            for (String right : withheld) {
                // Each named right is tapped once. A name given twice would be tapped twice and
                // toggle back.
                AppDriver.tapText(check, right);
            }
            AppDriver.tap(check, R.id.tv_confirm_function);
            // The picker was launched by the test, not by permission, so its result code and
            // intent are delivered by hand.
            org.robolectric.Shadows.shadowOf(permission).receiveResult(pick, org.robolectric.Shadows.shadowOf(check).getResultCode(),
                    org.robolectric.Shadows.shadowOf(check).getResultIntent());
        }
        AppDriver.tapText(permission, permission.getString(R.string.share_now));
        AppDriver.waitFor(permission::isFinishing, 10_000);
    }

    /**
     * Opens the detail of the sent camera with the shown name and waits for its receivers.
     */
    private MyShareDetailActivity detail(ShareManagerActivity manager, String camera) throws Exception {
        // The sent tab is chosen again so the list is read afresh before the camera's name is
        // looked for.
        AppDriver.tapText(manager, manager.getString(R.string.my_share));
        AppDriver.waitFor(() -> AppDriver.viewWithText(manager.getWindow().getDecorView(), camera) != null, 10_000);
        AppDriver.tapText(manager, camera);
        MyShareDetailActivity detail = follow(manager);
        RecyclerView receivers = detail.findViewById(R.id.rc_my_share_detail_user_list);
        // The receivers read, not the empty-state row shown until they come.
        AppDriver.waitFor(() -> !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) receivers.getAdapter()).getData().isEmpty(), 10_000);
        // Lets the receiver rows lay out so callers can look up position 0 at once.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return detail;
    }

    @Test
    public void twoCamerasSharedApartListTheirNamesAndOwnReceivers() throws Exception {
        // The second receiver's account is added before the share to it.
        server.addAccount("13800000003", "secret3");
        // Two cameras whose channels are named "<name> cam", the text that share and detail look
        // for.
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":2,\"device_list\":["
                + camera("d1", "Driveway") + "," + camera("d2", "Porch") + "]}}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"}]}}");
        ShareManagerActivity manager = openMyShares();
        share(manager, "Driveway cam", "13800000002");
        share(manager, "Porch cam", "13800000003");
        // The app sends the channels' ids alone: the names listed are those of the cameras held.
        assertTrue(!server.lastBody("POST /v1/udms/u7/shares").contains("channel_name"));

        // Each detail lists only its own receiver: the porch detail holds the second number and
        // not the first.
        MyShareDetailActivity porch = detail(manager, "Porch cam");
        assertTrue(AppDriver.texts(porch).toString(), AppDriver.texts(porch).contains("13800000003")
                && !AppDriver.texts(porch).contains("13800000002"));
        // The receiver's editor shows its account and the rights it was given.
        AppDriver.tap(((RecyclerView) porch.findViewById(R.id.rc_my_share_detail_user_list))
                .findViewHolderForAdapterPosition(0).itemView);
        EditShareActivity edit = follow(porch);
        View base = edit.findViewById(R.id.oiv_share_base_function);
        // base is the base-rights row, checked on its own for Live so text elsewhere on the screen
        // cannot satisfy the wait.
        AppDriver.waitFor(() -> AppDriver.texts(edit).contains("13800000003") && AppDriver.texts(base).contains("Live"), 10_000);
        assertTrue(AppDriver.texts(edit).toString(), AppDriver.texts(edit).contains("13800000003")
                && AppDriver.texts(base).contains("Live"));
        // left_btn closes the editor and then the detail, leaving the manager in front for the
        // next detail call.
        AppDriver.tap(edit, R.id.left_btn);
        AppDriver.tap(porch, R.id.left_btn);

        MyShareDetailActivity driveway = detail(manager, "Driveway cam");
        assertTrue(AppDriver.texts(driveway).toString(), AppDriver.texts(driveway).contains("13800000002")
                && !AppDriver.texts(driveway).contains("13800000003"));
        AppDriver.tapText(driveway, driveway.getString(R.string.cancel_share));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(driveway::isFinishing, 10_000);
        // Cancelling the driveway share sends exactly one detail id, counted by parsing the body
        // with Gson.
        String cancelled = server.lastBody("DELETE /v1/udms/u7/shares");
        assertEquals(cancelled, 1, com.google.gson.JsonParser.parseString(cancelled).getAsJsonObject()
                .getAsJsonArray("share_detail_ids").size());

        // Waits until the driveway camera's text is gone from the manager, then checks the porch
        // camera is still listed.
        AppDriver.waitFor(() -> AppDriver.viewWithText(manager.getWindow().getDecorView(), "Driveway cam") == null, 10_000);
        assertTrue(AppDriver.texts(manager).toString(), AppDriver.texts(manager).contains("Porch cam")
                && !AppDriver.texts(manager).contains("Driveway cam"));

        // Porch's receiver cancelled in its editor: the detail lists none, with a count of 0.
        MyShareDetailActivity again = detail(manager, "Porch cam");
        // Position 0 is the only receiver, the second number.
        AppDriver.tap(((RecyclerView) again.findViewById(R.id.rc_my_share_detail_user_list)).findViewHolderForAdapterPosition(0).itemView);
        EditShareActivity editor = follow(again);
        AppDriver.waitFor(() -> AppDriver.texts(editor).contains("13800000003"), 10_000);
        AppDriver.tapText(editor, editor.getString(R.string.cancel_share));
        Dialog cancel = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppDriver.tap(cancel.findViewById(R.id.event_track_positive));
        AppDriver.waitFor(editor::isFinishing, 10_000);
        // my_share_detail_account with "0" is the count text the emptied detail is expected to
        // show.
        String none = again.getString(R.string.my_share_detail_account, "0");
        AppDriver.waitFor(() -> AppDriver.texts(again).contains(none), 10_000);
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).contains(none)
                && !AppDriver.texts(again).contains("13800000003"));
    }

    @Test
    public void aReceivedShareShowsTheRightsItWasSentWith() throws Exception {
        server.addAccount("13800000004", "secret4");
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":["
                + camera("d1", "Gate") + "]}}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"}]}}");
        // The share is sent in the owner's session. sharedToMe then logs in as the receiver.
        share(openMyShares(), "Gate cam", "13800000004");

        ShareManagerActivity manager = sharedToMe("13800000004", "secret4");
        ShareToMeDetailActivity detail = receivedDetail(manager, "Gate cam");
        View base = detail.findViewById(R.id.oiv_share_base_function);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(base).contains("Live"));
        // Its device info opens, read only, with the camera's model.
        AppDriver.tap(detail, R.id.ll_device_info);
        Activity info = follow(detail);
        // The device info screen must show the device id d1 and the model text SDC.
        AppDriver.waitFor(() -> AppDriver.texts(info).contains("SDC"), 10_000);
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).containsAll(java.util.Arrays.asList("d1", "SDC")));
        // Closed so the detail is back in front for the delete tap.
        info.finish();

        // The receiver deletes it: it leaves the shares received.
        AppDriver.tap(detail, R.id.tv_delete_share);
        // Its own dialog, which asks: another may show over it.
        String asks = detail.getString(R.string.tips_delete_share_msg);
        // Picks, among all shown dialogs, a showing one whose views carry tips_delete_share_msg.
        // get() on the empty Optional fails the test if none matches.
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && AppDriver.texts(d.getWindow().getDecorView()).contains(asks)).findFirst().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppDriver.tap(confirm.findViewById(R.id.negative));
        AppDriver.waitFor(detail::isFinishing, 10_000);
        // The pattern accepts a DELETE under any user id in the path, not only u7.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.matches("DELETE /v1/udms/[^/]+/shares")));
        AppDriver.waitFor(() -> !AppDriver.texts(manager).contains("Gate cam"), 10_000);
        assertTrue(AppDriver.texts(manager).toString(), !AppDriver.texts(manager).contains("Gate cam"));
    }

    /**
     * The receiver logs in with its password and opens the shares it received (My tab, My shares,
     * Shared to me).
     */
    public static ShareManagerActivity sharedToMe(String phone, String password) throws Exception {
        MainActivity main = logIn(phone, password);
        ShareManagerActivity manager = (ShareManagerActivity) MyTab.row(main, "My shares");
        // tv_share_receive switches the manager to the shares received.
        AppDriver.tap(manager, R.id.tv_share_receive);
        return manager;
    }

    /** The account logs in with its password; its My tab shows its number. */
    private static MainActivity logIn(String phone, String password) throws Exception {
        // Called for its effect on the session. The server it returns is not kept.
        AppDriver.otherVersionServer();
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class,
                new Intent().putExtra("user_name", phone).putExtra("password_mode", true));
        // Screens started for a result earlier are not followed: the main screen is.
        while (org.robolectric.Shadows.shadowOf(login).getNextStartedActivity() != null) {
            AppDriver.idle();
        }
        // The password is typed on the login screen after the loop has drained the screens it
        // started.
        AppDriver.type(login, R.id.et_password, password);
        AppDriver.tap(login, R.id.btn_login);
        // Given 15 000 ms, more than the other waits, for the login to start the main screen.
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null, 15_000);
        MainActivity main = (MainActivity) AppDriver.follow(login);
        // The My tab is expected to show the logged-in number, which confirms this account's
        // session.
        AppDriver.tapText(main, "My");
        AppDriver.waitFor(() -> AppDriver.texts(main).contains(phone), 10_000);
        return main;
    }

    /**
     * Shared by the receiver's number, the camera shows in the sender's detail in the Application
     * tab's sharing management, "shared to me".
     */
    @Test
    public void aCameraSharedByNumberShowsInTheSendersDetailInSharingManagement() throws Exception {
        server.addAccount("13800000006", "secret6");
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":["
                + camera("d1", "Porch") + "]}}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"}]}}");
        share(openMyShares(), "Porch cam", "13800000006");

        MainActivity main = logIn("13800000006", "secret6");
        AppDriver.tapText(main, "Application");
        AppDriver.tapText(main, main.getString(R.string.sharing_management));
        // This ShareManagerActivity is the one in ui.mine.share, a different class from the one in
        // this package.
        com.huawei.holosens.ui.mine.share.ShareManagerActivity management = follow(main);
        AppDriver.tap(management, R.id.tv_share_receive);
        // The received share is listed under the sender u7, whose entry opens its detail.
        AppDriver.waitFor(() -> AppDriver.texts(management).contains("u7"), 10_000);
        AppDriver.tapText(management, "u7");
        Activity detail = follow(management);
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Porch cam"), 10_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Porch cam"));
    }

    /**
     * The detail of the received camera with the shown name, once its rights show.
     */
    private ShareToMeDetailActivity receivedDetail(ShareManagerActivity manager, String camera) throws Exception {
        // Added here because sharedToMe returns a manager that was never recorded.
        opened.add(manager);
        AppDriver.waitFor(() -> AppDriver.texts(manager).contains(camera), 10_000);
        AppDriver.tapText(manager, camera);
        ShareToMeDetailActivity detail = follow(manager);
        View base = detail.findViewById(R.id.oiv_share_base_function);
        AppDriver.waitFor(() -> AppDriver.texts(base).contains("Live"), 10_000);
        return detail;
    }

    @Test
    public void aRightWithdrawnInTheEditorStaysWithdrawn() throws Exception {
        server.addAccount("13800000004", "secret4");
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":["
                + camera("d1", "Gate") + "]}}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\",\"function_type\":\"NORMAL\"},{\"power_id\":2,\"power_name_cn\":\"Playback\","
                + "\"function_type\":\"NORMAL\"},{\"power_id\":3,\"power_name_cn\":\"Faces\",\"function_type\":\"INTELLIGENT\"}]}}");
        ShareManagerActivity manager = openMyShares();
        share(manager, "Gate cam", "13800000004");
        MyShareDetailActivity detail = detail(manager, "Gate cam");
        RecyclerView receivers = detail.findViewById(R.id.rc_my_share_detail_user_list);
        AppDriver.tap(receivers.findViewHolderForAdapterPosition(0).itemView);
        EditShareActivity edit = follow(detail);
        View base = edit.findViewById(R.id.oiv_share_base_function);
        // Both base rights were shared and show joined as Live,Playback. Faces is INTELLIGENT, so
        // it is not in this row.
        AppDriver.waitFor(() -> AppDriver.texts(base).contains("Live,Playback"), 10_000);
        assertTrue(AppDriver.texts(base).toString(), AppDriver.texts(base).contains("Live,Playback"));

        // Playback withdrawn, and saved.
        AppDriver.tap(base);
        Intent pick = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        CheckFuncActivity check = AppDriver.launch(CheckFuncActivity.class, pick);
        // Tapping Playback unchecks it, leaving Live alone in the result.
        AppDriver.tapText(check, "Playback");
        AppDriver.tap(check, R.id.tv_confirm_function);
        AppDriver.waitFor(check::isFinishing, 10_000);
        org.robolectric.Shadows.shadowOf(edit).receiveResult(pick, org.robolectric.Shadows.shadowOf(check).getResultCode(),
                org.robolectric.Shadows.shadowOf(check).getResultIntent());
        assertTrue(AppDriver.texts(base).toString(), AppDriver.texts(base).contains("Live") && !AppDriver.texts(base).contains("Live,Playback"));

        // The receiver's editor, opened again from the share's detail, shows Live alone.
        AppDriver.tap(edit, R.id.left_btn);
        AppDriver.tap(detail, R.id.left_btn);
        // Reopened from the sent list, so the rights shown are read again rather than carried over
        // from the closed editor.
        MyShareDetailActivity reopened = detail(manager, "Gate cam");
        AppDriver.tap(((RecyclerView) reopened.findViewById(R.id.rc_my_share_detail_user_list))
                .findViewHolderForAdapterPosition(0).itemView);
        EditShareActivity again = follow(reopened);
        View rights = again.findViewById(R.id.oiv_share_base_function);
        AppDriver.waitFor(() -> AppDriver.texts(rights).contains("Live"), 10_000);
        assertTrue(AppDriver.texts(rights).toString(), AppDriver.texts(rights).contains("Live")
                && !AppDriver.texts(rights).toString().contains("Playback"));

        // So does the receiver's detail of the share.
        View received = receivedDetail(sharedToMe("13800000004", "secret4"), "Gate cam").findViewById(R.id.oiv_share_base_function);
        // The receiver's own detail must show Live without Playback.
        assertTrue(AppDriver.texts(received).toString(), AppDriver.texts(received).contains("Live")
                && !AppDriver.texts(received).toString().contains("Playback"));
    }

    /**
     * A share sent here opens in the Application tab's sharing management never expiring, so an
     * unchanged finish changes nothing; the camera's new receiver screen lists its receiver with its number.
     */
    @Test
    public void aShareSentHereOpensNeverExpiringInSharingManagement() throws Exception {
        server.addAccount("13800000005", "secret5");
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":["
                + camera("d1", "Gate") + "]}}");
        // A second channel listing in its own shape, with string ids and an ONLINE state, for the
        // sharing management screens opened below.
        server.publish("/v1/u7/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"d1\","
                + "\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Gate cam\",\"channel_state\":\"ONLINE\"}]}");
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\",\"function_type\":\"NORMAL\"}]}}");
        share(openMyShares(), "Gate cam", "13800000005");

        Activity management = ShareWithContactTest.sharingManagement("Gate cam");
        // Thread.sleep passes wall-clock time, which idling the looper does not. Each pause lasts
        // a little over one second before the next tap.
        Thread.sleep(1100);
        AppDriver.tapText(management, "Gate cam");
        Activity detail = follow(management);
        AppDriver.waitFor(() -> AppDriver.viewWithText(detail.getWindow().getDecorView(), "13800000005") != null, 10_000);
        Thread.sleep(1100);
        AppDriver.tapText(detail, "13800000005");
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        ShareContentActivity power = follow(detail);
        // iv_unlimited_date_icon showing means the share never expires. The last toast must also
        // not be expire_time_error.
        AppDriver.waitFor(() -> power.findViewById(R.id.iv_unlimited_date_icon).isShown(), 10_000);
        assertTrue(AppDriver.lastToast(), power.findViewById(R.id.iv_unlimited_date_icon).isShown()
                && !power.getString(R.string.expire_time_error).equals(AppDriver.lastToast()));
        Thread.sleep(1100);
        // Finishing with nothing changed must give share_power_not_change and send no change.
        AppDriver.tap(power, R.id.tv_share_finish);
        AppDriver.waitFor(() -> power.getString(R.string.share_power_not_change).equals(AppDriver.lastToast()), 10_000);
        assertEquals(power.getString(R.string.share_power_not_change), AppDriver.lastToast());
        power.finish();

        Thread.sleep(1100);
        AppDriver.tap(detail, R.id.tv_add_share_channel);
        ShareTargetActivity target = follow(detail);
        // The receiver is listed masked: share_phone_number with 138****0005, keeping the first
        // three and last four digits.
        String number = target.getString(R.string.share_phone_number, "138****0005");
        AppDriver.waitFor(() -> AppDriver.texts(target).contains(number), 10_000);
        assertTrue(AppDriver.texts(target).toString(), AppDriver.texts(target).contains(number));
    }

    /**
     * Builds one owned, online IPC device with a single channel 0 named after the device plus "
     * cam". For example, camera("d2", "Porch") gives the channel text Porch cam, which the tests
     * tap.
     */
    private static String camera(String id, String name) {
        return "{\"device_id\":\"" + id + "\",\"device_name\":\"" + name + "\",\"device_type\":\"IPC\",\"online_state\":1,"
                + "\"own_type\":1,\"singleChannelInfos\":[{\"device_id\":\"" + id + "\",\"channel_id\":0,\"channel_name\":\""
                + name + " cam\",\"device_type\":\"IPC\",\"own_type\":1,\"channel_state\":1}]}";
    }

    @Test
    public void aNewShareWaitsForTheServersLeave() throws Exception {
        // is_can 0 refuses the new share: the limit toast shows, no screen starts, and Add stays
        // visible.
        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":0}}");
        ShareManagerActivity manager = openMyShares();
        AppDriver.tapText(manager, manager.getString(R.string.add_share));
        AppDriver.waitFor(() -> manager.getString(R.string.share_user_limit_tip).equals(AppDriver.lastToast()), 10_000);
        assertEquals(manager.getString(R.string.share_user_limit_tip), AppDriver.lastToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(manager).getNextStartedActivity());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.btn_add).getVisibility());
    }
}
