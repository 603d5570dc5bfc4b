/*
 * Drives the share-sending flow end to end against a stubbed cloud server. The flow runs from the
 * My tab's share manager, through the device picker, the receiver screen and the permissions
 * screen, to the POST that creates the share. Each test signs in as user u7 and publishes canned
 * JSON answers. It then taps through the screens using AppDriver and checks toasts, screen state
 * and the requests the server recorded. Screens that may subscribe to the default EventBus are
 * collected while navigating and unregistered after each test.
 */
package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.start.PhoneBook;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The other version's new share, from the My tab's shares: the channels chosen on DeviceChooseToShareActivity go to the
 * account typed on ShareSendActivity, with the base powers (all checked) and the smart powers
 * picked on CheckFuncActivity; a password is asked for only when the last one is over 15 minutes
 * old.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSendTest {
    private CloudServer server;
    /**
     * Screens and fragments opened during navigation, kept so the teardown can detach them from
     * the shared default EventBus.
     */
    private final List<Object> opened = new ArrayList<>();

    @After
    public void leaveTheBus() {
        // Only registered objects are unregistered, because the list also holds fragments that may
        // never have subscribed to the bus.
        for (Object screen : opened) {
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
    }

    @Before
    public void signIn() throws Exception {
        // The token and the account JSON's user id u7 are stored before any screen opens, so
        // requests go to the u7 paths published here and in each test.
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
        // Both permission lists on the permissions screen are filled from this one answer, which
        // is why each of them later waits for two entries.
        server.publish("/v1/udms/u7/shares/powers", "{\"code\":1000,\"data\":{\"powers\":[{\"power_id\":1,"
                + "\"power_name_cn\":\"Live\"},{\"power_id\":2,\"power_name_cn\":\"Playback\"}]}}");
    }

    /**
     * The My tab's shares, Add, the camera Gate picked, Next: the screen that takes the receiver.
     */
    private ShareSendActivity openSend() throws Exception {
        // Publishes the can-share check and a one-device list holding the single channel Gate,
        // which the picker shows as its only row.
        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":1}}");
        server.publish("/v1/udms/get_all_devices", "{\"code\":1000,\"data\":{\"device_total\":1,\"device_list\":[{"
                + "\"device_id\":\"d1\",\"device_name\":\"Gate\",\"device_type\":\"IPC\",\"online_state\":1,"
                + "\"own_type\":1,\"singleChannelInfos\":[{\"device_id\":\"d1\",\"channel_id\":3,"
                + "\"channel_name\":\"Gate\",\"device_type\":\"IPC\",\"own_type\":1,\"channel_state\":1}]}]}}");
        ShareManagerActivity manager = (ShareManagerActivity) MyTab.row(MyTab.open("u7"), "My shares");
        AppDriver.tapText(manager, manager.getString(R.string.add_share));
        // The manager starts the picker asynchronously, so the test waits for a started activity
        // before following it.
        AppDriver.waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null, 10_000);
        DeviceChooseToShareActivity choose = (DeviceChooseToShareActivity) AppDriver.follow(manager);
        AppDriver.waitFor(() -> choose.adapter.getData().size() == 1, 10_000);
        RecyclerView devices = choose.findViewById(R.id.dev_list);
        // Lets the list lay out its rows, so the view holder at position 0 exists when it is
        // tapped.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        AppDriver.tap(devices.findViewHolderForAdapterPosition(0).itemView);
        // The Next button's text is formatted with the count of picked channels, here 1 after the
        // single tap.
        AppDriver.tapText(choose, choose.getString(R.string.next_step_and_count, 1));
        opened.add(choose);
        // The fragments hosted by the manager are added as well, so the teardown can unregister
        // them too.
        opened.addAll(manager.getSupportFragmentManager().getFragments());
        return (ShareSendActivity) AppDriver.follow(choose);
    }

    private SharePermissionActivity openPermissions() throws Exception {
        ShareSendActivity send = openSend();
        // The receiver is typed with surrounding spaces, and the assertion below shows they are
        // trimmed before it reaches the permissions screen.
        AppDriver.type(send, R.id.edt_share_receiver, " 13800000002 ");
        AppDriver.tap(send, R.id.tv_share_next);
        SharePermissionActivity permission = (SharePermissionActivity) AppDriver.follow(send);
        AppDriver.waitFor(() -> permission.basePowers.size() == 2 && permission.smartPowers.size() == 2, 10_000);
        assertEquals("13800000002", permission.receiver);
        return permission;
    }

    @Test
    public void channelsAreSharedWithTheCheckedPowers() throws Exception {
        // Answers the share POST with code 1000 and empty data, the success case.
        server.publish("/v1/udms/u7/shares", "{\"code\":1000,\"data\":{}}");
        // The share password was entered a moment ago: none is asked for.
        LocalStore.INSTANCE.putLong("share_password_time", System.currentTimeMillis());
        SharePermissionActivity permission = openPermissions();
        // The base row's value joins the names of all checked base powers.
        assertTrue(AppDriver.texts(permission).contains("Live，Playback"));
        // Each row has its title, on screen beside its value and arrow.
        assertTrue(AppDriver.texts(permission).toString(), AppDriver.texts(permission).containsAll(List.of(
                permission.getString(R.string.str_share_base_function), permission.getString(R.string.str_share_smart_function))));
        assertTrue(MyTab.offTheEdges(permission.findViewById(R.id.oiv_share_smart_function)));

        AppDriver.tap(permission, R.id.oiv_share_smart_function);
        // The started intent is kept so the result can be handed back against the same request.
        Intent pick = shadowOf(permission).getNextStartedActivityForResult().intent;
        // Robolectric does not start the target screen itself, so the picker is launched by hand
        // with that intent.
        CheckFuncActivity check = AppDriver.launch(CheckFuncActivity.class, pick);
        assertEquals(check.getString(R.string.select_all), check.topBar.getmRightText().getText().toString());
        // Tapping the top bar's right text checks every smart power and switches its label from
        // select-all to cancel.
        AppDriver.tap(check.topBar.getmRightText());
        assertEquals(check.getString(R.string.check_all_cancel), check.topBar.getmRightText().getText().toString());
        AppDriver.tap(check, R.id.tv_confirm_function);
        assertTrue(check.isFinishing());
        // Results are not routed automatically, so the picker's result code and intent are
        // delivered back to the permissions screen here.
        shadowOf(permission).receiveResult(pick, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(permission.smartPowers.get(1).isChecked());

        AppDriver.tap(permission, R.id.tv_share_now);
        AppDriver.waitFor(permission::isFinishing, 10_000);
        assertEquals(permission.getString(R.string.share_success), AppDriver.lastToast());
        String body = server.lastBody("POST /v1/udms/u7/shares");
        // Both base and smart lists hold ids 1 and 2, so the expected ids repeat them. Since the
        // password time is recent, no password field is sent.
        assertTrue(body, body.contains("\"receiver\":\"13800000002\"") && body.contains("\"device_id\":\"d1\"")
                && body.contains("\"power_ids\":[1,2,1,2]") && !body.contains("password"));
    }

    @Test
    public void receiverIsRequired() throws Exception {
        ShareSendActivity send = openSend();
        AppDriver.tap(send, R.id.tv_share_next);
        assertEquals(send.getString(R.string.input_phone), AppDriver.lastToast());
        // An empty receiver stops the flow with a toast and starts no screen.
        assertEquals(null, shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void oldPasswordIsAskedForAgain() throws Exception {
        // A stored time far in the past makes the elapsed time exceed the 15-minute limit.
        LocalStore.INSTANCE.putLong("share_password_time", -1_000_000_000L);
        SharePermissionActivity permission = openPermissions();
        // Only requests made after this count are checked, so earlier reads by the screen do not
        // matter.
        int before = server.requests().size();
        AppDriver.tap(permission, R.id.tv_share_now);
        PasswordInputDialog dialog = permission.passwordDialog;
        assertTrue(dialog.isShowing());
        // Confirming with an empty password only shows the input-password toast.
        AppDriver.tap(dialog.positiveButton);
        assertEquals(permission.getString(R.string.input_password), AppDriver.lastToast());
        // No share is sent (a late read of the screen before may still come in).
        assertTrue(server.requests().stream().skip(before).noneMatch(r -> r.startsWith("POST /v1/udms/u7/shares")));
        assertFalse(permission.isFinishing());
    }

    @Test
    public void aFirstShareAsksForThePassword() throws Exception {
        // This test stores no password time, so the share screen treats the share as a first one.
        SharePermissionActivity permission = openPermissions();
        int before = server.requests().size();
        AppDriver.tap(permission, R.id.tv_share_now);
        AppDriver.waitFor(() -> permission.passwordDialog != null && permission.passwordDialog.isShowing(), 10_000);
        assertTrue(permission.passwordDialog != null && permission.passwordDialog.isShowing());
        assertTrue(server.requests().stream().skip(before).noneMatch(r -> r.startsWith("POST /v1/udms/u7/shares")));
        assertFalse(permission.isFinishing());
    }

    /**
     * The contact control opens the phone book (ContactActviity): its contacts fill the grid, a
     * searched name lists its row with its invite state beside the name, a row hands back the
     * number; the search list stays hidden until a search.
     */
    @Test
    public void aSearchedPhoneBookContactFillsInTheReceiver() throws Exception {
        // The phone book screen reads contacts, so the permission is granted first.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Numbers are stored with spaces; the final assertion expects them back as plain digits.
        PhoneBook.add("Ann", "138 0013 8000");
        PhoneBook.add("Bob", "139 0013 9000");
        ShareSendActivity send = openSend();
        AppDriver.tap(send, R.id.tv_share_contact);
        // Peeking leaves the intent in the queue for AppDriver.follow, while keeping it for
        // receiveResult later.
        Intent pick = shadowOf(send).peekNextStartedActivityForResult().intent;
        ContactActviity book = (ContactActviity) AppDriver.follow(send);
        AppDriver.idle();
        assertTrue(AppDriver.texts(book).containsAll(List.of("Ann", "Bob")));
        assertEquals(View.GONE, book.findViewById(R.id.rv_search).getVisibility());

        EditText search = book.findViewById(R.id.et_search);
        AppDriver.tapAt(search, 20, 20);
        // Robolectric answers the activity's focus from its shadow: the tapped field holds it.
        shadowOf(book).setCurrentFocus(search);
        AppDriver.type(search, "Bob");
        // Enter on the search field runs the search that fills the search list.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idle();
        RecyclerView rows = book.findViewById(R.id.rv_search);
        View row = rows.getChildAt(0);
        TextView state = row.findViewById(R.id.contact_state);
        float dp = book.getResources().getDisplayMetrics().density;
        // A single matching row is shown, and it is shorter than the list that holds it.
        assertTrue(rows.isShown() && rows.getChildCount() == 1 && row.getHeight() < rows.getHeight());
        // The invite-state label must be visible, non-empty, at least 32 dp tall and placed to the
        // right of the name.
        assertTrue(state.isShown() && state.getHeight() >= 32 * dp && state.getText().length() > 0
                && DeviceRoutes.left(state) > DeviceRoutes.left(row.findViewById(R.id.contact_name)));

        AppDriver.tapText(rows, "Bob");
        assertTrue(book.isFinishing());
        // Delivers the picked contact's result back to the receiver screen, which fills in the
        // number.
        shadowOf(send).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("13900139000", ((TextView) send.findViewById(R.id.edt_share_receiver)).getText().toString());
    }
}
