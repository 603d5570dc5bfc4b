package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.home.search.EnterpriseSearchActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The enterprise main screen's home tab: the enterprise's favourite channels and its device tree
 * from the server, and the header's ways to switch enterprise and to search.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseHomeTest {

    public static CloudServer loginEnterprise() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", DeviceJobs.USER);
        LocalStore.INSTANCE.putInt("user_type", 1);
        LocalStore.INSTANCE.setCurrentEnterprise("ent-1");
        LocalStore.INSTANCE.putString("enterprise_name", "Acme");
        return server;
    }

    @After
    public void forgetTheEnterpriseList() throws Exception {
        AppDriver.server().publish("/v2/eums/get_enterprise_list_app", "{}");
    }

    private static MainActivity openHomeTab(CloudServer server) throws Exception {
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[{\"device_org_id\":\"org-root\","
                + "\"device_org_name\":\"Acme HQ\",\"camera_count\":2,\"camera_online_count\":1,\"is_leaf\":0}]}");
        server.publish("/v2/eudms/devices/get_favorite_list", "{\"channel_total\":1,\"channel_online_total\":1,"
                + "\"channel_items\":[{\"device_id\":\"DEV-2\",\"channel_id\":\"0\",\"channel_name\":\"Lobby cam\",\"channel_status\":1}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).containsAll(List.of("Lobby cam", "Acme HQ")), 10_000);
        return main;
    }

    @Test
    public void homeTabListsFavouritesAndTheDeviceTree() throws Exception {
        MainActivity main = openHomeTab(loginEnterprise());

        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Acme", "Lobby cam", "Acme HQ")));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_online_count)).getText().toString());
    }

    /** Swipes the home list up, a quarter of its height at a time, until the text shows below the favourites. */
    private static void scrollUntilShown(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.rv);
        for (int i = 0; i < 8 && AppDriver.viewWithText(main.getWindow().getDecorView(), text) == null; i++) {
            list.scrollBy(0, list.getHeight() / 4);
            AppDriver.idle();
        }
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void expandingAnOrganisationShowsItsDevices() throws Exception {
        CloudServer server = loginEnterprise();
        MainActivity main = openHomeTab(server);
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[]}");
        StringBuilder cameras = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            cameras.append(",{\"device_id\":\"IPC-").append(i).append("\",\"device_name\":\"Dock ").append(i)
                    .append("\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\",\"channel_allocated_total\":1,"
                    + "\"channels\":[{\"channel_id\":\"0\",\"channel_state\":\"ONLINE\"}]}");
        }
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-root/devices", "{\"device_total\":7,\"devices\":[{"
                + "\"device_id\":\"DEV-7\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\","
                + "\"channel_allocated_total\":1,\"channels\":[{\"channel_id\":\"1\",\"channel_name\":\"Gate cam\","
                + "\"channel_state\":\"ONLINE\"}]}" + cameras + "]}");

        View orgRow = (View) findText(main.getWindow().getDecorView(), "Acme HQ").getParent();
        orgRow.findViewById(R.id.rl_org_container).performClick();
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate NVR"), 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Gate NVR"));

        ((View) findText(main.getWindow().getDecorView(), "Gate NVR").getParent()).performClick();
        DeviceJobs.settle();
        scrollUntilShown(main, "Gate cam");

        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Gate cam"));

        // Its devices scrolled under the counts bar, the org's row is laid out below that bar (a
        // scrolling row may push it up), on a background of its own.
        RecyclerView list = main.findViewById(R.id.rv);
        View pinned = main.findViewById(R.id.rl_fixed_node);
        list.scrollBy(0, 200);
        DeviceJobs.waitFor(pinned::isShown, 5_000);
        assertTrue(pinned.isShown() && pinned.getBackground() != null);
        assertEquals(main.findViewById(R.id.rl_fixed_dev_summary).getBottom(), pinned.getTop());
        assertEquals("Acme HQ", ((TextView) pinned.findViewById(R.id.tv_org_name)).getText().toString());
    }

    @Test
    public void refreshingWhenTheEnterpriseIsGoneAsksToSwitch() throws Exception {
        CloudServer server = loginEnterprise();
        MainActivity main = openHomeTab(server);
        server.publish("/v2/eums/get_enterprise_list_app", "{\"enterprise_total\":1,\"enterprise_list\":["
                + "{\"enterprise_id\":\"ent-2\",\"enterprise_name\":\"Other Co\"}]}");
        View home = null;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EnterpriseHomeFragment) {
                home = fragment.getView();
            }
        }

        ((SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).autoRefresh();
        String tip = main.getString(R.string.switch_to_other_enterprise_tip, "Acme");
        DeviceJobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tip) != null, 20_000);

        assertTrue(ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(dialog, tip) != null);

        findText(dialog, main.getString(R.string.go_to_switch)).performClick();
        AppDriver.idle();

        assertEquals(EnterpriseSwitchActivity.class.getName(), DeviceJobs.next(main));
    }

    @Test
    public void enterpriseNameOpensTheEnterpriseSwitch() throws Exception {
        MainActivity main = openHomeTab(loginEnterprise());

        AppDriver.tap(main, R.id.ll_enterprise_name);

        assertEquals(EnterpriseSwitchActivity.class.getName(), DeviceJobs.next(main));
    }

    @Test
    @Config(qualifiers = "w320dp-h220dp")
    public void theMoveDeviceControlsOpenMoveDevice() throws Exception {
        MainActivity main = EnterpriseHomeListTest.openTree(loginEnterprise());

        scrollUntilShown(main, main.getString(R.string.move));
        AppDriver.tapText(main, main.getString(R.string.move));
        assertEquals(MoveSelectDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the summary row scrolls off, its fixed copy at the top holds the move control.
        RecyclerView list = main.findViewById(R.id.rv);
        list.scrollBy(0, list.getHeight());
        AppDriver.idle();
        View fixedSummary = main.findViewById(R.id.rl_fixed_dev_summary);
        AppDriver.tap(AppDriver.viewWithText(fixedSummary, main.getString(R.string.move)));

        assertEquals(MoveSelectDeviceActivity.class.getName(), DeviceJobs.next(main));
    }

    @Test
    public void searchFromTheHomeTabAsksTheServerForTheKeyword() throws Exception {
        CloudServer server = loginEnterprise();
        MainActivity main = openHomeTab(server);

        AppDriver.tap(main, R.id.event_track_search_button);
        assertEquals(EnterpriseSearchActivity.class.getName(), DeviceJobs.next(main));
        EnterpriseSearchActivity search = (EnterpriseSearchActivity) AppDriver.follow(main);
        int before = server.requests().size();
        AppDriver.type(search, R.id.search_words, "Gate");
        String query = "POST /v2/eudms/devices/query_device_org_tree";
        DeviceJobs.waitFor(() -> server.requests().subList(before, server.requests().size()).contains(query), 10_000);

        assertTrue(server.requests().toString(), server.requests().subList(before, server.requests().size()).contains(query));
    }
}
