package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * Adding a group: the name dialog's rules (characters, length) and the name it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGroupTest {
    @BeforeClass
    public static void startServer() throws IOException {
        System.setProperty("holosens.baseUrl", new CloudServer().start());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupNameFollowsTheNameRules() {
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        idle();

        screen.findViewById(R.id.tv_group_name).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edittext);
        TextView warning = dialog.findViewById(R.id.warning_text);

        name.setText("front/door");
        assertTrue(warning.getText().length() > 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.warning_layout).getVisibility());

        name.setText("fourteen chars");
        assertTrue(warning.getText().length() > 0);

        name.setText("Front door");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.warning_layout).getVisibility());
        dialog.findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals("Front door", ((TextView) screen.findViewById(R.id.tv_group_name)).getText().toString());
    }
}
