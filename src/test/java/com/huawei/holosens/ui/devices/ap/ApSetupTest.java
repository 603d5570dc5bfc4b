package com.huawei.holosens.ui.devices.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The AP (Wi-Fi) setup steps: picking the home Wi-Fi from the phone's scan (only 2.4 GHz networks
 * and not the camera's own AP), typing another network, and the failure screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApSetupTest {

    private static ScanResult network(String ssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.frequency = frequency;
        return result;
    }

    @Test
    public void wifiListOffersHomeNetworksAndReturnsThePickedOne() throws Exception {
        DeviceJobs.login();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(network("Home", 2437), network("Home-5G", 5180),
                network("HW_E20_CAM", 2412)));
        WifiListActivity list = DeviceJobs.open(host -> WifiListActivity.start(host, "SNAP", "CODE", "HW_E20_CAM", "", false));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("Home"), 5_000);

        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Home"));
        assertTrue(!AppDriver.texts(list).contains("Home-5G") && !AppDriver.texts(list).contains("HW_E20_CAM"));
        rows.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Home", shadow.getResultIntent().getStringExtra("ssid"));
    }

    @Test
    public void otherWifiNeedsANameBeforeItIsReturned() throws Exception {
        Intent intent = new Intent().putExtra("type", 2);
        WifiOtherActivity other = DeviceJobs.launch(WifiOtherActivity.class, intent);

        AppDriver.tap(other, R.id.event_track_fl_right);
        assertEquals(other.getString(R.string.input_wifi_name_pwd_tip), AppDriver.lastToast());

        ((HoloEditTextLayout) other.findViewById(R.id.et_password)).getEditText().setText("secret12");
        AppDriver.tap(other, R.id.event_track_fl_right);
        assertEquals(other.getString(R.string.wifi_name_input), AppDriver.lastToast());

        ((HoloEditTextLayout) other.findViewById(R.id.et_name)).getEditText().setText("Office");
        AppDriver.tap(other, R.id.event_track_fl_right);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals("Office", shadowOf(other).getResultIntent().getStringExtra("ssid"));
        assertEquals("secret12", shadowOf(other).getResultIntent().getStringExtra("ssid_password"));
    }

    @Test
    public void configFailTellsTimeoutFromConnectFailure() throws Exception {
        ConfigFailActivity timeout = DeviceJobs.open(host -> ConfigFailActivity.start(host, 1, "HW_E51_X"));
        assertEquals(timeout.getString(R.string.config_fail_tip_timeout),
                ((TextView) timeout.findViewById(R.id.tv_sub_tip)).getText().toString());

        ConfigFailActivity failed = DeviceJobs.open(host -> ConfigFailActivity.start(host, 0, "HW_E51_X"));
        assertEquals(failed.getString(R.string.config_fail_tip_connect_fail),
                ((TextView) failed.findViewById(R.id.tv_sub_tip)).getText().toString());
        AppDriver.tap(failed, R.id.btn_confirm);
        assertTrue(failed.isFinishing());
    }
}
