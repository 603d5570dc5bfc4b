package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SD card screen, from a camera detail's SD card row, tells a card that cannot be read from
 * one that needs formatting, which its format button offers, and formats the card once the user confirms.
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
        // Its format button, greyed, reads apart from the screen's normal text.
        assertNotEquals(((TextView) unreadable.findViewById(R.id.tv_used_memory_percentage)).getCurrentTextColor(),
                ((TextView) unreadable.findViewById(R.id.btn_format)).getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the usage ring
    public void anUnformattedCardAsksForFormatting() throws Exception {
        SdCardActivity unformatted = open(1);

        assertEquals(unformatted.getString(R.string.sdcard_need_format),
                ((TextView) unformatted.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, unformatted.findViewById(R.id.ll_error).getVisibility());
        TextView format = unformatted.findViewById(R.id.btn_format);
        assertEquals(unformatted.getString(R.string.format_sd_card), format.getText().toString());
        assertTrue(format.isShown());
        // The usage ring is drawn inside its box: an eighth of the way down its middle lies on the ring.
        View ring = unformatted.findViewById(R.id.progress_view);
        assertTrue(ring.isShown() && AppDriver.drawn(ring).getPixel(ring.getWidth() / 2, ring.getHeight() / 8) != 0);
    }

    private static Dialog shownDialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    @Test
    public void aConfirmedFormatIsSentToTheCard() throws Exception {
        SdCardActivity unformatted = open(1);
        CloudServer server = AppDriver.server();
        // The card's read shows, and its loading dialog, which covers the screen, has gone.
        AppDriver.waitFor(() -> unformatted.findViewById(R.id.ll_error).isShown()
                && (unformatted.loadingDialog == null || !unformatted.loadingDialog.isShowing()), 20_000);
        AppDriver.tap(unformatted, R.id.btn_format);
        AppDriver.waitFor(() -> shownDialogWith(R.id.positive) != null, 20_000);
        // The dialog says what it asks, above its buttons.
        TextView question = AppDriver.viewWithText(shownDialogWith(R.id.positive).getWindow().getDecorView(),
                unformatted.getString(R.string.format_sd_card));
        assertTrue(question.isShown() && question.getHeight() > 0);
        AppDriver.tap(shownDialogWith(R.id.positive).findViewById(R.id.positive));
        String formatting = unformatted.getString(R.string.formatting_sd_card);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), formatting) != null, 20_000);

        assertTrue(server.requests().toString(), server.requests().contains(
                "POST /v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/storage-cards/format"));
        assertTrue(AppDriver.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), formatting) != null);
        // The card formatted, the screen reads it again: its format is on record, as a success.
        AppDriver.waitFor(() -> unformatted.findViewById(R.id.ll_format_success).isShown(), 20_000);
        assertTrue(unformatted.findViewById(R.id.ll_format_success).isShown());
    }
}
