/*
 * open() logs in through DeviceJobs, sets a distinct user id, publishes one NVR on
 * get_all_devices, and launches MainActivity. Once that NVR shows on the home screen, it taps the
 * search button and returns the SearchActivity that was started. Tests type into the search field,
 * or into the device-only SpecificSearchActivity, then wait for the NVR, the empty view or a
 * rebuilt screen.
 */
package com.huawei.holosens.ui.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The search screen of the personal Home tab, opened by its search button: a typed word finds the
 * account's NVRs and the cameras kept locally, and a word that matches nothing shows the empty view
 * in place of the earlier results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static SearchActivity open(String user) throws Exception {
        CloudServer server = DeviceJobs.login();
        // An account of its own, so that its local tables start empty.
        LocalStore.INSTANCE.putString("user_id", user);
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"SN-S1\","
                + "\"device_name\":\"Garden NVR\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_total\":4}]}");
        AppDriver.online();
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        // Waiting for the NVR on the home screen ensures the device list has loaded before search
        // opens, so search has something to find.
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Garden NVR") != null, 10_000);
        AppDriver.tap(main, R.id.device_search_button);
        // follow() returns the activity that the main screen started, here the one opened by the
        // search button.
        return (SearchActivity) AppDriver.follow(main);
    }

    @Test
    public void aWordFindsTheAccountsNvr() throws Exception {
        SearchActivity search = open("user-search-1");

        AppDriver.type(search, R.id.search_words, "garden");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Garden NVR"), 10_000);

        List<String> texts = AppDriver.texts(search);
        assertTrue(texts.toString(), texts.contains("Garden NVR"));
        // The empty view must be GONE, not merely invisible, while results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.rl_empty).getVisibility());
        // The NVR's row (device_list_item2) holds its logo beside its name, SN and count, and no stray check box.
        View row = AppDriver.viewWithText(search.getWindow().getDecorView(), "Garden NVR");
        // Climbs from the name's text view to the RecyclerView's direct child, which is the whole
        // row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View logo = row.findViewById(R.id.iv_logo);
        DeviceJobs.waitFor(() -> logo.isShown() && logo.getHeight() > 0, 10_000);
        float dp = search.getResources().getDisplayMetrics().density;
        // The logo must be at least 24 dp tall and the row less than four logos high; at density 2
        // that means a logo of at least 48 px and a row under 192 px.
        assertTrue(logo.isShown() && logo.getHeight() >= 24 * dp && row.getHeight() < 4 * logo.getHeight());
        assertNull(row.findViewById(R.id.cb_item));
        assertTrue(row.findViewById(R.id.device_list_item_sn).isShown());
    }

    @Test
    public void theDeviceEntryOpensASearchOfDevicesAlone() throws Exception {
        SearchActivity search = open("user-search-3");

        AppDriver.tap(search, R.id.search_device);
        SpecificSearchActivity specific = (SpecificSearchActivity) AppDriver.follow(search);
        // The hint is the search and device strings joined by a single space.
        assertEquals(specific.getString(R.string.search) + " " + specific.getString(R.string.device),
                ((android.widget.TextView) specific.findViewById(R.id.search_specific_words)).getHint().toString());
        AppDriver.type(specific, R.id.search_specific_words, "garden");
        DeviceJobs.waitFor(() -> AppDriver.texts(specific).contains("Garden NVR"), 10_000);

        List<String> texts = AppDriver.texts(specific);
        assertTrue(texts.toString(), texts.containsAll(List.of(specific.getString(R.string.device), "Garden NVR")));
    }

    @Test
    public void aFullWordTypedOverFindsTheNewWord() throws Exception {
        SearchActivity search = open("user-search-5");
        AppDriver.tap(search, R.id.search_device);
        SpecificSearchActivity specific = (SpecificSearchActivity) AppDriver.follow(search);
        android.widget.EditText field = specific.findViewById(R.id.search_specific_words);

        // 32 letters fill the field (16 Chinese characters of two each); the user selects them all and types a word.
        AppDriver.type(field, "orchardorchardorchardorchardorch");
        // Replaces the whole 32-letter text at once, as selecting all and typing would, rather
        // than appending to it.
        field.getText().replace(0, field.length(), "garden");
        assertEquals("garden", field.getText().toString());
        DeviceJobs.waitFor(() -> AppDriver.texts(specific).contains("Garden NVR"), 10_000);
    }

    @Test
    public void aWordMatchingNothingShowsTheEmptyView() throws Exception {
        SearchActivity search = open("user-search-2");

        AppDriver.type(search, R.id.search_words, "garden");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Garden NVR"), 10_000);
        AppDriver.type(search, R.id.search_words, "orchard");
        View empty = search.findViewById(R.id.rl_empty);
        // isShown needs every parent to be visible as well, not only rl_empty's own visibility.
        DeviceJobs.waitFor(empty::isShown, 10_000);

        assertTrue(empty.isShown() && empty.getHeight() > 0);
        assertTrue(AppDriver.texts(search).contains(search.getString(R.string.search_no_result)));
        // The earlier result must no longer be among the screen's texts, not just covered by the
        // empty view.
        assertFalse(AppDriver.texts(search).toString(), AppDriver.texts(search).contains("Garden NVR"));
    }

    @Test
    public void turnedSidewaysTheScreenKeepsItsResults() throws Exception {
        SearchActivity search = open("user-search-4");
        AppDriver.type(search, R.id.search_words, "garden");
        DeviceJobs.waitFor(() -> AppDriver.texts(search).contains("Garden NVR"), 10_000);

        // The screen takes no turn in place: the system builds it anew, keeping its view model.
        RuntimeEnvironment.setQualifiers("+land");
        // recreate() rebuilds the activity under the landscape qualifier. The new instance is
        // taken from ActivityManager's top activity, because the old reference still points to the
        // destroyed one.
        search.recreate();
        AppDriver.idle();
        Activity turned = ActivityManager.getInstance().getTopActivity();
        DeviceJobs.waitFor(() -> AppDriver.texts(turned).contains("Garden NVR"), 10_000);

        // turned != search proves that a new instance was built, so the result shown came back
        // through the rebuild.
        assertTrue(turned instanceof SearchActivity && turned != search);
        assertTrue(AppDriver.texts(turned).toString(), AppDriver.texts(turned).contains("Garden NVR"));
    }
}
