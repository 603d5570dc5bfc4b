/*
 * open() logs in through EnterpriseHomeTest.loginEnterprise, keeps that server in a field, and
 * opens the search screen through DeviceJobs. Each test publishes or refuses one endpoint (the org
 * tree for group search, devices info for device search) and types a word through search(). It
 * then checks the texts, the empty view or the toast. The @After method lifts both refusals so
 * neither stays set on the server once a test ends.
 */
package com.huawei.holosens.ui.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.home.EnterpriseHomeTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The enterprise search screen as the home tab opens it: a typed word is searched in the device
 * groups (the org tree) or, after switching the type, in devices and their channels.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSearchTest {
    private static final String ORG_TREE = "/v2/eudms/devices/query_device_org_tree";
    private static final String DEVICES = "/v1/" + DeviceJobs.USER + "/devices/info";

    private CloudServer server;

    private EnterpriseSearchActivity open() throws Exception {
        server = EnterpriseHomeTest.loginEnterprise();
        return DeviceJobs.open(EnterpriseSearchActivity::start);
    }

    /**
     * The wait ends on the first of three outcomes: the expected text shows, the empty view
     * becomes visible, or any toast appears. Tests that expect no result row pass "-", so only the
     * other two outcomes can end the wait.
     */
    private static void search(EnterpriseSearchActivity search, String word, String shown) throws InterruptedException {
        AppDriver.type(search, R.id.search_words, word);
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains(shown)
                || search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE
                || AppDriver.lastToast() != null, 10_000);
    }

    @After
    public void liftRefusals() {
        // server stays null if open() failed before login returned; passing a null code lifts the
        // refusal on that path.
        if (server != null) {
            server.refuse(ORG_TREE, null);
            server.refuse(DEVICES, null);
        }
    }

    @Test
    public void groupSearchListsTheMatchingGroupsWithTheirDevices() throws Exception {
        EnterpriseSearchActivity search = open();
        server.publishList(ORG_TREE, "[{\"device_org_id\":\"org-9\",\"device_org_name\":\"Gate Yard\",\"is_leaf\":1,"
                + "\"devices\":[{\"device_id\":\"DEV-9\",\"device_name\":\"Yard cam\",\"device_type\":\"IPC\","
                + "\"device_state\":\"ONLINE\"}]}]");

        search(search, "Gate", "Gate Yard");
        ((View) EnterpriseHomeTest.findText(search.getWindow().getDecorView(), "Gate Yard").getParent()).performClick();
        DeviceJobs.settle();

        List<String> texts = AppDriver.texts(search);
        assertTrue(texts.toString(), texts.containsAll(List.of("Gate Yard", "Yard cam")));
        // The typed "Gate" is sent in lower case, as "gate" under device_org_name.
        assertTrue(server.lastBody("POST " + ORG_TREE), server.lastBody("POST " + ORG_TREE).contains("\"device_org_name\":\"gate\""));
    }

    @Test
    public void deviceSearchListsDevicesAndTheirMatchingChannels() throws Exception {
        EnterpriseSearchActivity search = open();
        server.publish(DEVICES, "{\"device_total\":1,\"total\":\"1\",\"devices\":[{\"id\":7,\"device_id\":\"DEV-8\","
                + "\"device_name\":\"Dock NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\",\"channels\":["
                + "{\"channel_id\":\"1\",\"channel_name\":\"Gate east\",\"channel_state\":\"ONLINE\"},"
                + "{\"channel_id\":\"2\",\"channel_name\":\"Back door\",\"channel_state\":\"ONLINE\"}]}]}");
        // Switches the search type to devices through the type popup; idle() lets the switch
        // settle before typing.
        AppDriver.tap(search, R.id.ll_cur_search_type);
        search.searchTypePopup.devLayout.performClick();
        AppDriver.idle();

        // Channels are matched too: of the two channels only "Gate east" contains "gate", so "Back
        // door" stays hidden while its NVR is listed.
        search(search, "gate", "Gate east");

        List<String> texts = AppDriver.texts(search);
        assertTrue(texts.toString(), texts.containsAll(List.of("Dock NVR", "Gate east")));
        assertTrue(texts.toString(), !texts.contains("Back door"));
        // A plain search shows no select-all bar (its controls do nothing here).
        assertTrue(texts.toString(), !texts.contains(search.getString(R.string.select_all)));
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        EnterpriseSearchActivity search = open();
        server.publishList(ORG_TREE, "[]");

        search(search, "Nowhere", "-");

        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void aRefusedDeviceSearchSaysTheSearchFailed() throws Exception {
        EnterpriseSearchActivity search = open();
        // Any non-null code makes the server refuse the devices path, and the screen answers with
        // its search_fail toast.
        server.refuse(DEVICES, "IVM.99999999");
        AppDriver.tap(search, R.id.ll_cur_search_type);
        search.searchTypePopup.devLayout.performClick();
        AppDriver.idle();

        search(search, "Gate", "-");

        assertEquals(search.getString(R.string.search_fail), AppDriver.lastToast());
    }
}
