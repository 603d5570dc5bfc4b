/*
 * Drives a channel's basic-info screen, reached from the gate channel's detail, against canned
 * server answers. Each test logs in with DeviceJobs.login, publishes the answers it needs, opens
 * the detail with DeviceRoutes.gateDetail and taps into basic info. The tests then check the SN
 * and the firmware badge, the rename round trip, the retry of a failed upgrade, and the refusal to
 * rename while offline. Outgoing commands are read back through the server's recorded request
 * bodies, keyed by the CMD string.
 */
package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A channel's basic info, from its detail's row: its camera's SN, its firmware's update badge, and
 * renaming the channel on its device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ChannelBaseInfoTest {
    /**
     * Request key in the "METHOD path" form the server records under; it targets channel 1 of the
     * NVR and is read back with lastBody and bodies.
     */
    private static final String CMD = "POST /v1/udms/send_cmd/" + DeviceRoutes.NVR_ID + "/1";

    @Test
    public void renamesTheChannelOnItsDeviceAndRefusesAnEmptyName() throws Exception {
        CloudServer server = DeviceJobs.login();
        // Channel 1's command answer carries the name "Gate" and one package with need_update
        // true; the badge wait below depends on that flag.
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.NVR_ID + "/1", "{\"result\":{\"name\":\"Gate\","
                + "\"packages\":[{\"filetype\":0,\"need_update\":true,\"version\":\"V1.3\"}]}}");
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(server, "", 1);
        ChannelBaseInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).containsAll(
                java.util.List.of("Gate", info.getString(R.string.sn), "SNCAM1")));
        // The update offered shows as a badge whose colour keeps its white text readable (4.5:1),
        // right of the firmware label like the version.
        TextView badge = info.findViewById(R.id.tv_firmware_status);
        // The badge appears only after the answer arrives, so the test waits up to 20 seconds
        // instead of asserting at once.
        DeviceJobs.waitFor(badge::isShown, 20_000);
        AppDriver.idle();
        // The cast assumes the badge background is a BitmapDrawable; any other drawable type fails
        // here with a ClassCastException.
        Bitmap art = ((BitmapDrawable) badge.getBackground()).getBitmap();
        assertEquals(Color.WHITE, badge.getCurrentTextColor());
        // White has luminance 1, so a 4.5:1 contrast needs (1 + 0.05) / (L + 0.05) >= 4.5, that is
        // L <= 0.183. The centre pixel must therefore stay under 0.18.
        assertTrue(Color.luminance(art.getPixel(art.getWidth() / 2, art.getHeight() / 2)) < 0.18f);
        View label = info.findViewById(R.id.tv_firmware_label);
        int labelEnd = DeviceRoutes.left(label) + label.getWidth();
        // The label's right edge must not pass the left edge of the badge or of the version text.
        assertTrue(labelEnd <= DeviceRoutes.left(badge) && labelEnd <= DeviceRoutes.left(info.findViewById(R.id.tv_firmware)));

        AppDriver.tap(info, R.id.rl_edit_name);
        // Taking the started intent consumes it. The same intent is launched by hand here and
        // later handed back to receiveResult, so the screen can match the reply to its request.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyPointNameActivity rename = DeviceJobs.launch(ModifyPointNameActivity.class, request);
        // A name of only spaces counts as empty: a toast is shown and the rename screen stays
        // open.
        AppDriver.type(rename, R.id.et_content, "  ");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        assertEquals(rename.getString(R.string.device_edit_name_empty_info), AppDriver.lastToast());
        assertTrue(!rename.isFinishing());

        AppDriver.type(rename, R.id.et_content, "Back door");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        DeviceJobs.waitFor(rename::isFinishing, 20_000);

        // The last body posted to channel 1's command path must carry the new name; the message
        // lists every request if it does not.
        assertTrue(server.requests().toString(), server.lastBody(CMD).contains("Back door"));
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        // Feeding the rename result back is what makes basic info show the new name.
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        AppDriver.idle();
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).contains("Back door"));
    }

    @Test
    public void aFailedUpgradeIsRetriedFromItsRow() throws Exception {
        CloudServer server = DeviceJobs.login();
        // One package succeeded and one failed, so the overall status is failure, and the
        // failed-upgrade row waited on below is expected to show.
        server.publish("/v1/dus/firmware_upgrade_status", "{\"overall_upgrade_status\":\"failure\",\"status_list\":["
                + "{\"file_type\":0,\"status\":\"success\"},{\"file_type\":1,\"status\":\"failure\"}]}");
        // Opened with "reportupgrade" as its string argument, where the rename test passes an
        // empty one.
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(server, "reportupgrade", 1);
        ChannelBaseInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        DeviceJobs.waitFor(() -> info.findViewById(R.id.ll_upgrade_failed).isShown(), 20_000);

        AppDriver.tap(info, R.id.ll_upgrade_failed);

        // String.valueOf turns a missing body into "null", so the wait keeps polling instead of
        // throwing before any command is posted.
        DeviceJobs.waitFor(() -> String.valueOf(server.lastBody(CMD)).contains("dev_update_restart"), 20_000);
        assertTrue(server.bodies(CMD).toString(), server.lastBody(CMD).contains("dev_update_restart"));
    }

    @Test
    public void anOfflineChannelCannotBeRenamed() throws Exception {
        // A final argument of 0 opens the channel offline, unlike the 1 the other tests pass.
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(DeviceJobs.login(), "", 0);
        ChannelBaseInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));

        AppDriver.tap(info, R.id.rl_edit_name);

        assertEquals(info.getString(R.string.channel_offline), AppDriver.lastToast());
        // No screen may start: the rename is refused with only the offline toast.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
