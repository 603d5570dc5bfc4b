/*
 * Drives the scene screens under Robolectric against a CloudServer that answers published paths
 * with canned JSON, then checks the requests the app made. Each test starts from signIn, which
 * stores a token and publishes a one-scene list. openNewScene and openSelect are the shared routes
 * into the add and select screens. The channel picker's result is fed in by hand, and the moved
 * channel is passed as a JSON extra, so the server's request log shows what was sent and what was
 * held back.
 */
package com.huawei.holosens.main.fragment.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.home.myview.DeviceListActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's scene jobs: a new scene, opened from the scene list, is named from a
 * suggestion and gets the channels picked on DeviceListActivity; a channel moved from the home
 * page is appended to the scene chosen on SceneSelectActivity, unless the scene holds it already.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAddTest {
    /**
     * Two channels in the shape the picker returns under the "data" extra. openNewScene asserts a
     * count of 2, and blankNameOrNoChannelCannotBeSaved deletes row 0 twice to empty the list, so
     * both depend on there being exactly two entries.
     */
    private static final String PICKED = "[{\"type\":2,\"deviceId\":\"d1\",\"channelId\":1,\"nickName\":\"Gate\"},"
            + "{\"type\":2,\"deviceId\":\"d2\",\"channelId\":4,\"nickName\":\"Till\"}]";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u10");
        // Scene v1 already holds device d1 channel 1 at position 0.
        // channelTheSceneHoldsIsNotAddedTwice moves that same channel, and
        // movedChannelIsAppendedToTheChosenScene expects a new channel after it, at position 1.
        server.publish("/v1/udms/get_view_list", "{\"code\":1000,\"data\":[{\"view_id\":\"v1\",\"view_name\":\"Front\","
                + "\"video_channels\":[{\"device_id\":\"d1\",\"channel_id\":1,\"channel_name\":\"Gate\"}]}]}");
    }

    /**
     * Waits until the row at position is bound, because findViewHolderForAdapterPosition returns
     * null for rows not yet laid out. The lookup is repeated after the wait because the lambda
     * only yields a boolean.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the scene list (nothing in the app opens it), its add button, and hands the new scene
     * the channels the channel picker returns.
     */
    private SceneAddActivity openNewScene() throws Exception {
        SceneListActivity scenes = AppDriver.launch(SceneListActivity.class, null);
        // Add is tapped only once the scene list from the server has shown Front, so the list load
        // does not run alongside the new screen.
        AppDriver.waitFor(() -> AppDriver.texts(scenes).contains("Front"), 10_000);
        AppDriver.tap(scenes, R.id.btn_add);
        SceneAddActivity add = (SceneAddActivity) AppDriver.follow(scenes);
        AppDriver.tap(add, R.id.btn_add_device);
        // The picker is started for a result, so the test reads the started intent instead of
        // running DeviceListActivity. It then answers with PICKED, as if two channels had been
        // chosen.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", PICKED));
        // idle lets the result reach the adapter before the counts are checked. The count text
        // comes from the same resource with 2, so the check follows the resource's wording.
        AppDriver.idle();
        assertEquals(2, add.deviceAdapter.getData().size());
        assertEquals(add.getString(R.string.scene_device_num, 2), add.deviceNumText.getText().toString());
        return add;
    }

    @Test
    public void newSceneIsSavedWithThePickedChannels() throws Exception {
        // add_view answers with code 1000, after which the screen is expected to finish and show
        // the saved toast.
        server.publish("/v1/udms/add_view", "{\"code\":1000}");
        SceneAddActivity add = openNewScene();
        // Row 1 of the suggestion list fills the name field with that suggestion's text. With a
        // name and two channels present, save becomes enabled.
        AppDriver.tap(row(add.keywordsRecycler, 1));
        assertEquals("我的家", add.sceneNameLayout.getText());
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
        AppDriver.tap(add, R.id.btn_save);
        AppDriver.waitFor(add::isFinishing, 10_000);
        assertEquals(add.getString(R.string.save_view_succes), AppDriver.lastToast());
        String body = server.lastBody("POST /v1/udms/add_view");
        // The body must carry the chosen name, the second picked channel d2, and position 1, the
        // index given to the second of the two channels. The body is passed as the message so a
        // failure prints it.
        assertTrue(body, body.contains("我的家") && body.contains("\"device_id\":\"d2\"") && body.contains("\"position\":1"));
    }

    @Test
    public void blankNameOrNoChannelCannotBeSaved() throws Exception {
        SceneAddActivity add = openNewScene();
        // Counted after the screen has loaded, so only the taps below could raise the number.
        int before = server.requests().size();
        AppDriver.type(add.sceneNameLayout.getEditText(), "   ");
        AppDriver.tap(add, R.id.btn_save);
        assertEquals(add.getString(R.string.input_space_tip), AppDriver.lastToast());
        // Row 0 is deleted twice: after the first delete, the remaining channel moves up to
        // position 0, which empties the list of two.
        AppDriver.tap(row(add.deviceRecycler, 0).findViewById(R.id.delete));
        AppDriver.tap(row(add.deviceRecycler, 0).findViewById(R.id.delete));
        assertEquals(0, add.deviceAdapter.getData().size());
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        assertEquals(before, server.requests().size());
    }

    /** The scene picker as the other version's home page (which nothing shows) opens it. */
    private SceneSelectActivity openSelect(String channels) throws Exception {
        // The moved channel arrives as a JSON array under scene_channel_data. Tapping row 0 then
        // picks v1, the only scene.
        SceneSelectActivity select = AppDriver.launch(SceneSelectActivity.class,
                new Intent().putExtra("scene_channel_data", channels));
        AppDriver.waitFor(() -> AppDriver.texts(select).contains("Front"), 10_000);
        assertTrue(AppDriver.texts(select).contains("Front"));
        AppDriver.tap(row(select.recyclerView, 0).findViewById(R.id.item_layout));
        return select;
    }

    @Test
    public void movedChannelIsAppendedToTheChosenScene() throws Exception {
        server.publish("/v1/udms/modify_view_channels", "{\"code\":1000}");
        // d3 channel 2 is not in v1, so it is appended after the held d1 channel. The body shows
        // position 1, even though the extra carried position 0.
        SceneSelectActivity select = openSelect("[{\"device_id\":\"d3\",\"channel_id\":2,\"position\":0}]");
        AppDriver.waitFor(select::isFinishing, 10_000);
        assertTrue(select.isFinishing());
        String body = server.lastBody("POST /v1/udms/modify_view_channels");
        assertTrue(body, body.contains("\"view_id\":\"v1\"") && body.contains("\"device_id\":\"d3\"")
                && body.contains("\"position\":1"));
    }

    @Test
    public void channelTheSceneHoldsIsNotAddedTwice() throws Exception {
        // Only requests from here on are scanned, so the earlier list read does not count.
        int before = server.requests().size();
        // d1 channel 1 is already in v1, so the screen shows scene_channel_exit, stays open and
        // sends no modify request.
        SceneSelectActivity select = openSelect("[{\"device_id\":\"d1\",\"channel_id\":1,\"position\":0}]");
        assertEquals(select.getString(R.string.scene_channel_exit), AppDriver.lastToast());
        assertFalse(select.isFinishing());
        assertFalse(server.requests().stream().skip(before).anyMatch(r -> r.equals("POST /v1/udms/modify_view_channels")));
    }
}
