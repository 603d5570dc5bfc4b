/*
 * Drives the channel picker's search against a fake cloud server that has been logged in as an
 * enterprise user. The shared helper publishes a one-group device tree, opens the search screen
 * for a result, searches by word, opens the group and checks its camera. Each test then either
 * confirms or backs out, and reads the outcome from the activity result and the shared PickCache
 * singleton. The after-test hook resets that singleton, because its picks would otherwise carry
 * over into the next test.
 */
package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The channel picker's search: a word finds the device group, the camera under it is checked in the results,
 * and the check is made the picker's selection when the user confirms; leaving unconfirmed asks first
 * and drops the check.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChannelTest {

    @After
    public void clearPicks() {
        // PickCache.INS is one static instance shared by every test, so its selected and unchecked
        // maps are cleared here.
        PickCache.INS.reset();
        AppDriver.endSurfaceThreads();
    }

    private SearchChannelActivity checkFoundCamera() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // The tree holds one leaf group, "Gate Yard", with a single online IPC, "DEV-9". Later
        // steps find both by their names and key the pick by this device id.
        server.publishList("/v2/eudms/devices/query_device_org_tree", "[{\"device_org_id\":\"org-9\","
                + "\"device_org_name\":\"Gate Yard\",\"is_leaf\":1,\"devices\":[{\"device_id\":\"DEV-9\","
                + "\"device_name\":\"Yard cam\",\"device_type\":\"IPC\",\"device_state\":\"ONLINE\"}]}]");
        // The screen is started for a result with request code 1001, so the tests can read
        // RESULT_OK or RESULT_CANCELED back from its shadow.
        SearchChannelActivity search = DeviceJobs.open(host -> SearchChannelActivity.startForResult(host, 1001));

        AppDriver.type(search, R.id.search_words, "Gate");
        // The search result arrives asynchronously, so the test waits up to the 10_000 limit for
        // the group name to appear before clicking.
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Gate Yard"), 10_000);
        ((View) EnterpriseHomeTest.findText(search.getWindow().getDecorView(), "Gate Yard").getParent()).performClick();
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Yard cam"), 10_000);
        ((View) EnterpriseHomeTest.findText(search.getWindow().getDecorView(), "Yard cam").getParent()).performClick();
        // Lets pending work finish, so the returned screen already reflects the checked camera.
        DeviceJobs.settle();
        return search;
    }

    @Test
    public void aFoundCameraCheckedInTheResultsIsSelectedOnConfirm() throws Exception {
        SearchChannelActivity search = checkFoundCamera();
        // The confirm button is enabled only once something is checked, so this also proves the
        // click in the helper registered.
        assertTrue(search.findViewById(R.id.tv_sure_to_select).isEnabled());
        AppDriver.tap(search, R.id.tv_sure_to_select);

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The pick is keyed by the device id with "/0" appended. The map is printed as the failure
        // message to show what was stored instead.
        assertTrue(PickCache.INS.selectedNodes.toString(), PickCache.INS.selectedNodes.containsKey("DEV-9/0"));
    }

    @Test
    public void leavingWithAnUnconfirmedCheckAsksAndThenDropsIt() throws Exception {
        SearchChannelActivity search = checkFoundCamera();
        // With a check still unconfirmed, back must not close the screen. It has to raise a
        // question dialog first.
        search.onBackPressed();
        AppDriver.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertFalse(search.isFinishing());

        // Answering yes leaves without confirming, so the screen cancels and its pending uncheck
        // changes are emptied.
        ask.findViewById(R.id.event_track_positive).performClick();

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        assertTrue(PickCache.INS.uncheckChanges.toString(), PickCache.INS.uncheckChanges.isEmpty());
    }
}
