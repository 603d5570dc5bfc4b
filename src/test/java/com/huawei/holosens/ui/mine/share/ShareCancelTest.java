package com.huawei.holosens.ui.mine.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The detail of a camera the user shares: the accounts it goes to are read from the server; in
 * select mode all are chosen and the shares cancelled, which closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCancelTest {
    private static final String DETAIL = "/v1/u1/shares/channels-detail";
    private static final String DELETE = "PUT /v1/udms/u1/shares";

    @Test
    public void allSharesOfACameraAreCancelled() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publish(DETAIL, "{\"share_details\":[{\"receiver_id\":\"u7\",\"receiver_nickname\":\"Ann\",\"share_detail_id\":\"d7\"},"
                + "{\"receiver_id\":\"u8\",\"receiver_nickname\":\"Dan\",\"share_detail_id\":\"d8\"}]}");
        server.publish("/v1/udms/u1/shares", "{\"failed_num\":0,\"share_details\":[]}");

        ShareChannel channel = new ShareChannel();
        channel.setDeviceId("SN1");
        channel.setChannelId(0);
        channel.setShareDetailId("d0");
        Intent intent = new Intent(App.getContext(), ShareDetailActivity.class)
                .putExtra("share_type", 1).putExtra("share_display_mode", 1).putExtra("data", channel);
        ShareDetailActivity detail = AppDriver.launch(ShareDetailActivity.class, intent);
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10_000);

        AppDriver.tap(detail, R.id.event_track_fl_right);
        AppDriver.tap(detail, R.id.cb_select_all);
        Thread.sleep(1100);
        AppDriver.tap(detail, R.id.btn_cancel_share);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive));

        AppDriver.waitFor(() -> detail.getString(R.string.opration_success).equals(AppDriver.lastToast()), 10_000);
        String body = server.lastBody(DELETE);
        assertTrue(body, body.contains("d7") && body.contains("d8"));
        assertTrue(detail.isFinishing());
    }

    @After
    public void unpublish() throws Exception {
        // The app's click throttle keeps the last tap's wall-clock time in static state: its
        // window is let lapse so that the next test's first tap counts.
        Thread.sleep(1100);
        CloudServer server = AppDriver.server();
        server.publish(DETAIL, "{}");
        server.publish("/v1/udms/u1/shares", "{}");
    }
}
