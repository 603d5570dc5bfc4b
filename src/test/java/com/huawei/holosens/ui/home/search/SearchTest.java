package com.huawei.holosens.ui.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The personal device tab's search screen: a typed word finds the account's NVRs (loaded from the
 * server into the empty local table first) and the cameras kept locally.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static SearchActivity open(String user) throws Exception {
        CloudServer server = DeviceJobs.login();
        // An account of its own, so that its local tables start empty.
        LocalStore.INSTANCE.putString("user_id", user);
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"SN-S1\","
                + "\"device_name\":\"Garden NVR\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_total\":4}]}");
        return DeviceJobs.open(host -> host.startActivity(new Intent(host, SearchActivity.class)));
    }

    @Test
    public void aWordFindsTheAccountsNvr() throws Exception {
        SearchActivity search = open("user-search-1");

        AppDriver.type(search, R.id.search_words, "garden");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Garden NVR"), 10_000);

        List<String> texts = AppDriver.texts(search);
        assertTrue(texts.toString(), texts.contains("Garden NVR"));
        assertEquals(View.GONE, search.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void theDeviceEntryOpensASearchOfDevicesAlone() throws Exception {
        SearchActivity search = open("user-search-3");

        AppDriver.tap(search, R.id.search_device);
        SpecificSearchActivity specific = (SpecificSearchActivity) AppDriver.follow(search);
        AppDriver.type(specific, R.id.search_specific_words, "garden");
        DeviceJobs.waitFor(() -> AppDriver.texts(specific).contains("Garden NVR"), 10_000);

        List<String> texts = AppDriver.texts(specific);
        assertTrue(texts.toString(), texts.containsAll(List.of(specific.getString(R.string.device), "Garden NVR")));
    }

    @Test
    public void aWordMatchingNothingShowsTheEmptyView() throws Exception {
        SearchActivity search = open("user-search-2");

        AppDriver.type(search, R.id.search_words, "orchard");
        DeviceJobs.waitFor(() -> search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE, 10_000);

        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_empty).getVisibility());
    }
}
