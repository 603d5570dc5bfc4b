/*
 * Robolectric tests that drive the app from its main screen down to the edit screens of a GB28181
 * camera and of an NVR channel, against a CloudServer whose published JSON answers each path the
 * app reads. Each test logs in as an enterprise through EnterpriseHomeTest.loginEnterprise and
 * publishes the org tree, the device list and the detail read. It then taps through DeviceRoutes
 * and AppDriver and checks the screen text and the last body the server received on the write
 * path. Robolectric only records a screen started for a result, so the tests launch it from the
 * recorded intent and pass its result back with receiveResult.
 */
package com.huawei.holosens.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoActivity;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.ModifyPointNameActivity;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.home.EnterpriseHomeTest;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Editing the username and password of an offline GB28181 camera: the enterprise home's org, the
 * camera, its live view's settings, its basic info, and the SN row; renaming a GB28181 camera and an
 * NVR's channel from their basic info. GB28181 cameras are an enterprise's (/v2/eudms): a personal
 * account's device read makes every camera a HOLO one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ParameterEditTest {

    /** Home's tree, then the GB28181 camera Gate (in the state given): its live view's settings, the camera's detail. */
    private static DeviceDetailActivity gbCamera(CloudServer server, String state) throws Exception {
        // Three answers must be in place before MainActivity starts: the child org list, the org's
        // device list and the GB28181 detail read.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[{\"device_org_id\":\"org-root\","
                + "\"device_org_name\":\"Acme HQ\",\"camera_count\":1,\"camera_online_count\":0,\"is_leaf\":0}]}");
        // The camera SNGB has one channel, SNGB/0, named Gate like the device. The state argument
        // goes into both device_state and channel_state, so the two always agree.
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-root/devices", "{\"device_total\":1,\"devices\":[{"
                + "\"device_id\":\"SNGB\",\"device_name\":\"Gate\",\"device_type\":\"IPC\",\"device_state\":\"" + state + "\","
                + "\"access_protocol\":\"GB28181\",\"channel_allocated_total\":1,\"channels\":[{\"device_channel_id\":\"SNGB/0\","
                + "\"parent_device_id\":\"SNGB\",\"parent_device_type\":\"IPC\",\"channel_id\":\"0\",\"channel_name\":\"Gate\","
                + "\"channel_state\":\"" + state + "\",\"access_protocol\":\"GB28181\",\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]}]}]}");
        // The detail answer repeats the id, name, type and state of the listed device.
        server.publish("/v2/eudms/devices/get_gb28181_device_detail", "{\"device_id\":\"SNGB\",\"device_name\":\"Gate\","
                + "\"device_type\":\"IPC\",\"device_state\":\"" + state + "\",\"connect_type\":2}");
        // The org row must show before it is tapped, and the camera row appears only after the org
        // opens, which is why there are two waits.
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Acme HQ"), 10_000);
        AppDriver.tapText(main, "Acme HQ");
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate"), 10_000);
        LiveBroadActivity live = DeviceRoutes.tapInto(main, "Gate");
        // Settings is tapped only once the live view has a current play item.
        DeviceJobs.waitFor(() -> live.playViewModel.getCurrentPlayItem() != null, 20_000);
        DeviceDetailActivity detail = DeviceRoutes.tapInto(live, live.getString(R.string.setting));
        AppDriver.endSurfaceThreads();
        // The detail counts as ready only when devInfoBean is set and the loading view is no
        // longer VISIBLE.
        DeviceJobs.waitFor(() -> detail.devInfoBean != null && detail.loadingView.getVisibility() != View.VISIBLE, 20_000);
        return detail;
    }

    /**
     * The OFFLINE camera's SN row on its basic info opens ParameterEditActivity. Three saves
     * follow: a username with a space, then a password the rule refuses, then both accepted.
     */
    @Test
    public void checksUsernameAndPasswordThenSavesThem() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        DeviceDetailActivity detail = gbCamera(server, "OFFLINE");
        DeviceBasicInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        AppDriver.screenshot(info, new File("target/parameter-edit/basic-info.png"));
        // The serial text SNGB is the row tapped to reach the parameter edit screen.
        ParameterEditActivity screen = DeviceRoutes.tapInto(info, "SNGB");

        EditText username = screen.findViewById(R.id.et_username);
        EditText password = screen.findViewById(R.id.et_pwd);
        // Each field says what it takes, and the eye beside the password is an image a finger holds.
        assertEquals(screen.getString(R.string.user_name), username.getHint().toString());
        assertEquals(screen.getString(R.string.input_password), password.getHint().toString());
        View eye = screen.findViewById(R.id.iv_pwd_eye);
        AppDriver.tap(eye);
        // The minimum is 24 dp turned into pixels by the display density: at density 1.0 it is 24
        // px, and at 3.0 it is 72 px.
        assertTrue(eye.getHeight() >= 24 * screen.getResources().getDisplayMetrics().density);

        // Secret123 is the password the last save accepts, so this toast can only come from the
        // username, which has a space.
        AppDriver.type(username, "gate user");
        AppDriver.type(password, "Secret123");
        AppDriver.tap(screen, R.id.event_track_fl_right);
        assertEquals(screen.getString(R.string.gb_username_format_tip), AppDriver.lastToast());

        // The username is corrected first, so the toast that follows can only come from the
        // password check.
        AppDriver.type(username, "gateuser");
        AppDriver.type(password, "short1");
        AppDriver.tap(screen, R.id.event_track_fl_right);
        assertEquals(screen.getString(R.string.password_rule), AppDriver.lastToast());

        // Only the password is retyped; the username stays gateuser from the step before.
        AppDriver.type(password, "Secret123");
        AppDriver.screenshot(screen, new File("target/parameter-edit/parameter-edit.png"));
        AppDriver.tap(screen, R.id.event_track_fl_right);
        // The screen finishing marks the save as done. The toast and the server body are read only
        // after that.
        DeviceJobs.waitFor(screen::isFinishing, 10_000);

        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
        // The body must hold the enterprise id from the login, the device id, the unchanged name
        // and both new credentials. String.valueOf turns a missing body into the message "null",
        // and the null check comes before any contains call.
        String sent = server.lastBody("POST /v2/eudms/devices/edit_gb28181_device_app");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"enterprise_id\":\"ent-1\"")
                && sent.contains("\"device_id\":\"SNGB\"") && sent.contains("\"device_name\":\"Gate\"")
                && sent.contains("\"device_username\":\"gateuser\"") && sent.contains("\"device_password\":\"Secret123\""));
    }

    /** A camera renamed from its basic info reads its new name on its detail when that comes to the front. */
    @Test
    public void renamedCameraReadsItsNewName() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // Here the camera is ONLINE, and its name row on the basic info is what gets edited.
        DeviceDetailActivity detail = gbCamera(server, "ONLINE");
        DeviceBasicInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        // Taps wait until the basic info's loading dialog is gone or was never created.
        DeviceJobs.waitFor(() -> info.loadingDialog == null || !info.loadingDialog.isShowing(), 20_000);
        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tap(info, R.id.rl_device_name);
        // The rename screen's start is only recorded, so its intent is taken and launched
        // directly. The same intent object is handed back in receiveResult so the result matches
        // that request.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditContentActivity rename = DeviceJobs.launch(EditContentActivity.class, edit);
        AppDriver.type(rename, R.id.et_content, "Side gate");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        // Once the result is delivered by hand, the basic info must show Side gate and the server
        // must hold an edit with the new name.
        shadowOf(info).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        DeviceJobs.waitFor(() -> AppDriver.texts(info).contains("Side gate"), 20_000);
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).contains("Side gate"));
        String sent = server.lastBody("POST /v2/eudms/devices/edit_gb28181_device_app");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"device_name\":\"Side gate\""));

        // Back closes the basic info. Pausing and then resuming the detail on the main thread
        // plays it coming to the front again.
        AppDriver.tap(info, R.id.event_track_fl_left);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.runOnMainSync(() -> {
            system.callActivityOnPause(detail);
            system.callActivityOnResume(detail);
        });
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains("Side gate"), 20_000);
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Side gate"));
    }

    /**
     * A GB28181 NVR's channel, from Home's tree, its live view's settings and its basic info, renamed: its basic
     * info shows the new name, and so does its detail, reading the channel again when it comes to the front.
     */
    @Test
    public void renamedNvrChannelReadsItsNewName() throws Exception {
        CloudServer server = EnterpriseHomeTest.loginEnterprise();
        // This is the same org tree as gbCamera, but with the NVR NVRGB holding channel 1, Gate
        // cam. The tree is opened org first, then the NVR, then the channel.
        server.publish("/v2/eudms/devices/get_child_org", "{\"org_list\":[{\"device_org_id\":\"org-root\","
                + "\"device_org_name\":\"Acme HQ\",\"camera_count\":1,\"camera_online_count\":1,\"is_leaf\":0}]}");
        server.publish("/v1/" + DeviceJobs.USER + "/device-orgs/org-root/devices", "{\"device_total\":1,\"devices\":[{"
                + "\"device_id\":\"NVRGB\",\"device_name\":\"Gate NVR\",\"device_type\":\"NVR\",\"device_state\":\"ONLINE\","
                + "\"access_protocol\":\"GB28181\",\"channel_allocated_total\":1,\"channels\":[{\"device_channel_id\":\"NVRGB/1\","
                + "\"parent_device_id\":\"NVRGB\",\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate cam\","
                + "\"channel_state\":\"ONLINE\",\"access_protocol\":\"GB28181\",\"channel_resource_state\":[\"MANAGEMENT_GRANT\"]}]}]}");
        // The channel info read answers with the old name, so the detail shows Gate cam before the
        // rename.
        server.publish("/v2/eudms/devices/get_gb28181_channel_info", "{\"device_id\":\"NVRGB\",\"channel_id\":\"1\","
                + "\"channel_name\":\"Gate cam\",\"channel_status\":1,\"channel_type\":\"IPC\"}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Acme HQ"), 10_000);
        AppDriver.tapText(main, "Acme HQ");
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate NVR"), 10_000);
        AppDriver.tapText(main, "Gate NVR");
        DeviceJobs.waitFor(() -> AppDriver.texts(main).contains("Gate cam"), 10_000);
        LiveBroadActivity live = DeviceRoutes.tapInto(main, "Gate cam");
        DeviceJobs.waitFor(() -> live.playViewModel.getCurrentPlayItem() != null, 20_000);
        ChannelDetailActivity detail = DeviceRoutes.tapInto(live, live.getString(R.string.setting));
        AppDriver.endSurfaceThreads();
        // The channel detail counts as ready once it shows the old name.
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains("Gate cam"), 20_000);
        ChannelBaseInfoActivity info = DeviceRoutes.tapInto(detail, detail.getString(R.string.device_basic_info));
        AppDriver.tap(info, R.id.rl_edit_name);
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyPointNameActivity rename = DeviceJobs.launch(ModifyPointNameActivity.class, edit);
        AppDriver.type(rename, R.id.et_content, "Back door");
        AppDriver.tapText(rename, rename.getString(R.string.finish));
        // The rename screen must finish before its result code and intent are read.
        DeviceJobs.waitFor(rename::isFinishing, 20_000);
        shadowOf(info).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        AppDriver.idle();
        assertTrue(AppDriver.texts(info).toString(), AppDriver.texts(info).contains("Back door"));
        // The channel rename goes to its own path, carrying the device id, the channel id as a
        // string and the new name.
        String sent = server.lastBody("POST /v2/eudms/devices/modify_gb28181_channel_name");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"device_id\":\"NVRGB\"")
                && sent.contains("\"channel_id\":\"1\"") && sent.contains("\"channel_name\":\"Back door\""));

        AppDriver.tap(info, R.id.event_track_fl_left);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.runOnMainSync(() -> {
            system.callActivityOnPause(detail);
            system.callActivityOnResume(detail);
        });
        DeviceJobs.waitFor(() -> AppDriver.texts(detail).contains("Back door"), 20_000);
        // The detail must show Back door and must no longer show Gate cam.
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Back door")
                && !AppDriver.texts(detail).contains("Gate cam"));
    }

    @After
    public void personalAgain() throws Exception {
        // The app's click throttle keeps the last tap's time in static state: it lapses before the next test.
        Thread.sleep(1100);
        // Resets the stored user_type to 0, so the next test does not start from the enterprise
        // login's value.
        LocalStore.INSTANCE.putInt("user_type", 0);
    }
}
