/*
 * Drives the app's cloud storage purchase screens under Robolectric. The server comes from
 * AppDriver, and tests publish JSON bodies on it for paths. Before each test, login stores a
 * token, user id and personal user type in LocalStore, goes online and publishes a two-product
 * catalogue: a yearly consumable and a subscription. Tests reach screens by taps and by following
 * started activities. They judge the outcome from started intents, toasts, dialog texts and the
 * server's request log. Lists fill and toasts appear asynchronously, so each check polls through
 * waitFor.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.iap.Iap;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Buying cloud storage: a channel found by the device search opens the purchase screen for its
 * model; a channel of unknown model cannot be bought for. The purchase screen lists the model's
 * products, orders the picked one and ends unpaid unless the billing stand-in was set paid by the
 * test. Buying for a channel whose package is in use first asks when the new one takes effect.
 * The cloud storage page's channel picker lists each group's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageBuyTest {
    /**
     * Set again by login before every test, so no test sees another test's server.
     */
    private CloudServer server;

    @Before
    public void login() throws IOException {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        AppDriver.online();
        // The purchase screen's list is later awaited at exactly two rows, which matches the two
        // products published here.
        server.publish("/v1/user-1/individual/product", "{\"total\":2,\"products\":["
                + "{\"product_id\":\"p7\",\"product_name\":\"7 days\",\"product_type\":\"CONSUMABLE\",\"price\":\"90\","
                + "\"period_unit\":\"YEAR\",\"storage_day\":7},"
                + "{\"product_id\":\"s1\",\"product_name\":\"Monthly\",\"product_type\":\"SUBSCRIPTION\",\"price\":\"10\"}]}");
    }

    /**
     * Compares whole log entries of method and path, as in "POST
     * /v1/user-1/individual/product/order", so a prefix does not match.
     */
    private boolean requested(String request) {
        return server.requests().contains(request);
    }

    /**
     * Bounds every wait in this class at ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppDriver.waitFor(done, 10_000);
    }

    /**
     * Writes the channel straight into the local database with channel id "0" and own type 1. The
     * name goes into both the channel name and the parent device name, so a search word can hit
     * either.
     */
    private static Channel ownChannel(String deviceId, String name, String model) {
        Channel channel = new Channel(deviceId, "0", model);
        channel.setChannelName(name);
        channel.setParentDeviceName(name);
        channel.setOwnType(1);
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        return channel;
    }

    @Test
    public void searchFindsOwnChannelAndOpensPurchaseForItsModel() throws Exception {
        ownChannel("SN100", "Front door", "IPC-D1");
        // An empty model makes this the channel that cannot be bought for.
        ownChannel("SN200", "Garage", "");
        CloudStorageSearchDeviceActivity search =
                Robolectric.buildActivity(CloudStorageSearchDeviceActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_search);

        ((EditText) search.findViewById(R.id.et_search_words)).setText("door");
        // Only "Front door" contains "door", so one result row is expected.
        waitFor(() -> results.getChildCount() == 1);
        AppDriver.tap(results.getChildAt(0));

        // getNextStartedActivity removes the intent it returns, so later checks do not see this
        // purchase intent again.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN100", next.getStringExtra("device_id"));
        assertEquals("IPC-D1", next.getStringExtra("model"));

        // A channel whose model is unknown cannot be bought for.
        ((EditText) search.findViewById(R.id.et_search_words)).setText("Garage");
        // A count of one alone could still be the earlier "door" row, so the wait also requires
        // the row to show "Garage".
        waitFor(() -> results.getChildCount() == 1 && AppDriver.viewWithText(results.getChildAt(0), "Garage") != null);
        Thread.sleep(1100);
        AppDriver.tap(results.getChildAt(0));
        // Tapping a channel with an empty model shows the model_empty toast instead of opening the
        // purchase.
        assertEquals(search.getString(R.string.model_empty), AppDriver.lastToast());

        // A word no channel holds says so.
        ((EditText) search.findViewById(R.id.et_search_words)).setText("Attic");
        String none = search.getString(R.string.search_no_result);
        waitFor(() -> AppDriver.texts(search).contains(none));
        // The failure message lists every text on screen, so a missing no-result text shows what
        // was displayed instead.
        assertTrue(AppDriver.texts(search).toString(), AppDriver.texts(search).contains(none));
    }

    @Test
    @Config(qualifiers = "zh-rCN") // the app offers cloud storage in China only
    public void purchaseOrdersPickedProductAndEndsUnpaidUnlessPaid() throws Exception {
        // A camera's detail, its cloud storage row, then the purchase button there.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-D1", "", "");
        CloudStorageSummaryActivity cloud = DeviceRoutes.tapInto(detail, detail.getString(R.string.cloud_storage));
        AppDriver.tap(cloud, R.id.tv_buy_pay);
        BuyActivity buy = (BuyActivity) AppDriver.follow(cloud);
        RecyclerView products = buy.findViewById(R.id.rv_cloud_storage_product);
        // Waits for both catalogue products from login to be bound as rows.
        waitFor(() -> products.getChildCount() == 2);

        AppDriver.tap(buy, R.id.tv_buy_pay);
        // Paying with nothing picked only shows a toast, and no order is posted.
        assertEquals(buy.getString(R.string.select_cloud_storage_product), AppDriver.lastToast());
        assertFalse(requested("POST /v1/user-1/individual/product/order"));

        // The picked row looks picked: its background turns to the selected one.
        android.graphics.drawable.Drawable unpicked = products.findViewHolderForAdapterPosition(1).itemView.getBackground().getCurrent();
        AppDriver.tap(products.findViewHolderForAdapterPosition(1).itemView);
        // The holder is fetched again on every check because picking may rebind the row into a
        // different holder.
        waitFor(() -> products.findViewHolderForAdapterPosition(1) != null
                && products.findViewHolderForAdapterPosition(1).itemView.isSelected());
        android.view.View picked = products.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(picked.isShown() && picked.isSelected());
        // Comparing constant states shows the selected background is a different drawable, not the
        // same one in another state.
        assertNotSame(unpicked.getConstantState(), picked.getBackground().getCurrent().getConstantState());
        Thread.sleep(1100);
        AppDriver.tap(buy, R.id.tv_buy_pay);
        // Payment is not marked paid yet, so the flow ends with the pay_not_completed toast. The
        // order is posted, the purchase is not, and the screen stays open.
        waitFor(() -> buy.getString(R.string.pay_not_completed).equals(AppDriver.lastToast()));
        assertTrue(server.requests().toString(), requested("POST /v1/user-1/individual/product/order"));
        assertFalse(requested("POST /v1/user-1/individual/product/purchase"));
        assertFalse(buy.isFinishing());

        // Marks the next payment as paid, with purchase data and a signature. The following tap
        // then posts the purchase and closes the screen with RESULT_OK.
        Iap.setPaidForTest("{\"orderId\":\"o1\"}", "signature-1");
        Thread.sleep(1100);
        AppDriver.tap(buy, R.id.tv_buy_pay);
        waitFor(buy::isFinishing);
        assertTrue(requested("POST /v1/user-1/individual/product/purchase"));
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void buyingForAChannelInUseAsksWhenTheNewPackageTakesEffect() throws Exception {
        // An OPEN resource on channel 0 of the camera makes its cloud storage package count as in
        // use.
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/resource-details",
                "{\"resources\":[{\"resource_zh_name\":\"7-day loop\",\"resource_state\":\"OPEN\"}]}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-D1", "", "");
        CloudStorageSummaryActivity cloud = DeviceRoutes.tapInto(detail, detail.getString(R.string.cloud_storage));
        // Waits until the resource details have loaded, so the buy tap already sees the package in
        // use and opens the choice dialog.
        waitFor(() -> cloud.resources != null);
        AppDriver.tap(cloud, R.id.tv_buy_pay);

        // A package in use: the dialog offers taking effect now or when it ends, each with its
        // tip and button; waiting orders the new package to follow the current one.
        android.view.View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(root).toString(), AppDriver.texts(root).containsAll(java.util.Arrays.asList(
                cloud.getString(R.string.wait_take_effect_tip), cloud.getString(R.string.take_effect_right_now_tip),
                cloud.getString(R.string.take_effect_right_now), cloud.getString(R.string.wait_take_effect))));
        // The dialog text names the channel, here "Porch Cam".
        assertTrue(AppDriver.texts(root).toString(), AppDriver.texts(root).stream().anyMatch(text -> text.contains("Porch Cam")));
        AppDriver.tapText(root, cloud.getString(R.string.wait_take_effect));
        BuyActivity buy = (BuyActivity) AppDriver.follow(cloud);
        // Choosing to wait passes shift_type "NEXT" to the purchase screen.
        assertEquals("NEXT", buy.getIntent().getStringExtra("shift_type"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the title's text as drawn
    public void aChannelPickedFromItsGroupOnTheCloudStoragePageOpensItsPurchase() throws Exception {
        // The account's channel Gate, put in the group Den of its scene.
        LocalStore.INSTANCE.putString("current_scene", "");
        // One NVR with id SNDEN and one channel. With the next two bodies, this builds the scene
        // Den that holds SNDEN's channel 1, named Gate with model IPC-D1.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"SNDEN\","
                + "\"device_name\":\"Den NVR\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_total\":1}]}");
        server.publish("/v1/user-1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"SNDEN\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate\",\"channel_state\":\"ONLINE\","
                + "\"channel_model\":\"IPC-D1\",\"own_type\":1}]}");
        server.publish("/v1/user-1/groups/default/scenes", "{\"total_num\":1,\"scenes\":[{\"group_id\":\"default\","
                + "\"scene_id\":\"g-den\",\"scene_name\":\"Den\",\"scene_type\":1,\"channels\":[{\"device_id\":\"SNDEN\",\"channel_id\":\"1\"}]}]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        // The device name on the main screen shows the device list has loaded before the test
        // navigates on.
        waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Den NVR") != null);
        // Path to the picker: the Application tab, the personal cloud storage statistics, then the
        // enable button.
        AppDriver.tapText(main, "Application");
        AppDriver.tap(main, R.id.ll_personal_cloud_storage_statistics);
        Activity summary = AppDriver.follow(main);
        AppDriver.tap(summary, R.id.tv_enable_cloud_storage);
        Activity pick = AppDriver.follow(summary);

        // Den's tab lists its channel, which opens the purchase for the channel's model.
        waitFor(() -> AppDriver.texts(pick).containsAll(java.util.List.of("Den", "Gate")));
        // The long title stays between the back control and the bar's end, its start not under the back control.
        View back = pick.findViewById(R.id.event_track_fl_left);
        android.widget.TextView title = pick.findViewById(R.id.tv_center_title);
        assertEquals(pick.getString(R.string.select_device_for_enable_cloud_storage), title.getText().toString());
        int[] backAt = new int[2];
        int[] titleAt = new int[2];
        back.getLocationOnScreen(backAt);
        title.getLocationOnScreen(titleAt);
        // The title must start at or after the back control's right edge. It must also end no
        // later than the bar width minus the back control's width. For example, with back at x 0,
        // width 48, in a 360 wide bar, the title must lie within 48 to 312.
        assertTrue(backAt[0] + back.getWidth() + " > " + titleAt[0] + " " + title.getWidth(), back.isShown() && title.isShown()
                && titleAt[0] >= backAt[0] + back.getWidth()
                && titleAt[0] + title.getWidth() <= ((View) title.getParent()).getWidth() - back.getWidth());
        AppDriver.tapText(pick, "Gate");
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
        // The device id and model come from the published channel body, not from the local
        // database.
        assertEquals("SNDEN", next.getStringExtra("device_id"));
        assertEquals("IPC-D1", next.getStringExtra("model"));
    }
}
