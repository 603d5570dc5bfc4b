package com.huawei.holosens.main.fragment.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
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
        server.publish("/v1/udms/modify_view", "{\"code\":1000}");
    }

    private static RenameDialog openRename(SceneListActivity scenes) throws Exception {
        RecyclerView list = scenes.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(scenes).containsAll(java.util.Arrays.asList("Front", "Yard")));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rename).performClick();
        AppDriver.idle();
        assertTrue(scenes.renameDialog.isShowing());
        return scenes.renameDialog;
    }

    @Test
    public void sceneIsRenamedOnTheServer() throws Exception {
        SceneListActivity scenes = AppDriver.launch(SceneListActivity.class, null);
        RenameDialog rename = openRename(scenes);
        EditText name = rename.findViewById(R.id.edittext);
        assertEquals("Front", name.getText().toString());
        name.setText("Front door");
        rename.findViewById(R.id.btn_positive).performClick();
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/udms/modify_view"), 10_000);
        assertTrue(server.requests().contains("POST /v1/udms/modify_view"));
        assertFalse(rename.isShowing());
    }

    @Test
    public void nameLongerThanSixteenIsRefused() throws Exception {
        SceneListActivity scenes = AppDriver.launch(SceneListActivity.class, null);
        RenameDialog rename = openRename(scenes);
        ((EditText) rename.findViewById(R.id.edittext)).setText("Seventeen letters");
        int before = server.requests().size();
        rename.findViewById(R.id.btn_positive).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, rename.findViewById(R.id.warning_layout).getVisibility());
        assertTrue(rename.isShowing());
        assertEquals(before, server.requests().size());
    }
}
