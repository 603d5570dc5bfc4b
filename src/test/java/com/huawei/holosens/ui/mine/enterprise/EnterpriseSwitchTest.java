package com.huawei.holosens.ui.mine.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.departmanagement.EnterpriseInvitationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Switching enterprise: the user's enterprises and the invitations are listed from the server,
 * the current one ticked; an invitation opens its answer screen, where joining makes its enterprise
 * one of the user's in place of the invitation and refusing takes the invitation off the list, and
 * picking another enterprise makes it the current one and hands its name back; reached from the
 * enterprise home's name, the current one shows ticked and the one picked becomes the home's name,
 * with the user's role there.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSwitchTest {

    @Test
    public void enterprisesAreListedAndSwitched() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.setCurrentEnterprise("e1");
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":2,\"enterprise_list\":["
                + "{\"enterprise_id\":\"e1\",\"enterprise_name\":\"North Shop\"},"
                + "{\"enterprise_id\":\"e2\",\"enterprise_name\":\"South Shop\"}]}");
        server.publishList("/v2/eums/get_enterprise_invite_list",
                "[{\"enterprise_id\":\"e3\",\"enterprise_name\":\"West Shop\"},"
                + "{\"enterprise_id\":\"e4\",\"enterprise_name\":\"East Shop\"}]");

        Activity screen = AppDriver.launch(EnterpriseSwitchActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_enterprise);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(screen).containsAll(java.util.Arrays.asList("North Shop", "South Shop")));
        TextView invited = list.getChildAt(2).findViewById(R.id.tv_enterprise_name);
        // The invitation reads the name, then the words, apart.
        assertTrue(invited.getText().toString(), invited.getText().toString().startsWith("West Shop invite"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());

        list.getChildAt(2).findViewById(R.id.tv_agree_join_enterprise).performClick();
        Activity invitation = AppDriver.follow(screen);
        assertEquals(EnterpriseInvitationActivity.class, invitation.getClass());
        // Joined, and back on the list: the invitation is gone and West Shop is one of the enterprises.
        AppDriver.tap(invitation, R.id.tv_join);
        TextView state = invitation.findViewById(R.id.tv_state);
        AppDriver.waitFor(() -> invitation.getString(R.string.joined).equals(state.getText().toString()), 10_000);
        assertEquals(invitation.getString(R.string.joined), state.getText().toString());
        invitation.finish();
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.runOnMainSync(() -> {
            system.callActivityOnPause(screen);
            system.callActivityOnResume(screen);
        });
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains("West Shop") && list.getAdapter().getItemCount() == 4, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).containsAll(
                java.util.Arrays.asList("North Shop", "South Shop", "West Shop")));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_agree_join_enterprise).getVisibility());

        // Refused, East Shop's invitation is gone from the list read again, and it is no enterprise of the user's.
        Thread.sleep(1100);
        list.getChildAt(3).findViewById(R.id.tv_agree_join_enterprise).performClick();
        Activity refusing = AppDriver.follow(screen);
        AppDriver.tap(refusing, R.id.tv_refuse);
        TextView refused = refusing.findViewById(R.id.tv_state);
        AppDriver.waitFor(() -> refusing.getString(R.string.refuse_already).equals(refused.getText().toString()), 10_000);
        assertEquals(refusing.getString(R.string.refuse_already), refused.getText().toString());
        refusing.finish();
        system.runOnMainSync(() -> {
            system.callActivityOnPause(screen);
            system.callActivityOnResume(screen);
        });
        AppDriver.waitFor(() -> !AppDriver.texts(screen).toString().contains("East Shop") && list.getAdapter().getItemCount() == 3, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(screen).toString(), !AppDriver.texts(screen).toString().contains("East Shop")
                && AppDriver.texts(screen).contains("West Shop"));

        // The joined one is switched to.
        AppDriver.tapText(list, "West Shop");
        assertTrue(screen.isFinishing());
        assertEquals("e3", LocalStore.INSTANCE.getString("current_enterprirse"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("West Shop", Shadows.shadowOf(screen).getResultIntent().getStringExtra("user_name"));
    }

    @Test
    public void theHomesEnterpriseNameSwitchesToThePickedOne() throws Exception {
        CloudServer server = com.huawei.holosens.ui.home.EnterpriseHomeTest.loginEnterprise();
        LocalStore.INSTANCE.putInt("user_role", 1);
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":2,\"enterprise_list\":["
                + "{\"enterprise_id\":\"ent-1\",\"enterprise_name\":\"Acme\",\"user_role\":1},"
                + "{\"enterprise_id\":\"ent-2\",\"enterprise_name\":\"South Shop\",\"user_role\":2}]}");
        org.robolectric.android.controller.ActivityController<com.huawei.holosens.ui.main.MainActivity> home =
                org.robolectric.Robolectric.buildActivity(com.huawei.holosens.ui.main.MainActivity.class).setup();
        com.huawei.holosens.ui.main.MainActivity main = home.get();
        AppDriver.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Acme") != null, 10_000);
        AppDriver.tap(main, R.id.ll_enterprise_name);
        Intent opened = Shadows.shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity screen = AppDriver.follow(main);
        AppDriver.waitFor(() -> AppDriver.viewWithText(screen.getWindow().getDecorView(), "South Shop") != null, 10_000);
        // The current one is ticked, each row a tappable height.
        View row = (View) AppDriver.viewWithText(screen.getWindow().getDecorView(), "Acme").getParent();
        View tick = row.findViewById(R.id.iv_selected);
        assertTrue(tick.isShown() && tick.getWidth() > 0 && tick.getHeight() > 0);
        assertTrue(row.getHeight() >= 24 * screen.getResources().getDisplayMetrics().density);
        AppDriver.tapText(screen, "South Shop");
        Shadows.shadowOf(main).receiveResult(opened, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        home.pause().resume();
        AppDriver.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "South Shop") != null, 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("South Shop"));
        // A member there, the home's add is the scan it may use, not the administrator's menu.
        android.widget.ImageView add = main.findViewById(R.id.add_button);
        assertEquals(R.drawable.icon_scan, Shadows.shadowOf(add.getDrawable()).getCreatedFromResId());
        // Nor is people management, which a member can't use, among the Application tab's entries.
        AppDriver.tapText(main, "Application");
        AppDriver.waitFor(() -> AppDriver.texts(main).contains(main.getString(R.string.call_management)), 10_000);
        assertTrue(!AppDriver.texts(main).contains(main.getString(R.string.people_management)));
    }

    /** The stand-in serves the whole run: what this test published is taken back. */
    @After
    public void unpublish() throws Exception {
        AppDriver.server().publish("/v2/eums/get_enterprise_list_app", "{}");
        AppDriver.server().publishList("/v2/eums/get_enterprise_invite_list", "[]");
    }
}
