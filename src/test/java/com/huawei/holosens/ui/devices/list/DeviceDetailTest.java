package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device list on the main screen's device tab, and a device's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deviceTabListsServerDevicesAndOpensAnNvrsChannels() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"SNLIST\","
                + "\"device_name\":\"Garden NVR\",\"device_type\":\"NVR\",\"online_state\":1,\"channel_total\":4}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        View decor = main.getWindow().getDecorView();
        AppDriver.waitFor(() -> findText(decor, "Garden NVR") != null, 10_000);

        View row = findText(decor, "Garden NVR");
        assertTrue(AppDriver.texts(main).toString(), row != null);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppDriver.idle();
        assertEquals(NvrChannelListActivity.class.getName(), DeviceJobs.next(main));
    }

    @Test
    public void detailShowsTheDevicesNameAndState() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_device_info",
                "{\"device_id\":\"SNDET\",\"device_name\":\"Shop NVR\",\"device_state\":\"ONLINE\",\"device_type\":\"NVR\"}");
        DevBean bean = new DevBean("SNDET", "Old", "NVR", 1, 0);
        DeviceDetailActivity detail = DeviceJobs.open(host -> DeviceDetailActivity.start(host, bean));
        TextView name = detail.findViewById(R.id.tv_device_name);
        AppDriver.waitFor(() -> "Shop NVR".equals(name.getText().toString()), 10_000);

        assertEquals("Shop NVR", name.getText().toString());
        assertEquals(detail.getString(R.string.device_online),
                ((TextView) detail.findViewById(R.id.tv_online_status)).getText().toString());
    }
}
