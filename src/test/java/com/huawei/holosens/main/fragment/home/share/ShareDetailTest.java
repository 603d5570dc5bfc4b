/*
 * Drives the share detail screens reached from My shares under Robolectric. The server publishes
 * the owner u7's shared channel with four receivers, a channel shared to u7, the power list and
 * u7's account. openMyShare opens the sent tab's single row and expects three receivers plus a
 * show-all link. openReceiver opens the second receiver's editor. The tests cancel one or all
 * shares, change powers through CheckFuncActivity, list every receiver and give back a received
 * share, each checked by the exact body sent to the shares path. Opened activities are kept so
 * their EventBus registrations can be dropped after each test.
 */
package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other version's share details, opened from the lists of the My tab's "My shares": a channel I share
 * shows its first three receivers, one receiver's powers are changed or the share cancelled, and
 * a channel shared with me shows the powers I hold and can be given back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest {
    /**
     * Base path for the DELETE and PUT calls. Each test republishes its answer to choose success,
     * a failure count, or the changed power ids.
     */
    private static final String SHARES = "/v1/udms/u7/shares";
    private CloudServer server;
    /**
     * Every activity reached is recorded, so leaveTheBus can unregister those still on the default
     * EventBus. The default EventBus instance lives on after the test ends.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        // account_info names u7, matching the u7 in every path published below.
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
        // The single sent channel, with a shared count of 4, is the one row openMyShare taps in
        // the sent tab.
        server.publish("/v1/udms/u7/shares/own-shares", "{\"code\":1000,\"data\":{\"devices\":[{\"device_id\":\"d1\","
                + "\"device_name\":\"Shop NVR\",\"channels\":[{\"device_id\":\"d1\",\"channel_id\":1,\"channel_name\":\"Till\","
                + "\"shared_num\":\"4\"}]}]}}");
        server.publish("/v1/udms/u7/shares/others-shares", "{\"code\":1000,\"data\":{\"devices\":[{\"device_name\":\"Home\","
                + "\"channels\":[{\"device_id\":\"d9\",\"channel_id\":3,\"channel_name\":\"Gate\",\"sender\":\"Ann\","
                + "\"powers\":[\"Live\"]}]}]}}");
        // Two powers, ids 1 and 2. receiversPowersAreChanged taps row 1 to add id 2.
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"},{\"power_id\":2,\"power_name_cn\":\"Playback\"}]}}");
        server.publish("/v1/ums/u7/account", "{\"code\":1000,\"data\":{\"account\":\"13800000005\"}}");
    }

    @After
    public void leaveTheBus() {
        for (Activity activity : opened) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    /**
     * Records the followed activity before returning it, so the bus clean-up reaches it.
     */
    private <T extends Activity> T follow(Activity from) throws Exception {
        @SuppressWarnings("unchecked")
        T next = (T) AppDriver.follow(from);
        opened.add(next);
        return next;
    }

    /**
     * Runs the main looper for 50 ms so the list lays out its rows before a view holder is looked
     * up.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return list;
    }

    private ShareManagerActivity openMyShares() throws Exception {
        ShareManagerActivity manager = (ShareManagerActivity) MyTab.row(MyTab.open("u7"), "My shares");
        opened.add(manager);
        return manager;
    }

    /**
     * Fragment 0 holds the sent shares and fragment 1 the received ones, by their order in the
     * fragment manager.
     */
    private static RecyclerView tab(ShareManagerActivity screen, int tab) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(tab);
        return laidOut(fragment.getView().findViewById(R.id.recycler_view));
    }

    /**
     * Receiver n gets user id rn, account 1380000000n and detail id sn, holding only the base
     * power Live. n must stay one digit for the account to keep 11 characters (10 + 1).
     */
    private static String receiver(int n) {
        return "{\"user_id\":\"r" + n + "\",\"receiver\":\"1380000000" + n + "\",\"share_detail_id\":\"s" + n
                + "\",\"powers\":[{\"power_id\":1,\"power_name_cn\":\"Live\",\"basePower\":true}]}";
    }

    private MyShareDetailActivity openMyShare() throws Exception {
        // total is 4 with four receivers. The detail shows the first three and tv_show_all, while
        // the all-receivers page lists all four.
        server.publish("/v1/udms/u7/shares/detail", "{\"code\":1000,\"data\":{\"total\":\"4\",\"user_power_list\":["
                + receiver(1) + "," + receiver(2) + "," + receiver(3) + "," + receiver(4) + "]}}");
        ShareManagerActivity manager = openMyShares();
        AppDriver.waitFor(() -> tab(manager, 0).getAdapter().getItemCount() == 1, 10_000);
        AppDriver.tap(tab(manager, 0).findViewHolderForAdapterPosition(0).itemView);
        MyShareDetailActivity detail = follow(manager);
        RecyclerView receivers = detail.findViewById(R.id.rc_my_share_detail_user_list);
        AppDriver.waitFor(() -> receivers.getAdapter().getItemCount() == 3, 10_000);
        assertEquals(3, receivers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_show_all).getVisibility());
        return detail;
    }

    private EditShareActivity openReceiver(MyShareDetailActivity detail) throws Exception {
        RecyclerView receivers = detail.findViewById(R.id.rc_my_share_detail_user_list);
        // Scrolls to position 1 and lays out before the lookup, which returns null for an unbound
        // row. The row opened is receiver r2, detail id s2.
        receivers.scrollToPosition(1);
        AppDriver.tap(laidOut(receivers).findViewHolderForAdapterPosition(1).itemView);
        EditShareActivity edit = follow(detail);
        // The base and the smart powers (the stand-in lists the same for both) are read apart.
        AppDriver.waitFor(() -> java.util.Collections.frequency(AppDriver.texts(edit), "Live") == 2
                && AppDriver.texts(edit).contains("13800000005"), 10_000);
        assertTrue(AppDriver.texts(edit).toString(), AppDriver.texts(edit).contains("13800000005"));
        // The account number shown comes from u7's account request, so that request must have been
        // made.
        assertTrue(server.requests().contains("GET /v1/ums/u7/account"));
        // Each row has its title.
        assertTrue(AppDriver.texts(edit).toString(), AppDriver.texts(edit).containsAll(java.util.Arrays.asList(edit.getString(R.string.account),
                edit.getString(R.string.str_share_base_function), edit.getString(R.string.str_share_smart_function))));
        return edit;
    }

    /**
     * Asserts that the newest dialog is showing, then advances the main looper two seconds before
     * the tap so the click is not dropped.
     */
    private static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's buttons ignore a click within a second of the last one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        AppDriver.tap(dialog.findViewById(button));
    }

    @Test
    public void receiversShareIsCancelled() throws Exception {
        // failed_num 0 is the answer that lets the editor finish with the success toast.
        server.publish(SHARES, "{\"code\":1000,\"data\":{\"failed_num\":0}}");
        EditShareActivity edit = openReceiver(openMyShare());
        AppDriver.tap(edit, R.id.tv_cancel_share);
        press(R.id.event_track_positive);
        AppDriver.waitFor(edit::isFinishing, 10_000);
        assertEquals(edit.getString(R.string.share_cancel_success), AppDriver.lastToast());
        // Only s2, the opened receiver's detail id, is sent. Spaces are stripped so the comparison
        // ignores the JSON formatting.
        assertEquals("{\"share_detail_ids\":[\"s2\"]}", server.lastBody("DELETE " + SHARES).replace(" ", ""));
    }

    @Test
    public void receiversPowersAreChanged() throws Exception {
        // The PUT answers for s2 with ids 1 and 2, the base powers after the change.
        server.publish(SHARES, "{\"code\":1000,\"data\":{\"receiver\":\"13800000002\",\"share_detail_id\":\"s2\","
                + "\"power_ids\":[1,2]}}");
        EditShareActivity edit = openReceiver(openMyShare());
        AppDriver.tap(edit, R.id.oiv_share_base_function);
        // CheckFuncActivity is launched by hand from the intent the editor started for a result.
        // Its result is handed back later with receiveResult.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        CheckFuncActivity check = AppDriver.launch(CheckFuncActivity.class, pick);
        AppDriver.waitFor(() -> check.adapter.getData().size() > 1, 10_000);
        RecyclerView powers = laidOut(check.recyclerView);
        // Row 1 is Playback, id 2. It starts unchecked because r2 held only Live, and the tap
        // checks it.
        AppDriver.tap(powers.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(check.adapter.getData().get(1).isChecked());
        AppDriver.tap(check, R.id.tv_confirm_function);
        // No share password was entered before: the change is sent with the one typed in.
        assertTrue(check.passwordDialog.isShowing());
        AppDriver.type(check.passwordDialog.passwordView, "secret7");
        AppDriver.tap(check.passwordDialog.positiveButton);
        // The wait covers both the finish and the PUT body: [1,2,1] is base ids 1 and 2 followed
        // by smart id 1.
        AppDriver.waitFor(() -> check.isFinishing()
                && String.valueOf(server.lastBody("PUT " + SHARES)).contains("\"power_ids\":[1,2,1]"), 10_000);
        // The checked base powers, then the smart ones (the stand-in lists the same powers for both).
        String body = server.lastBody("PUT " + SHARES);
        assertTrue(body, body.contains("\"share_detail_id\":\"s2\"") && body.contains("\"power_ids\":[1,2,1]"));
        // The picker's own result code and intent are passed to the editor, which then shows the
        // chosen names joined as Live,Playback.
        shadowOf(edit).receiveResult(pick, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(AppDriver.texts(edit).toString(), AppDriver.texts(edit).contains("Live,Playback"));
    }

    @Test
    public void cancellingAllWithAFailureKeepsTheScreen() throws Exception {
        // failed_num 1 reports one cancellation as failed, and the detail is expected to stay
        // open.
        server.publish(SHARES, "{\"code\":1000,\"data\":{\"failed_num\":1}}");
        MyShareDetailActivity detail = openMyShare();
        int before = server.requests().size();
        AppDriver.tap(detail, R.id.tv_cancel_share);
        press(R.id.event_track_positive);
        // Only DELETEs after the count are looked for. The body lists all four ids, s1 to s4,
        // including s4, whose receiver the detail does not show.
        AppDriver.waitFor(() -> server.requests().stream().skip(before).anyMatch(r -> r.equals("DELETE " + SHARES)), 10_000);
        assertEquals("{\"share_detail_ids\":[\"s1\",\"s2\",\"s3\",\"s4\"]}", server.lastBody("DELETE " + SHARES).replace(" ", ""));
        // idle lets any finish triggered by the answer run before isFinishing is checked.
        AppDriver.idle();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void allReceiversAreListedOnTheirOwnPage() throws Exception {
        MyShareDetailActivity detail = openMyShare();
        AppDriver.tap(detail, R.id.tv_show_all);
        MyShareDetailAllReceiverActivity all = follow(detail);
        AppDriver.waitFor(() -> all.adapter.getData().size() == 4, 10_000);
        assertEquals(4, all.adapter.getData().size());
        // The count text is built from the total "4" in the published detail.
        assertEquals(all.getString(R.string.my_share_detail_account, "4"), all.countText.getText().toString());
    }

    @Test
    public void shareWithMeShowsMyPowersAndIsGivenBack() throws Exception {
        // Two entries: r1, and u7 itself with detail id s9, holding Live as a base power and
        // Faces, id 7, without basePower. The received detail shows u7's own entry.
        server.publish("/v1/udms/u7/shares/detail", "{\"code\":1000,\"data\":{\"total\":\"2\",\"user_power_list\":["
                + receiver(1) + ",{\"user_id\":\"u7\",\"share_detail_id\":\"s9\",\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\",\"basePower\":true},{\"power_id\":7,\"power_name_cn\":\"Faces\"}]}]}}");
        server.publish(SHARES, "{\"code\":1000,\"data\":{\"failed_num\":0}}");
        ShareManagerActivity manager = openMyShares();
        // Switches to the received tab, fragment 1, where the add button is hidden.
        AppDriver.tap(manager, R.id.tv_share_receive);
        AppDriver.waitFor(() -> tab(manager, 1).getAdapter().getItemCount() == 1, 10_000);
        assertEquals(View.GONE, manager.findViewById(R.id.btn_add).getVisibility());
        AppDriver.tap(tab(manager, 1).findViewHolderForAdapterPosition(0).itemView);
        ShareToMeDetailActivity detail = follow(manager);
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Faces"), 10_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).containsAll(java.util.Arrays.asList("Gate", "Live",
                detail.getString(R.string.str_share_base_function), detail.getString(R.string.str_share_smart_function))));
        assertTrue(MyTab.offTheEdges(detail.findViewById(R.id.oiv_share_base_function)));

        AppDriver.tap(detail, R.id.tv_delete_share);
        // The give-back dialog confirms with its negative button, and the body names only u7's
        // entry, s9.
        press(R.id.negative);
        AppDriver.waitFor(detail::isFinishing, 10_000);
        assertEquals("{\"share_detail_ids\":[\"s9\"]}", server.lastBody("DELETE " + SHARES).replace(" ", ""));
    }
}
