/*
 * Each test logs in through LocalStore, empties the saved device choice, publishes canned replies
 * on the shared CloudServer, launches CustomerStatisticsActivity and polls with AppDriver.waitFor
 * until the screen or the server's request log shows the expected state. The asserts that follow
 * recheck what the wait observed, so the failure message reflects the final state. Requests are
 * matched by method and path, and bodies are searched as plain text for device ids and dates. The
 * @After hook replaces both published replies with empty objects.
 */
package com.huawei.holosens.ui.mine.customerstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Customer statistics: with no device chosen before, the first own recorder from the server's
 * device list is shown and kept for next time, and its pages ask the server for the customers
 * counted by gender and age.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerStatisticsTest {

    @Test
    public void firstRecorderIsShownAndItsCustomersRequested() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        // The screen writes its chosen device id under this key, so the key is emptied first and
        // the choice has to come from the published device list.
        LocalStore.INSTANCE.putString("customer_statistic_device_id", "");
        // The shared recorder (own_type 2) comes first, so getting nvr1 rather than shared1 shows
        // that the screen skips it and takes the first recorder with own_type 1.
        server.publish("/v1/udms/get_all_devices", "{\"device_list\":["
                + "{\"device_id\":\"shared1\",\"device_name\":\"Shared NVR\",\"device_type\":\"NVR\",\"own_type\":2},"
                + "{\"device_id\":\"nvr1\",\"device_name\":\"Front NVR\",\"device_type\":\"NVR\",\"own_type\":1,\"model\":\"N1\"}]}");
        // The gender counts add up to 8 (3 male plus 5 female), which matches the age total.
        server.publish("/v1/idss/get_age_and_gender_sts",
                "{\"gender\":{\"male\":3,\"female\":5},\"age\":{\"total\":8,\"age1825\":8}}");

        Activity screen = AppDriver.launch(CustomerStatisticsActivity.class, null);
        TextView name = screen.findViewById(R.id.device_name);
        // Both the name and the statistics request are awaited in one condition because they
        // arrive separately and either may come first.
        AppDriver.waitFor(() -> "Front NVR".equals(name.getText().toString())
                && server.requests().contains("POST /v1/idss/get_age_and_gender_sts"), 10_000);

        assertEquals("Front NVR", name.getText().toString());
        // The serial field shows the device id, nvr1.
        assertEquals("nvr1", ((TextView) screen.findViewById(R.id.sn_txt)).getText().toString());
        assertEquals("nvr1", LocalStore.INSTANCE.getString("customer_statistic_device_id"));
        assertTrue(server.requests().contains("POST /v1/idss/get_age_and_gender_sts"));

        // The year's page asks for the whole year, from its first day to its last.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        // Tapping the year tab should produce a further statistics request whose body covers the
        // current year.
        AppDriver.tapText(screen, screen.getString(R.string.this_year));
        // Only the dates are checked, for example 2024-01-01 and 2024-12-31 when the clock reads
        // 2024. Earlier day-range bodies stay in the log, which is why any body may match.
        AppDriver.waitFor(() -> server.bodies("POST /v1/idss/get_age_and_gender_sts").stream()
                .anyMatch(b -> b.contains(year + "-01-01") && b.contains(year + "-12-31")), 10_000);
        assertTrue(server.bodies("POST /v1/idss/get_age_and_gender_sts").toString(),
                server.bodies("POST /v1/idss/get_age_and_gender_sts").stream()
                        .anyMatch(b -> b.contains(year + "-01-01") && b.contains(year + "-12-31")));
    }

    @Test
    public void aDayWithNoCustomersShowsTheEmptyView() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.putString("customer_statistic_device_id", "");
        server.publish("/v1/udms/get_all_devices", "{\"device_list\":["
                + "{\"device_id\":\"nvr1\",\"device_name\":\"Front NVR\",\"device_type\":\"NVR\",\"own_type\":1,\"model\":\"N1\"}]}");
        // All-zero counts make the day's statistics empty.
        server.publish("/v1/idss/get_age_and_gender_sts",
                "{\"gender\":{\"male\":0,\"female\":0},\"age\":{\"total\":0}}");

        Activity screen = AppDriver.launch(CustomerStatisticsActivity.class, null);
        AppDriver.waitFor(() -> {
            // The view is looked up again on each poll because it may not exist yet while the
            // pages are still being built.
            View analysis = screen.findViewById(R.id.customer_analysis_view);
            return analysis != null && analysis.getVisibility() == View.GONE;
        }, 10_000);

        assertEquals(View.GONE, screen.findViewById(R.id.customer_analysis_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void turnedSidewaysTheDayPageStillAsksForTheRecordersCustomers() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.putString("customer_statistic_device_id", "");
        server.publish("/v1/udms/get_all_devices", "{\"device_list\":["
                + "{\"device_id\":\"nvr1\",\"device_name\":\"Front NVR\",\"device_type\":\"NVR\",\"own_type\":1,\"model\":\"N1\"}]}");
        Activity screen = AppDriver.launch(CustomerStatisticsActivity.class, null);
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/idss/get_age_and_gender_sts"), 10_000);
        // The number of statistics requests already sent is recorded before the rebuild.
        int asked = server.bodies("POST /v1/idss/get_age_and_gender_sts").size();

        // The system builds the screen anew, with its pages, as it does on a turn.
        screen.recreate();
        // Lets the main looper run the recreated screen's pending work before polling starts.
        AppDriver.idle();
        // The date is formatted as yyyy-MM-dd in the default time zone, to match the day page's
        // request body.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // skip(asked) ignores the requests from before the rebuild. If one request came first,
        // only the second and later bodies can satisfy the check, so it proves the rebuilt day
        // page asked again.
        java.util.function.BooleanSupplier dayAsked = () -> server.bodies("POST /v1/idss/get_age_and_gender_sts")
                .stream().skip(asked).anyMatch(b -> b.contains("nvr1") && b.contains(today));
        AppDriver.waitFor(dayAsked, 10_000);
        assertTrue(server.bodies("POST /v1/idss/get_age_and_gender_sts").toString(), dayAsked.getAsBoolean());
    }

    /** The stand-in serves the whole run: what this test published is taken back. */
    @After
    public void unpublish() throws Exception {
        // An empty object is published in place of each reply so no canned data is left for other
        // tests.
        AppDriver.server().publish("/v1/udms/get_all_devices", "{}");
        AppDriver.server().publish("/v1/idss/get_age_and_gender_sts", "{}");
    }
}
