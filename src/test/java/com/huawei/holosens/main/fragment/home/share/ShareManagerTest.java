package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's share manager, opened from the My tab: the channels the user shares and
 * those shared with the user, each tab read from the server; a new share needs the server's
 * leave.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
    }

    private static RecyclerView list(ShareManagerActivity screen, int tab) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        View root = fragments.get(tab).getView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void sentAndReceivedSharesAreListedPerTab() throws Exception {
        server.publish("/v1/udms/u7/shares/own-shares", "{\"code\":1000,\"data\":{\"devices\":[{\"device_name\":\"Shop NVR\","
                + "\"channels\":[{\"channel_id\":1,\"channel_name\":\"Till\",\"shared_num\":\"2\"}]}]}}");
        server.publish("/v1/udms/u7/shares/others-shares", "{\"code\":1000,\"data\":{\"devices\":[{\"device_name\":\"Home\","
                + "\"channels\":[{\"channel_id\":3,\"channel_name\":\"Gate\",\"sender\":\"Ann\",\"powers\":[\"live\"]}]}]}}");
        ShareManagerActivity screen = AppDriver.launch(ShareManagerActivity.class, null);
        AppDriver.waitFor(() -> list(screen, 0).getAdapter().getItemCount() == 1, 10_000);
        assertTrue(AppDriver.texts(screen).contains("Till"));

        AppDriver.tap(screen, R.id.tv_share_receive);
        AppDriver.waitFor(() -> list(screen, 1).getAdapter().getItemCount() == 1, 10_000);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_add).getVisibility());
        assertTrue(AppDriver.texts(screen).contains("Gate"));
        assertTrue(server.requests().contains("GET /v1/udms/u7/shares/others-shares"));
    }

    @Test
    public void newShareWaitsForTheServersLeave() throws Exception {
        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":0}}");
        ShareManagerActivity screen = AppDriver.launch(ShareManagerActivity.class, null);
        AppDriver.tap(screen, R.id.btn_add);
        AppDriver.waitFor(() -> screen.getString(R.string.share_user_limit_tip).equals(AppDriver.lastToast()), 10_000);
        assertEquals(screen.getString(R.string.share_user_limit_tip), AppDriver.lastToast());

        server.publish("/v1/udms/share/verify_user_can_share", "{\"code\":1000,\"data\":{\"is_can\":1}}");
        AppDriver.tap(screen, R.id.btn_add);
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null, 10_000);
        assertEquals(DeviceChooseToShareActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
