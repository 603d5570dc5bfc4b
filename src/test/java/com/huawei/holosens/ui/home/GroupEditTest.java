/*
 * Drives the group list and group settings screens under Robolectric against the server from
 * AppDriver.server(), which answers with JSON published per path and records each request as
 * "METHOD path". Each test calls login() first, which stores the session in LocalStore, and
 * publishes the answers before any screen is built. The first test goes from the list into one
 * group's settings, renames it there and returns the result to the list, which reloads on resume;
 * it then opens edit mode. The second test launches settings directly with Group extras for a
 * group the server holds nothing for, so the rename fails. Frames are paused before each test and
 * released after it.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.add.group.GroupManagementActivity;
import com.huawei.holosens.ui.home.add.group.GroupSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Editing groups: the group list of the current scene, opening a group's settings and renaming it
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupEditTest {
    /**
     * Built from the same "user-1" and "scene-1" that login() stores, so the published answers sit
     * at the paths the first test's requests are checked against.
     */
    private static final String SCENES = "/v1/user-1/groups/scene-1/scenes";

    /**
     * Only writes the session keys; the caller still publishes answers on the returned server and
     * calls AppDriver.online() before building a screen.
     */
    private static CloudServer login() throws IOException {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putString("current_scene", "scene-1");
        return server;
    }

    /**
     * The settings screen's loading spinner turns forever, and Robolectric moves the clock on with
     * each frame it draws, so an idle main looper never empties: frames are held and the clock is
     * moved by the waits below instead.
     */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Choreographer pausing is static shadow state, so it is undone here; otherwise it would still
     * hold frames in the next test run in the same process.
     */
    @After
    public void releaseFrames() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The limit is in milliseconds, so each wait allows 10 seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppDriver.waitFor(done, 10_000);
    }

    /**
     * Tapping the name must open a dialog, or getLatestDialog returns an older dialog or null; the
     * final idle runs the work that the positive click posts.
     */
    private static void rename(Activity screen, String newName) {
        AppDriver.tap(screen, R.id.tv_group_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(newName);
        dialog.findViewById(R.id.btn_positive).performClick();
        AppDriver.idle();
    }

    private static String groupName(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_group_name)).getText().toString();
    }

    @Test
    public void groupIsPickedFromTheListAndRenamed() throws Exception {
        CloudServer server = login();
        server.publish(SCENES, "{\"total_num\":2,\"scenes\":[{\"scene_id\":\"g-1\",\"scene_name\":\"Porch\"},"
                + "{\"scene_id\":\"g-2\",\"scene_name\":\"Garage\"}]}");
        // The rename's PUT goes to this path, and the first test asserts that it was sent here.
        server.publish(SCENES + "/g-2", "{\"scene_id\":\"g-2\",\"scene_name\":\"Garage\"}");
        AppDriver.online();
        ActivityController<GroupManagementActivity> screen = Robolectric.buildActivity(GroupManagementActivity.class).setup();
        GroupManagementActivity list = screen.get();
        waitFor(() -> AppDriver.texts(list).contains("Garage"));
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(Arrays.asList("Porch", "Garage")));

        RecyclerView groups = list.findViewById(R.id.rl_groups);
        // Position 1 is the second published scene, "Garage", since the list keeps the order of
        // the published JSON.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.idle();
        // The intent is peeked before follow() takes the started activity, so that the same intent
        // can be handed back through receiveResult further down.
        Intent opened = Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity settings = AppDriver.follow(list);
        assertEquals(GroupSettingActivity.class, settings.getClass());
        assertEquals("Garage", groupName(settings));

        rename(settings, "Back yard");
        String success = settings.getString(R.string.modify_success);
        waitFor(() -> success.equals(AppDriver.lastToast()));

        assertEquals(success, AppDriver.lastToast());
        assertTrue(server.requests().toString(), server.requests().contains("PUT " + SCENES + "/g-2"));
        assertEquals("Back yard", groupName(settings));
        // Back on the list, the group reads its new name.
        settings.onBackPressed();
        // Delivers the settings screen's result code to the list, as if settings had closed; the
        // pause and resume that follow trigger the list's reload.
        Shadows.shadowOf(list).receiveResult(opened, Shadows.shadowOf(settings).getResultCode(), null);
        screen.pause().resume();
        waitFor(() -> AppDriver.texts(list).contains("Back yard"));
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Back yard"));
        // Edit: each group's delete control shows its image and can be tapped.
        AppDriver.tap(list, R.id.event_track_fl_right);
        // Waits for the icon to have a width as well, since it is not laid out yet when it first
        // appears.
        waitFor(() -> list.findViewById(R.id.iv_delete_group) != null && list.findViewById(R.id.iv_delete_group).getWidth() > 0);
        android.widget.ImageView delete = list.findViewById(R.id.iv_delete_group);
        assertTrue(String.valueOf(delete), delete != null && delete.isShown() && delete.getWidth() > 0
                && delete.getHeight() > 0 && delete.getDrawable() != null);
    }

    @Test
    public void renameThatTheServerDoesNotConfirmKeepsTheName() throws Exception {
        login();
        // This group goes in as "data", the one being edited, while both groups go in
        // "group_list".
        Group group = new Group();
        group.setSceneId("scene-1");
        group.setGroupId("g-3");
        group.setGroupName("Attic");
        Group other = new Group();
        other.setSceneId("scene-1");
        other.setGroupId("g-4");
        other.setGroupName("Cellar");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class);
        intent.putExtra("data", group);
        intent.putExtra("group_list", new ArrayList<>(Arrays.asList(group, other)));
        GroupSettingActivity settings = AppDriver.launch(GroupSettingActivity.class, intent);

        // The stand-in keeps no scene "g-3", so its answer does not echo the scene id.
        rename(settings, "Loft");
        String failed = settings.getString(R.string.modify_failed);
        waitFor(() -> failed.equals(AppDriver.lastToast()));

        assertEquals(failed, AppDriver.lastToast());
        // The failure toast alone is not enough: the shown name must still be the old one.
        assertEquals("Attic", groupName(settings));
    }
}
