package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SD card screen, from a camera detail's SD card row, tells a card that cannot be read from
 * one that needs formatting, which its format button offers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {

    private static SdCardActivity open(int diskState) throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/storage-cards",
                "{\"diskState\":" + diskState + "}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "sdcardformat", "");
        return DeviceRoutes.tapInto(detail, detail.getString(R.string.dev_edit_sd_card));
    }

    @Test
    public void aCardThatCannotBeReadShowsTheReadFailure() throws Exception {
        SdCardActivity unreadable = open(4);

        assertEquals(unreadable.getString(R.string.sdcard_error),
                ((TextView) unreadable.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, unreadable.findViewById(R.id.tv_read_failed).getVisibility());
        assertEquals(View.GONE, unreadable.findViewById(R.id.ll_use_space).getVisibility());
    }

    @Test
    public void anUnformattedCardAsksForFormatting() throws Exception {
        SdCardActivity unformatted = open(1);

        assertEquals(unformatted.getString(R.string.sdcard_need_format),
                ((TextView) unformatted.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, unformatted.findViewById(R.id.ll_error).getVisibility());
        TextView format = unformatted.findViewById(R.id.btn_format);
        assertEquals(unformatted.getString(R.string.format_sd_card), format.getText().toString());
        assertTrue(format.isShown());
    }
}
