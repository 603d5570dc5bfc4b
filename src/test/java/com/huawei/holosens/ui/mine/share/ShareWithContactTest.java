/*
 * Walks the camera-sharing flow across the target, content, select, detail and sharing-management
 * screens, driven through AppDriver against JSON responses published on CloudServer. Each test
 * signs in as u1 in @Before and publishes the shareable-times answer. Most tests then publish the
 * search, user and channel answers they need before opening the screens in order. Screens that
 * another screen starts are followed by hand, and activity results are handed back with
 * Robolectric's receiveResult. Taps are spaced by waits of 1.1 s because of the app's one-second
 * click throttle. @After lets that window lapse and resets the published answers and the refusal
 * so the next test starts fresh.
 */
package com.huawei.holosens.ui.mine.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.start.PhoneBook;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a camera with a contact: the contact is found on the server by phone number, chosen,
 * and the share is sent from the content screen, then listed in sharing management, where its
 * receiver's rights show the share's, keep a right withdrawn and offer the basic and notification powers, until it is cancelled; a contact picked from the phone book fills in its number; a bad number, an unknown
 * account and a refused share each show the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWithContactTest {
    private static final String TIMES = "/v1/u1/shares/devices/channels/shareable-times";
    /**
     * Account search by phone number. Its answer decides which contact a typed number adds, or
     * whether none is found.
     */
    private static final String SEARCH = "/v1/u1/shares/shared-account";
    /**
     * The share creation endpoint. Tests check requests and bodies sent to it, and one test makes
     * it refuse.
     */
    private static final String ADD = "/v1/u1/shares/batch-add";
    private CloudServer server;

    /**
     * Runs before every test, so each one starts signed in as u1 with a share quota of 5.
     */
    @Before
    public void signIn() throws Exception {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publish(TIMES, "{\"shareable_times\":5}");
    }

    /**
     * Opens the target screen to share one camera, channel 0 of device SN1, using the extras type
     * 0 and share_mode 1 as they stand.
     */
    private ShareTargetActivity openTarget() {
        ArrayList<Channel> channels = new ArrayList<>(Collections.singletonList(new Channel("SN1", "0")));
        Intent intent = new Intent(App.getContext(), ShareTargetActivity.class)
                .putExtra("channel_list", channels).putExtra("type", 0).putExtra("share_mode", 1);
        return AppDriver.launch(ShareTargetActivity.class, intent);
    }

    private static void addContact(ShareTargetActivity target, String phone) throws InterruptedException {
        // The screen drops a tap within a second of the last one (wall clock).
        Thread.sleep(1100);
        AppDriver.type(target, R.id.edt_share_target, phone);
        AppDriver.tap(target, R.id.tv_share_add);
    }

    /**
     * The longest path: pick a contact, share with a date and the intelligent powers, change the
     * share from sharing management, then cancel it there.
     */
    @Test
    public void contactIsChosenAndTheShareListedUntilCancelled() throws Exception {
        // The search answers with one account, u8, nicknamed Dan, so the number typed next
        // resolves to it.
        server.publish(SEARCH, "{\"total\":1,\"accounts\":[{\"user_id\":\"u8\",\"nickname\":\"Dan\"}]}");
        server.publish("/v1/users/u8/users", "{\"user_id\":\"u8\",\"nick_name\":\"Dan\"}");
        server.publish("/v1/u1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"SN1\","
                + "\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Porch\",\"channel_state\":\"ONLINE\"}]}");
        ShareTargetActivity target = openTarget();
        addContact(target, "13800000088");
        // selectedCount reaches 1 only once the search has answered and Dan has been added as
        // chosen.
        AppDriver.waitFor(() -> target.selectedCount == 1, 10_000);

        // The add tap in addContact was within the last second, so without this pause the finish
        // tap would be dropped.
        Thread.sleep(1100);
        AppDriver.tap(target, R.id.tv_share_target_finish);
        // The finish tap only records the start under Robolectric. The intent is read here and
        // launched by hand.
        Intent next = Shadows.shadowOf(target).getNextStartedActivity();
        assertEquals(ShareContentActivity.class.getName(), next.getComponent().getClassName());
        // The receiver list carries the user id from the search, not the typed number or the
        // nickname.
        assertEquals(Collections.singletonList("u8"), next.getSerializableExtra("share_receivers"));

        // Launched from the recorded intent, so the content screen gets the receivers and channels
        // exactly as the target screen passed them.
        ShareContentActivity content = AppDriver.launch(ShareContentActivity.class, next);
        // Shared until the date offered (a week on) and with the intelligent powers.
        server.publish("/v1/udms/u1/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,\"function_type\":\"NORMAL\","
                + "\"power_name_cn\":\"Live\"},{\"power_id\":2,\"function_type\":\"NORMAL\",\"power_name_cn\":\"Playback\"},"
                + "{\"power_id\":3,\"function_type\":\"ALARM\"},{\"power_id\":4,\"function_type\":\"INTELLIGENT\"},"
                + "{\"power_id\":5,\"function_type\":\"INTELLIGENT\"}]}}");
        // The offered date is kept here to compare later with what the share's detail shows.
        String date = ((android.widget.TextView) content.findViewById(R.id.tv_self_designed_date)).getText().toString();
        // In order: choose the designed date, turn on the intelligent application option, then
        // finish. Each tap waits out the throttle first.
        for (int option : new int[] {R.id.rl_self_designed_date, R.id.oiv_intelligent_application, R.id.tv_share_finish}) {
            Thread.sleep(1100);
            AppDriver.tap(content, option);
        }
        AppDriver.waitFor(() -> content.getString(R.string.share_success).equals(AppDriver.lastToast()), 10_000);
        // The share was actually sent, and the content screen closes after a successful send.
        assertTrue(server.requests().contains("POST " + ADD));
        assertTrue(content.isFinishing());

        // The share is listed under the camera in the Application tab's sharing management, whose
        // detail cancels it; the list no longer holds it.
        ShareManagerActivity manager = sharingManagement("Porch");
        Thread.sleep(1100);
        AppDriver.tapText(manager, "Porch");
        // follow returns the screen the manager's tap started, here the detail of the Porch camera
        // with its receivers.
        ShareDetailActivity detail = (ShareDetailActivity) AppDriver.follow(manager);
        AppDriver.waitFor(() -> AppDriver.viewWithText(detail.getWindow().getDecorView(), "Dan") != null, 10_000);
        // Dan's power detail: its more menu shows its options, labelled, and closes on cancel.
        server.publish("/v1/udms/get_channel_info", "{\"code\":1000,\"data\":{\"device_id\":\"SN1\",\"channel_id\":0,"
                + "\"channel_name\":\"Porch\"}}");
        Thread.sleep(1100);
        AppDriver.tapText(detail, "Dan");
        // The detail starts Dan's power screen only after its own work on the tap, so the test
        // waits for the start to be recorded before following it.
        AppDriver.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        ShareContentActivity power = (ShareContentActivity) AppDriver.follow(detail);
        // They are the share's: its date and the intelligent powers; withdrawn and saved, these stay off.
        com.huawei.holosens.ui.widget.OptionItemView application = power.findViewById(R.id.oiv_intelligent_application);
        // Both conditions show that the share's stored powers and date have been loaded into the
        // screen, so the checks below see the server's values.
        AppDriver.waitFor(() -> application.isChecked() && power.findViewById(R.id.rl_self_designed_set_date).isShown(), 10_000);
        assertEquals(date, ((android.widget.TextView) power.findViewById(R.id.tv_self_designed_date)).getText().toString());
        // No power_error toast should have appeared while loading the share's powers.
        assertTrue(application.isChecked() && !power.getString(R.string.power_error).equals(AppDriver.lastToast()));
        // The first tap withdraws the intelligent application right and the second saves; the loop
        // spaces them past the throttle.
        for (View option : new View[] {application, power.findViewById(R.id.tv_share_finish)}) {
            Thread.sleep(1100);
            AppDriver.tap(option);
        }
        AppDriver.waitFor(() -> power.getString(R.string.modify_share_success).equals(AppDriver.lastToast()), 10_000);
        // The screen is closed and Dan reopened, so the next checks read the saved share again
        // rather than local state.
        power.finish();
        Thread.sleep(1100);
        AppDriver.tapText(detail, "Dan");
        AppDriver.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        ShareContentActivity again = (ShareContentActivity) AppDriver.follow(detail);
        AppDriver.waitFor(() -> again.findViewById(R.id.rl_self_designed_set_date).isShown(), 10_000);
        // The withdrawn right stays off after the reload, and the date is unchanged by the edit.
        assertFalse(((com.huawei.holosens.ui.widget.OptionItemView) again.findViewById(R.id.oiv_intelligent_application)).isChecked());
        assertEquals(date, ((android.widget.TextView) again.findViewById(R.id.tv_self_designed_date)).getText().toString());
        // The basic permission row opens the selection page with the basic powers; the message
        // notification option loads its powers and turns on.
        Thread.sleep(1100);
        // Opens the selection page. Its items come from the powers published earlier, where ids 1
        // and 2 are the NORMAL ones named Live and Playback.
        AppDriver.tap(again, R.id.rl_basic_permission);
        AppDriver.waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null, 10_000);
        ShareSelectItemActivity select = (ShareSelectItemActivity) AppDriver.follow(again);
        assertTrue(AppDriver.texts(select).toString(), AppDriver.texts(select).containsAll(java.util.Arrays.asList("Live", "Playback")));
        select.finish();
        // The notification option loads its powers when tapped; lastToast is the failure message
        // if it never turns on.
        com.huawei.holosens.ui.widget.OptionItemView notification = again.findViewById(R.id.oiv_intelligent_notification);
        Thread.sleep(1100);
        AppDriver.tap(notification);
        AppDriver.waitFor(notification::isChecked, 10_000);
        assertTrue(AppDriver.lastToast(), notification.isChecked());
        // The right title button opens the more menu as a dialog. Its decor view is searched for
        // the option labels.
        AppDriver.tap(again, R.id.event_track_fl_right);
        View more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each option must be found by its label and be at least 48 pixels tall; a missing label
        // fails with a null dereference.
        for (int option : new int[] {R.string.cancel_share, R.string.apply_to_other}) {
            assertTrue(AppDriver.texts(more).toString(), AppDriver.viewWithText(more, again.getString(option)).getHeight() >= 48);
        }
        // The menu's cancel entry only closes the dialog; the share is not touched.
        AppDriver.tapText(more, again.getString(R.string.cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        again.finish();
        // Select mode, select all and cancel share, confirmed in the dialog, remove Dan's share.
        // The detail then finishes.
        AppDriver.tap(detail, R.id.event_track_fl_right);
        AppDriver.tap(detail, R.id.cb_select_all);
        Thread.sleep(1100);
        AppDriver.tap(detail, R.id.btn_cancel_share);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive));
        AppDriver.waitFor(detail::isFinishing, 10_000);
        // Once the share is gone, the manager's list drops Porch, and the test waits for that
        // refresh.
        AppDriver.waitFor(() -> AppDriver.viewWithText(manager.getWindow().getDecorView(), "Porch") == null, 10_000);
        assertFalse(AppDriver.texts(manager).toString(), AppDriver.texts(manager).contains("Porch"));
    }

    /** The picture the option row draws at its right (its arrow or its switch, on or off). */
    private static int drawn(com.huawei.holosens.ui.widget.OptionItemView row) {
        // Robolectric's shadow of the drawable reports the resource id it was created from, so
        // tests can compare it with R.mipmap ids.
        return Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.image_right)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A share of Live and Playback, finished unchanged, keeps both; its basic permission page ticks
     * both; its message notification row draws its switch as it turns on and off.
     */
    @Test
    public void aLiveAndPlaybackShareFinishedUnchangedKeepsBothRights() throws Exception {
        // Like the first test, Dan is found by number. The powers include two NORMAL rights, Live
        // (1) and Playback (2), plus one ALARM right (6).
        server.publish(SEARCH, "{\"total\":1,\"accounts\":[{\"user_id\":\"u8\",\"nickname\":\"Dan\"}]}");
        server.publish("/v1/users/u8/users", "{\"user_id\":\"u8\",\"nick_name\":\"Dan\"}");
        server.publish("/v1/u1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"SN1\","
                + "\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Porch\",\"channel_state\":\"ONLINE\"}]}");
        server.publish("/v1/udms/u1/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,\"function_type\":\"NORMAL\","
                + "\"power_name_cn\":\"Live\"},{\"power_id\":2,\"function_type\":\"NORMAL\",\"power_name_cn\":\"Playback\"},"
                + "{\"power_id\":6,\"function_type\":\"ALARM\",\"power_name_cn\":\"Motion\"}]}}");
        ShareTargetActivity target = openTarget();
        addContact(target, "13800000088");
        AppDriver.waitFor(() -> target.selectedCount == 1, 10_000);
        Thread.sleep(1100);
        AppDriver.tap(target, R.id.tv_share_target_finish);
        // The content screen is launched from the intent that the finish tap recorded, as in the
        // first test.
        ShareContentActivity content = AppDriver.launch(ShareContentActivity.class, Shadows.shadowOf(target).getNextStartedActivity());
        // Playback ticked on the basic permission page, and shared.
        Thread.sleep(1100);
        AppDriver.tap(content, R.id.rl_basic_permission);
        AppDriver.waitFor(() -> Shadows.shadowOf(content).peekNextStartedActivity() != null, 10_000);
        // The basic permission selection page, followed from the content screen that started it
        // for a result.
        ShareSelectItemActivity pick = (ShareSelectItemActivity) AppDriver.follow(content);
        // Only Playback is tapped; Live is already ticked, as the body checked below shows.
        AppDriver.tapText(pick, "Playback");
        AppDriver.tap(pick, R.id.event_track_fl_right);
        // Robolectric does not route results between activities, so the page's result code and
        // intent are handed back to the request that content started.
        Shadows.shadowOf(content).receiveResult(Shadows.shadowOf(content).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
        Thread.sleep(1100);
        AppDriver.tap(content, R.id.tv_share_finish);
        AppDriver.waitFor(content::isFinishing, 10_000);
        // Both basic rights are sent, Live (1) and Playback (2), while the ALARM right (6) is not.
        assertTrue(server.lastBody("POST " + ADD), server.lastBody("POST " + ADD).contains("\"power_ids\":[1,2]"));

        // Dan's rights, finished unchanged: nothing is sent and both stay.
        ShareManagerActivity manager = sharingManagement("Porch");
        Thread.sleep(1100);
        AppDriver.tapText(manager, "Porch");
        ShareDetailActivity detail = (ShareDetailActivity) AppDriver.follow(manager);
        AppDriver.waitFor(() -> AppDriver.viewWithText(detail.getWindow().getDecorView(), "Dan") != null, 10_000);
        Thread.sleep(1100);
        AppDriver.tapText(detail, "Dan");
        AppDriver.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        ShareContentActivity power = (ShareContentActivity) AppDriver.follow(detail);
        android.widget.TextView rights = power.findViewById(R.id.tv_basic_permission_content);
        // The screen joins right names with an ideographic comma (U+3001), so Live and Playback
        // show as one string in that order.
        AppDriver.waitFor(() -> "Live\u3001Playback".equals(rights.getText().toString()), 10_000);
        assertEquals("Live\u3001Playback", rights.getText().toString());
        Thread.sleep(1100);
        AppDriver.tap(power, R.id.tv_share_finish);
        // Finishing with nothing changed only shows the not-changed toast.
        assertEquals(power.getString(R.string.share_power_not_change), AppDriver.lastToast());
        // No share update PUT was sent for the unchanged finish.
        assertFalse(server.requests().toString(), server.requests().toString().contains("PUT /v1/u1/shares/"));
        // The basic permission page ticks both.
        Thread.sleep(1100);
        AppDriver.tap(power, R.id.rl_basic_permission);
        AppDriver.waitFor(() -> Shadows.shadowOf(power).peekNextStartedActivity() != null, 10_000);
        ShareSelectItemActivity select = (ShareSelectItemActivity) AppDriver.follow(power);
        androidx.recyclerview.widget.RecyclerView items = select.findViewById(R.id.rv_share_select_item);
        // The first two rows are Live and Playback, and both are ticked. Each row's texts go into
        // the failure message.
        for (int i = 0; i < 2; i++) {
            assertTrue(AppDriver.texts(items.getChildAt(i)).toString(),
                    ((android.widget.CheckBox) items.getChildAt(i).findViewById(R.id.cb_item)).isChecked());
        }
        select.finish();
        // The message notification row draws its switch off, on once turned on, and off again.
        com.huawei.holosens.ui.widget.OptionItemView notification = power.findViewById(R.id.oiv_intelligent_notification);
        // The switch starts off for this share, since no notification power was chosen.
        assertEquals(R.mipmap.ic_switch_off, drawn(notification));
        Thread.sleep(1100);
        AppDriver.tap(notification);
        AppDriver.waitFor(notification::isChecked, 10_000);
        // The picture follows the checked state, so the on image appears only once the option has
        // turned on.
        assertEquals(R.mipmap.ic_switch_on, drawn(notification));
        Thread.sleep(1100);
        AppDriver.tap(notification);
        // The second tap turns the switch off at once, so the off image is checked without
        // waiting.
        assertEquals(R.mipmap.ic_switch_off, drawn(notification));
        // Cancelled from its more menu: sharing management no longer lists the camera.
        AppDriver.tap(power, R.id.event_track_fl_right);
        // Cancel share in the more menu opens a confirmation dialog, which the next tap answers.
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), power.getString(R.string.cancel_share));
        Thread.sleep(1100);
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), power.getString(R.string.confirm));
        AppDriver.waitFor(power::isFinishing, 10_000);
        // Cancelling the only share of Porch removes the camera from sharing management.
        AppDriver.waitFor(() -> AppDriver.viewWithText(manager.getWindow().getDecorView(), "Porch") == null, 10_000);
        assertFalse(AppDriver.texts(manager).toString(), AppDriver.texts(manager).contains("Porch"));
    }

    /**
     * Shares the two cameras with the contact found by the phone number; the contact's row shows its
     * name and number at its content's height.
     */
    private void shareBoth(String id, String name, String phone) throws Exception {
        // Publishes the search and user answers for this contact, so the typed phone number
        // resolves to the given id and name.
        server.publish(SEARCH, "{\"total\":1,\"accounts\":[{\"user_id\":\"" + id + "\",\"nickname\":\"" + name + "\"}]}");
        server.publish("/v1/users/" + id + "/users", "{\"user_id\":\"" + id + "\",\"nick_name\":\"" + name + "\"}");
        // Two cameras are shared at once: channels 0 and 1 of SN1.
        Intent intent = new Intent(App.getContext(), ShareTargetActivity.class).putExtra("type", 0).putExtra("share_mode", 1)
                .putExtra("channel_list", new ArrayList<>(java.util.Arrays.asList(new Channel("SN1", "0"), new Channel("SN1", "1"))));
        ShareTargetActivity target = AppDriver.launch(ShareTargetActivity.class, intent);
        addContact(target, phone);
        AppDriver.waitFor(() -> target.selectedCount == 1, 10_000);
        androidx.recyclerview.widget.RecyclerView list = target.findViewById(R.id.rv_share_target_list);
        // The contact is listed after the past receivers: the user scrolls to it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.waitFor(() -> AppDriver.texts(list.getChildAt(list.getChildCount() - 1)).contains(name), 10_000);
        View row = list.getChildAt(list.getChildCount() - 1);
        // The row is of its texts' height: the check box, picture, name and number side by side.
        int line = row.findViewById(R.id.tv_item_name).getHeight();
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).contains(name) && row.getHeight() < 3 * line);
        Thread.sleep(1100);
        AppDriver.tap(target, R.id.tv_share_target_finish);
        ShareContentActivity content = AppDriver.launch(ShareContentActivity.class, Shadows.shadowOf(target).getNextStartedActivity());
        Thread.sleep(1100);
        // Finishing without changes shares both cameras with the default rights. One POST to the
        // add endpoint is made per call.
        AppDriver.tap(content, R.id.tv_share_finish);
        AppDriver.waitFor(content::isFinishing, 10_000);
    }

    /**
     * Checks that the detail's list lays out exactly the given number of rows, each shown and each
     * shorter than the list itself.
     */
    private static void rowsFit(android.app.Activity detail, int rows) {
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.recyclerview);
        assertEquals(rows, list.getChildCount());
        for (int i = 0; i < rows; i++) {
            assertTrue(list.getChildAt(i).getHeight() < list.getHeight() && list.getChildAt(i).isShown());
        }
    }

    @Test
    public void aCameraSharedWithTwoListsBothAndTheAccountItsTwoCameras() throws Exception {
        // One NVR, SN1, with two online channels, Porch (0) and Yard (1).
        server.publish("/v1/u1/devices/channels", "{\"total\":2,\"channels\":[{\"parent_device_id\":\"SN1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"0\",\"channel_name\":\"Porch\",\"channel_state\":\"ONLINE\"},"
                + "{\"parent_device_id\":\"SN1\",\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Yard\","
                + "\"channel_state\":\"ONLINE\"}]}");
        // Two calls send two share requests, so Porch and Yard are shared with both Dan and Eve.
        shareBoth("u8", "Dan", "13800000088");
        shareBoth("u9", "Eve", "13800000099");
        ShareManagerActivity manager = sharingManagement("Porch");
        Thread.sleep(1100);
        AppDriver.tapText(manager, "Porch");
        ShareDetailActivity byCamera = (ShareDetailActivity) AppDriver.follow(manager);
        AppDriver.waitFor(() -> AppDriver.viewWithText(byCamera.getWindow().getDecorView(), "Eve") != null, 10_000);
        // Porch's detail holds both receivers, Dan and Eve, as two fitting rows.
        rowsFit(byCamera, 2);
        // Dan's ⋯ → apply to other → Yard → next: the target screen lists both past receivers, as
        // does its "recent shares", where Eve is picked and then shared Yard.
        Thread.sleep(1100);
        AppDriver.tapText(byCamera, "Dan");
        AppDriver.waitFor(() -> Shadows.shadowOf(byCamera).peekNextStartedActivity() != null, 10_000);
        ShareContentActivity power = (ShareContentActivity) AppDriver.follow(byCamera);
        // The more menu is opened only after the power screen's loading indicator is gone.
        AppDriver.waitFor(() -> !power.isLoadingShowing(), 10_000);
        AppDriver.tap(power, R.id.event_track_fl_right);
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), power.getString(R.string.apply_to_other));
        // Apply to other lists the camera's channels to choose from. Only Yard is picked, and
        // Porch, the current one, is left out.
        ShareSelectChannelActivity select = (ShareSelectChannelActivity) AppDriver.follow(power);
        AppDriver.waitFor(() -> AppDriver.viewWithText(select.getWindow().getDecorView(), "Yard") != null, 10_000);
        AppDriver.tapText(select, "Yard");
        AppDriver.tap(select, R.id.tv_share_select_channel_next);
        ShareTargetActivity target = (ShareTargetActivity) AppDriver.follow(select);
        androidx.recyclerview.widget.RecyclerView targets = target.findViewById(R.id.rv_share_target_list);
        // The target screen lists the two past receivers once loading ends.
        AppDriver.waitFor(() -> !target.isLoadingShowing() && targets.getAdapter().getItemCount() == 2, 10_000);
        assertTrue(AppDriver.texts(target).toString(), AppDriver.texts(target).contains("Dan"));
        AppDriver.tap(target, R.id.ll_share_recent);
        RecentShareActivity recent = (RecentShareActivity) AppDriver.follow(target);
        assertTrue(AppDriver.texts(recent).toString(), AppDriver.texts(recent).containsAll(java.util.Arrays.asList("Dan", "Eve")));
        AppDriver.tapText(recent, "Eve");
        AppDriver.tap(recent, R.id.event_track_fl_right);
        // Recent shares returns Eve as its result, handed back by hand as with the selection page.
        Shadows.shadowOf(target).receiveResult(Shadows.shadowOf(target).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(recent).getResultCode(), Shadows.shadowOf(recent).getResultIntent());
        Thread.sleep(1100);
        AppDriver.tap(target, R.id.tv_share_target_finish);
        AppDriver.waitFor(target::isFinishing, 10_000);
        // Two POSTs came from the shareBoth calls and the third from apply to other.
        assertEquals(3, server.bodies("POST " + ADD).size());
        String sent = server.lastBody("POST " + ADD);
        // The last share goes only to Eve (u9) and only for Yard (channel 1), not for Porch
        // (channel 0).
        assertTrue(sent, sent.contains("[\"u9\"]") && sent.contains("\"channel_id\":\"1\"") && !sent.contains("\"channel_id\":\"0\""));
        power.finish();
        // Adding a receiver there: a found contact's row holds its name with its number beside it, each on one line.
        server.addAccount("13700000001", "secret1");
        // The user id is the name-based UUID of the number's bytes with dashes removed. The search
        // names this account, so the share goes to the one that signs in below.
        String contact = java.util.UUID.nameUUIDFromBytes("13700000001".getBytes()).toString().replace("-", "");
        server.publish(SEARCH, "{\"total\":1,\"accounts\":[{\"user_id\":\"" + contact + "\",\"nickname\":\"13700000001\"}]}");
        Thread.sleep(1100);
        // The add button in Porch's detail opens a target screen for that camera.
        AppDriver.tap(byCamera, R.id.tv_add_share_channel);
        ShareTargetActivity adding = (ShareTargetActivity) AppDriver.follow(byCamera);
        addContact(adding, "13700000001");
        AppDriver.waitFor(() -> adding.selectedCount == 1, 10_000);
        androidx.recyclerview.widget.RecyclerView added = adding.findViewById(R.id.rv_share_target_list);
        added.scrollToPosition(added.getAdapter().getItemCount() - 1);
        AppDriver.waitFor(() -> AppDriver.texts(added.getChildAt(added.getChildCount() - 1)).contains("13700000001"), 10_000);
        View row = added.getChildAt(added.getChildCount() - 1);
        android.widget.TextView name = row.findViewById(R.id.tv_item_name);
        android.widget.TextView number = row.findViewById(R.id.tv_item_number);
        // Name and number are each shown on one line. The number starts at or after the name's
        // right edge and ends within the row.
        assertTrue(name.isShown() && number.isShown() && name.getLineCount() == 1 && number.getLineCount() == 1
                && DeviceRoutes.left(number) >= DeviceRoutes.left(name) + name.getWidth()
                && DeviceRoutes.left(number) + number.getWidth() <= DeviceRoutes.left(row) + row.getWidth());
        // Shared Porch, the contact added by number finds it among the shares it received.
        Thread.sleep(1100);
        // Shares Porch with the new account, following the content screen it starts and finishing
        // there.
        AppDriver.tap(adding, R.id.tv_share_target_finish);
        ShareContentActivity sharing = (ShareContentActivity) AppDriver.follow(adding);
        Thread.sleep(1100);
        AppDriver.tap(sharing, R.id.tv_share_finish);
        AppDriver.waitFor(sharing::isFinishing, 10_000);
        // In select mode each receiver shows its check mark.
        AppDriver.tap(byCamera, R.id.event_track_fl_right);
        AppDriver.idle();
        // The check mark must be at least 24 pixels wide, so it is really drawn and not squeezed
        // to nothing.
        assertTrue(byCamera.findViewById(R.id.iv_checkbox).getWidth() >= 24);
        byCamera.finish();

        // By account: Dan's detail lists both cameras, each with its serial.
        Thread.sleep(1100);
        // The float button on the manager's first fragment switches the list to receiving
        // accounts, where Dan appears.
        AppDriver.tap(manager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.float_button));
        AppDriver.waitFor(() -> AppDriver.viewWithText(manager.getWindow().getDecorView(), "Dan") != null, 10_000);
        Thread.sleep(1100);
        AppDriver.tapText(manager, "Dan");
        ShareDetailActivity byAccount = (ShareDetailActivity) AppDriver.follow(manager);
        AppDriver.waitFor(() -> AppDriver.viewWithText(byAccount.getWindow().getDecorView(), "Yard") != null, 10_000);
        rowsFit(byAccount, 2);
        // Dan's detail names both cameras, each with SN1 formatted into the serial string.
        assertTrue(AppDriver.texts(byAccount).containsAll(java.util.Arrays.asList("Porch", "Yard",
                byAccount.getString(R.string.sn_number, "SN1"))));
        // A helper from ShareManagerTest signs in with the new account's number and password. The
        // screen it returns has to list Porch among the shares that account received.
        android.app.Activity received = com.huawei.holosens.main.fragment.home.share.ShareManagerTest.sharedToMe("13700000001", "secret1");
        AppDriver.waitFor(() -> AppDriver.texts(received).contains("Porch"), 10_000);
        assertTrue(AppDriver.texts(received).toString(), AppDriver.texts(received).contains("Porch"));
    }

    /**
     * The manual-input entry searches the typed number without the add button and chooses the
     * account found.
     */
    @Test
    public void theManualInputEntryAddsTheNumberTyped() throws Exception {
        server.publish(SEARCH, "{\"total\":1,\"accounts\":[{\"user_id\":\"u8\",\"nickname\":\"Dan\"}]}");
        ShareTargetActivity target = openTarget();
        // The tap in this test is the first since launch. It still waits, because @After of an
        // earlier test may not have been the last tap.
        Thread.sleep(1100);
        AppDriver.type(target, R.id.edt_share_target, "13800000088");
        AppDriver.tap(target, R.id.tv_share_target_manual_input);
        AppDriver.waitFor(() -> AppDriver.texts(target).contains("Dan"), 10_000);
        assertEquals(1, target.selectedCount);
    }

    @Test
    public void aPhoneBookContactFillsInItsNumber() throws Exception {
        // Robolectric grants the contacts permission, so the phone-book screen opens without
        // asking the user.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneBook.add("Ann", "138 0013 8000");
        ShareTargetActivity target = openTarget();
        Thread.sleep(1100);
        AppDriver.tap(target, R.id.ll_share_phonebook);
        ShareSelectContactActivity book = (ShareSelectContactActivity) AppDriver.follow(target);
        // Tapping a contact finishes the phone book with a result, which is handed to the target
        // screen by hand.
        AppDriver.tapText(book, "Ann");
        assertTrue(book.isFinishing());
        Shadows.shadowOf(target).receiveResult(Shadows.shadowOf(target).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(book).getResultCode(), Shadows.shadowOf(book).getResultIntent());
        // The spaces in the stored number are dropped: "138 0013 8000" fills the field as
        // 13800138000.
        assertEquals("13800138000", ((android.widget.TextView) target.findViewById(R.id.edt_share_target)).getText().toString());
    }

    @Test
    public void aPhoneBookContactWithoutANameLeavesTheOthersListed() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A contact without a name comes first. The check is that Ann is still listed after it.
        PhoneBook.add(null, "139 0013 9000");
        PhoneBook.add("Ann", "138 0013 8000");
        ShareTargetActivity target = openTarget();
        Thread.sleep(1100);
        AppDriver.tap(target, R.id.ll_share_phonebook);
        ShareSelectContactActivity book = (ShareSelectContactActivity) AppDriver.follow(target);
        assertTrue(AppDriver.texts(book).toString(), AppDriver.texts(book).contains("Ann"));
    }

    @Test
    public void badNumberUnknownAccountAndRefusedShareAreReported() throws Exception {
        // No account matches any search in this test, so a valid number leads to the not-exist
        // message.
        server.publish(SEARCH, "{\"total\":0,\"accounts\":[]}");
        ShareTargetActivity target = openTarget();
        // "12ab" is not a valid phone or email, so it is rejected before any search.
        addContact(target, "12ab");
        assertEquals(target.getString(R.string.phone_email_invalid_tips), AppDriver.lastToast());
        // No search request was made for the rejected input.
        assertFalse(server.requests().contains("POST " + SEARCH));

        addContact(target, "13800000099");
        // A valid number with zero accounts found shows the not-exist toast and chooses nobody.
        AppDriver.waitFor(() -> target.getString(R.string.share_account_not_exist).equals(AppDriver.lastToast()), 10_000);
        assertEquals(0, target.selectedCount);

        // From here on the add endpoint answers with this error code; @After clears the refusal
        // with null.
        server.refuse(ADD, CloudServer.ERROR_WRONG_PASSWORD);
        // The content screen is launched directly with the channel and receiver extras, skipping
        // the target screen.
        Intent intent = new Intent(App.getContext(), ShareContentActivity.class)
                .putExtra("channel_list", new ArrayList<>(Collections.singletonList(new Channel("SN1", "0"))))
                .putExtra("share_receivers", new ArrayList<>(Collections.singletonList("u8")));
        ShareContentActivity content = AppDriver.launch(ShareContentActivity.class, intent);
        Thread.sleep(1100);
        AppDriver.tap(content, R.id.tv_share_finish);
        // The expected toast is the app's own message for the refused code, taken from ErrorUtil.
        String message = ErrorUtil.INSTANCE.getIvmErrorMessage(CloudServer.ERROR_WRONG_PASSWORD);
        AppDriver.waitFor(() -> message.equals(AppDriver.lastToast()), 10_000);
        assertEquals(message, AppDriver.lastToast());
        // After a refused share the content screen stays open.
        assertFalse(content.isFinishing());
    }

    /**
     * The account shared with logs in: Home lists the camera, which opens its live view, and its
     * sharing management's "shared to me" lists the sender, whose detail holds the camera.
     */
    @Test
    public void aCameraSharedWithAnAccountShowsOnItsHomeAndAmongTheSharesItReceived() throws Exception {
        // One IPC, SN1, with the single channel Porch, is shared with the new account.
        server.publish("/v1/u1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"SN1\","
                + "\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Porch\",\"channel_state\":\"ONLINE\"}]}");
        server.addAccount("13700000002", "secret2");
        // The receiver id is derived from the number the same way the account added above is
        // identified, so the share reaches the account that signs in next.
        shareBoth(java.util.UUID.nameUUIDFromBytes("13700000002".getBytes()).toString().replace("-", ""), "Bob", "13700000002");
        // Password-mode login with the new account's number. The following screen is MainActivity
        // once the login succeeds.
        android.app.Activity login = AppDriver.launch(com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity.class,
                new Intent().putExtra("user_name", "13700000002").putExtra("password_mode", true));
        AppDriver.type(login, R.id.et_password, "secret2");
        AppDriver.tap(login, R.id.btn_login);
        AppDriver.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 15_000);
        MainActivity main = (MainActivity) AppDriver.follow(login);
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Porch"), 10_000);
        android.app.Activity live = DeviceRoutes.tapInto(main, "Porch");
        assertTrue(live instanceof com.huawei.holosens.ui.home.live.LiveBroadActivity && AppDriver.texts(live).contains("Porch"));
        // The live view's surface threads are ended before the screen is finished.
        AppDriver.endSurfaceThreads();
        live.finish();

        // The throttle pause goes between the tab tap and the menu tap, since both land within a
        // second.
        AppDriver.tapText(main, "Application");
        Thread.sleep(1100);
        AppDriver.tapText(main, main.getString(R.string.sharing_management));
        ShareManagerActivity manager = (ShareManagerActivity) AppDriver.follow(main);
        // Switches sharing management to the shares received. There the sender appears under its
        // user id, u1.
        AppDriver.tap(manager, R.id.tv_share_receive);
        AppDriver.waitFor(() -> AppDriver.texts(manager).contains("u1"), 10_000);
        Thread.sleep(1100);
        AppDriver.tapText(manager, "u1");
        ShareDetailActivity detail = (ShareDetailActivity) AppDriver.follow(manager);
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Porch"), 10_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Porch"));
    }

    /**
     * Runs after every test, including failed ones, so a refusal or published answer never leaks
     * into the next test.
     */
    @After
    public void unpublish() throws Exception {
        // The app's click throttle keeps the last tap's wall-clock time in static state: its
        // window is let lapse so that the next test's first tap counts.
        Thread.sleep(1100);
        // A null code removes the refusal of the add endpoint set by the error test.
        server.refuse(ADD, null);
        // Publishing empty objects replaces this class's answers with blank ones for later tests.
        server.publish(TIMES, "{}");
        server.publish(SEARCH, "{}");
    }

    /** The Application tab's sharing management, as a personal user opens it, once it lists the camera. */
    public static ShareManagerActivity sharingManagement(String camera) throws Exception {
        // The user type and current enterprise are written before MainActivity is launched, so the
        // Application tab opens as it does for this kind of user.
        LocalStore.INSTANCE.putInt("user_type", 0);
        LocalStore.INSTANCE.setCurrentEnterprise("-1");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        // The Application tab tap was just made, so the throttle window has to lapse before the
        // menu tap counts.
        Thread.sleep(1100);
        AppDriver.tapText(main, main.getString(R.string.sharing_management));
        ShareManagerActivity manager = (ShareManagerActivity) AppDriver.follow(main);
        // Returns only once the list shows the camera. Callers can then tap it at once, and this
        // fails the test if it never appears.
        AppDriver.waitFor(() -> AppDriver.viewWithText(manager.getWindow().getDecorView(), camera) != null, 10_000);
        return manager;
    }
}
