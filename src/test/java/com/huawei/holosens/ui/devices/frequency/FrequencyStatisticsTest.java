/*
 * Drives the whole visitor-frequency flow under Robolectric against answers published per server
 * path: devices, target groups, customers, a device command and visit dates. Robolectric only
 * records the activities a screen starts. So the test launches each picker or filter from the
 * recorded intent and hands its result back with receiveResult, standing in for onActivityResult.
 * The flow goes through the NVR pick, the customer list, a customer's visit detail, and finally
 * the group filter, whose choice must reach the next customer request. rowOf and find locate a
 * clickable row from the text it shows.
 */
package com.huawei.holosens.ui.devices.frequency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.frequency.analyze.FrequencyActivity;
import com.huawei.holosens.ui.devices.frequency.analyze.FrequencyAdapter;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailActivity;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrListActivity;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Visitor frequency: the user picks an NVR, the screen lists the faces its groups saw most often,
 * and a face opens its visits.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyStatisticsTest {

    @Test
    public void pickDeviceAnalyseAndOpenVisits() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"SNFREQ\","
                + "\"device_name\":\"Shop NVR\",\"device_type\":\"NVR\",\"own_type\":1,\"online_state\":1,\"ability\":[]}]}");
        // Two groups are published so that the filter later has Staff, group 8, to pick besides
        // the customer's own group 7.
        server.publish("/v1/user-1/target-groups", "{\"groups\":[{\"group_id\":7,\"name\":\"Regulars\"},"
                + "{\"group_id\":8,\"name\":\"Staff\"}]}");
        // Ana's frequency of 35 is what the detail shows as "20+次" further down. A count above 20
        // is shown capped rather than as the number.
        server.publish("/v1/udms/user-1/customers", "{\"customers\":[{\"customer_id\":\"C1\",\"customer_name\":\"Ana\","
                + "\"frequency\":35,\"group_id\":\"7\",\"group_name\":\"Regulars\",\"face_id\":\"-1\","
                + "\"last_snap_face_id\":\"S9\",\"last_time\":\"2026-12-13 18:00:00\"}]}");
        // The command on channel 0 of SNFREQ is what the detail sends for the face; the female
        // gender is what makes the sex icon visible.
        server.publish("/v1/udms/send_cmd/SNFREQ/0", "{\"result\":{\"snap_face\":[{\"gender\":\"female\"}]}}");
        // Two visit dates give the detail list its expected item count of 2.
        server.publish("/v1/udms/user-1/customer/visit-date",
                "{\"visit_date\":[{\"snap_time\":\"2026-12-13 18:00:00\"},{\"snap_time\":\"2026-12-12 09:30:00\"}]}");

        FrequencyActivity screen = DeviceJobs.open(FrequencyActivity::startAction);
        // Before any device is picked, the screen shows its placeholder element and keeps the
        // device layout hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_frequency_hide_element).getVisibility());
        assertFalse(screen.findViewById(R.id.dev_layout).isShown());

        AppDriver.tap(screen, R.id.btn_select_device);
        // getNextStartedActivityForResult consumes the recorded start. The same intent is used to
        // launch the picker, so it gets the screen's real extras, and again later to deliver the
        // result.
        Intent pickIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity pick = DeviceJobs.launch(FrequencyNvrListActivity.class, pickIntent);
        DeviceJobs.waitFor(() -> AppDriver.texts(pick).contains("Shop NVR"), 20_000);
        // The tap goes to the nearest clickable ancestor of the name, because the TextView itself
        // may carry no listener.
        AppDriver.tap(rowOf(pick.getWindow().getDecorView(), "Shop NVR"));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picker's result intent is passed back as is, so the screen reads the chosen device
        // exactly as the picker packed it.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        RecyclerView faces = screen.findViewById(R.id.rv_frequency_list);
        // The wait needs both an adapter item and the name, since the list can get rows before
        // they are bound to text.
        DeviceJobs.waitFor(() -> faces.getAdapter().getItemCount() > 0 && AppDriver.texts(screen).contains("Ana"), 20_000);
        assertTrue(server.requests().toString(), AppDriver.texts(screen).contains("Ana"));
        assertTrue(AppDriver.texts(screen).contains("Shop NVR"));
        // The stand-in answers every page alike, so more pages may come in: the count follows them.
        int listed = ((FrequencyAdapter) faces.getAdapter()).getData().size();
        // The expected total comes from the adapter's own data. For example, if two page loads
        // each return Ana, listed is 2 and the text checked is all_count formatted with 2.
        assertTrue(AppDriver.texts(screen).toString(),
                AppDriver.texts(screen).contains(screen.getString(R.string.all_count, listed)));

        // Position 0 is Ana, the only customer published; AppDriver.follow then returns the
        // activity the tap started.
        AppDriver.tap(faces.findViewHolderForAdapterPosition(0).itemView);
        FrequencyDetailActivity detail = (FrequencyDetailActivity) AppDriver.follow(screen);
        RecyclerView visits = detail.findViewById(R.id.recycler_view);
        // The visit list loads asynchronously, so the test waits until it holds exactly the two
        // published dates.
        DeviceJobs.waitFor(() -> visits.getAdapter().getItemCount() == 2, 20_000);

        assertEquals(server.requests().toString(), 2, visits.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(detail).contains("Ana"));
        assertTrue(AppDriver.texts(detail).contains("20+次"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_frequency_detail_sex).getVisibility());
        // The gender came from a POST of a device command to SNFREQ channel 0, which confirms
        // where the sex icon's data was read.
        assertTrue(server.requests().contains("POST /v1/udms/send_cmd/SNFREQ/0"));

        // The group filter lists the device's groups: the one picked narrows the faces to it.
        AppDriver.tap(screen, R.id.iv_frequency_filter);
        Intent filterIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PeopleGroupSelectActivity filter = DeviceJobs.launch(PeopleGroupSelectActivity.class, filterIntent);
        DeviceJobs.waitFor(() -> AppDriver.texts(filter).contains("Staff"), 20_000);
        // Staff is tapped and then confirmed; the filter returns its choice only on confirm.
        AppDriver.tapText(filter, "Staff");
        AppDriver.tapText(filter, filter.getString(R.string.confirm));
        // The filter's own result code and intent are passed on, so a cancelled filter would be
        // delivered as such.
        shadowOf(screen).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The wait needs both the group name on screen and a later customers request whose body
        // lists only group 8. String.valueOf turns a missing body into "null", so the check stays
        // false instead of throwing while no request has been made.
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains("Staff")
                && String.valueOf(server.lastBody("POST /v1/udms/user-1/customers")).contains("\"group_ids\":[8]"), 20_000);

        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("Staff"));
        assertTrue(server.lastBody("POST /v1/udms/user-1/customers").contains("\"group_ids\":[8]"));
    }

    /**
     * The clickable row that shows the text.
     */
    private static View rowOf(View root, String text) {
        // find returns the first TextView in depth-first order whose text equals the given one
        // exactly.
        View view = find(root, text);
        // The walk climbs parents until it reaches a view with a click listener; it ends with null
        // if no view showed the text.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            // Failing here with the text named makes a missing row plain, rather than surfacing as
            // a later null tap.
            throw new AssertionError("no row shows " + text);
        }
        return view;
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled or spanned text still matches
        // its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, and the first match found below any child is
            // returned at once.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means nothing in this subtree shows the text; rowOf turns that into an assertion
        // error.
        return null;
    }
}
