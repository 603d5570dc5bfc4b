/*
 * Drives the add-group screen under Robolectric against a server object that answers published
 * paths and records each request as "METHOD path". openWithGroups seeds the login keys and the
 * scene's group list and then launches the screen, so every test calls it first. It also stores
 * the server in the static field that the first test reads afterwards. The tests then check the
 * proposed name, the name dialog's checks and the transfer picker surviving recreation. They poll
 * with waitFor because the screen fills itself after the server answers.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;
import com.huawei.holosens.ui.home.addgroup.SelectTransferDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * Adding a group: the name it proposes, the name dialog's rules (characters, length, repeats) and
 * the new group reaching the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGroupTest {
    /**
     * Group-list path for user-1 and scene-1. It matches the user_id and current_scene values
     * seeded in openWithGroups, so changing one means changing the other.
     */
    private static final String SCENES = "/v1/user-1/groups/scene-1/scenes";

    /**
     * Replaced by each openWithGroups call, so the requests read from it belong to the test that
     * last opened the screen.
     */
    private static CloudServer server;

    /**
     * Logs in and publishes the current scene's groups: the given one and "Garage".
     */
    private static AddGroupActivity openWithGroups(String firstName) throws IOException {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putString("current_scene", "scene-1");
        // Two groups are published, so firstName and "Garage" are the names the screen sees as
        // taken. firstName is spliced into the JSON as it is, so it must hold no quote or
        // backslash.
        server.publish(SCENES, "{\"total_num\":2,\"scenes\":[{\"scene_id\":\"g-1\",\"scene_name\":\""
                + firstName + "\"},{\"scene_id\":\"g-2\",\"scene_name\":\"Garage\"}]}");
        return AppDriver.launch(AddGroupActivity.class, null);
    }

    /**
     * Returns the name label's text, which is the proposed name or the one confirmed in the
     * dialog.
     */
    private static String groupName(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_group_name)).getText().toString();
    }

    @Test
    public void newGroupTakesTheNextFreeNameAndReachesTheServer() throws Exception {
        // The first default name is made taken, so the screen is expected to skip it and propose
        // the default name formatted with 1.
        String taken = RuntimeEnvironment.getApplication().getString(R.string.defined_grouping_zero);
        AddGroupActivity screen = openWithGroups(taken);
        String next = screen.getString(R.string.defined_grouping, 1);
        // The name is filled in only after the group list arrives, hence the wait before the
        // assertion.
        AppDriver.waitFor(() -> next.equals(groupName(screen)), 10_000);
        assertEquals(next, groupName(screen));

        AppDriver.tap(screen, R.id.btn_add);
        // Adding finishes the screen, so finishing is the point after which the POST should be
        // among the recorded requests.
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(server.requests().toString(), server.requests().contains("POST " + SCENES));
        assertTrue(screen.isFinishing());
        // Besides posting, the screen must report RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void groupNameFollowsTheNameRules() throws Exception {
        AddGroupActivity screen = openWithGroups("Porch");
        // A non-empty name means the group list has loaded, so the dialog knows which names are
        // taken.
        AppDriver.waitFor(() -> groupName(screen).length() > 0, 10_000);

        AppDriver.tap(screen, R.id.tv_group_name);
        // The dialog opened by the tap is taken as the latest dialog, and its field and warning
        // are read from it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edittext);
        TextView warning = dialog.findViewById(R.id.warning_text);

        // A slash is expected to raise the character warning and make its layout visible.
        name.setText("front/door");
        assertTrue(warning.getText().length() > 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.warning_layout).getVisibility());

        // This text is 14 characters including the space and is expected to raise the length
        // warning.
        name.setText("fourteen chars");
        assertTrue(warning.getText().length() > 0);

        // A name that another group of the scene holds is refused with the app's message.
        name.setText("Garage");
        // Confirming a name held by another group shows the repeated_name toast and leaves the
        // dialog open, so another name can still be tried in it.
        dialog.findViewById(R.id.btn_positive).performClick();
        AppDriver.idle();
        assertEquals(screen.getString(R.string.repeated_name), AppDriver.lastToast());
        assertTrue(dialog.isShowing());

        name.setText("Front door");
        // A valid name hides the warning layout as INVISIBLE, not GONE, so the check is for that
        // exact value.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.warning_layout).getVisibility());
        dialog.findViewById(R.id.btn_positive).performClick();
        AppDriver.idle();
        // Confirming a valid name closes the dialog and writes the name into the screen's label.
        assertEquals("Front door", groupName(screen));
    }

    @Test
    public void theTransferPickerTurnedSidewaysKeepsItsGroupPages() throws Exception {
        AddGroupActivity screen = openWithGroups("Porch");
        AppDriver.waitFor(() -> groupName(screen).length() > 0, 10_000);
        AppDriver.tap(screen, R.id.tv_transfer_device);
        // follow returns the activity the tap started, here the transfer picker.
        Activity picker = AppDriver.follow(screen);
        // Waits until the picker has loaded and shows the other group, "Garage".
        AppDriver.waitFor(() -> AppDriver.texts(picker).contains("Garage"), 10_000);

        // The system builds the screen anew, with its group pages, as it does on a turn.
        picker.recreate();
        // recreate replaces the instance, so the new one is fetched as the top activity from the
        // app's activity manager rather than reused from picker.
        AppDriver.idle();
        Activity turned = com.huawei.holosens.utils.ActivityManager.getInstance().getTopActivity();
        AppDriver.waitFor(() -> AppDriver.texts(turned).contains("Garage"), 10_000);
        // The new instance must be a different SelectTransferDeviceActivity object that again
        // lists Garage.
        assertTrue(turned instanceof SelectTransferDeviceActivity && turned != picker);
        assertTrue(AppDriver.texts(turned).toString(), AppDriver.texts(turned).contains("Garage"));
    }
}
