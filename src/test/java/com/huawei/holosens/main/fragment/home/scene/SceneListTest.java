/*
 * Checks renaming a scene from the scene list under Robolectric, with the server serving two
 * scenes, Front and Yard, and accepting modify_view. openRename waits for both names and row 0,
 * opens that row's swipe menu and taps Rename, returning the dialog the activity keeps in
 * renameDialog. One test renames to a valid name and expects the list to be read again with it.
 * The other types 17 characters and expects a warning with no request.
 */
package com.huawei.holosens.main.fragment.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.MyDeviceRows;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's scene list: the user's scenes come from the server, and a scene is renamed
 * in the rename box, whose name may hold at most 16 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u6");
        server.publish("/v1/udms/get_view_list", "{\"code\":1000,\"data\":[{\"view_id\":\"v1\",\"view_name\":\"Front\"},"
                + "{\"view_id\":\"v2\",\"view_name\":\"Yard\"}]}");
        // modify_view succeeds for every test. nameLongerThanSixteenIsRefused judges the outcome
        // by the request count, not by this answer.
        server.publish("/v1/udms/modify_view", "{\"code\":1000}");
    }

    /** Opens the scene list (nothing in the app opens it) and the first scene's swiped Rename. */
    private static RenameDialog openRename(SceneListActivity scenes) throws Exception {
        RecyclerView list = scenes.findViewById(R.id.recycler_view);
        // Both names and a bound row 0 are needed, because the swipe menu and the rename button
        // are looked up inside that row's view.
        AppDriver.waitFor(() -> AppDriver.texts(scenes).containsAll(java.util.Arrays.asList("Front", "Yard"))
                && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        assertTrue(AppDriver.texts(scenes).containsAll(java.util.Arrays.asList("Front", "Yard")));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The swipe menu is opened first so the Rename button behind it can be tapped.
        MyDeviceRows.swipeOpen(row.findViewById(R.id.swipeMenu));
        AppDriver.tap(row.findViewById(R.id.rename));
        assertTrue(scenes.renameDialog.isShowing());
        return scenes.renameDialog;
    }

    @Test
    public void sceneIsRenamedOnTheServer() throws Exception {
        SceneListActivity scenes = AppDriver.launch(SceneListActivity.class, null);
        RenameDialog rename = openRename(scenes);
        EditText name = rename.findViewById(R.id.edittext);
        // The dialog opens filled in with the row's current name.
        assertEquals("Front", name.getText().toString());
        AppDriver.type(name, "Front door");
        // The service keeps the new name, and the list is read again after the rename.
        server.publish("/v1/udms/get_view_list", "{\"code\":1000,\"data\":[{\"view_id\":\"v1\",\"view_name\":\"Front door\"},"
                + "{\"view_id\":\"v2\",\"view_name\":\"Yard\"}]}");
        // The list published just before this tap is what the reload reads. Front door can
        // therefore only appear if the list is fetched again after the rename.
        AppDriver.tap(rename.findViewById(R.id.btn_positive));
        AppDriver.waitFor(() -> AppDriver.texts(scenes).contains("Front door"), 10_000);
        assertTrue(AppDriver.texts(scenes).contains("Front door"));
        assertTrue(server.lastBody("POST /v1/udms/modify_view").contains("Front door"));
        assertFalse(rename.isShowing());
    }

    @Test
    public void nameLongerThanSixteenIsRefused() throws Exception {
        SceneListActivity scenes = AppDriver.launch(SceneListActivity.class, null);
        RenameDialog rename = openRename(scenes);
        // "Seventeen letters" is 9 + 1 + 7 = 17 characters, including the space, which is one over
        // the limit of 16.
        AppDriver.type((EditText) rename.findViewById(R.id.edittext), "Seventeen letters");
        // Counted after typing, so only the confirm tap could add a request.
        int before = server.requests().size();
        AppDriver.tap(rename.findViewById(R.id.btn_positive));
        // The refusal shows the warning layout and keeps the dialog open.
        assertEquals(View.VISIBLE, rename.findViewById(R.id.warning_layout).getVisibility());
        assertTrue(rename.isShowing());
        assertEquals(before, server.requests().size());
    }
}
