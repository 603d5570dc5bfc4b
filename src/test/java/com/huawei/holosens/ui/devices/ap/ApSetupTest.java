/*
 * Robolectric tests of setting up a camera in AP mode from a QR code picked as a gallery picture
 * on the scan screen. wifiListAfterScan holds the shared path: the add-device answer, the phone's
 * Wi-Fi scan, the picture's bytes under a content URI, the permissions, then the scan, init and
 * Wi-Fi list screens. The first test goes on through the password screen, the network request, the
 * bind step and the added screen. The second checks what the other-network screen demands before
 * it returns a result. The PictureFromResolver shadow, registered through @Config, makes
 * MediaStore decode the registered bytes.
 */
package com.huawei.holosens.ui.devices.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.SimpleRefreshHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Setting up a camera in AP mode, from the scan of its label code, which the server answers 22016
 * (the camera is not on a network yet): the init step, the pick of the home Wi-Fi (2.4 GHz
 * networks other than the camera's own) and its password, then the connect and bind step with the
 * stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ApSetupTest.PictureFromResolver.class)
public class ApSetupTest {
    /**
     * The add-device path answers 22016 first, and the bind test publishes a success answer on it
     * later.
     */
    private static final String ADD = "/v1/udms/add_device";

    /**
     * The gallery's picture, read as the framework reads it (Robolectric's own answers a blank one).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureFromResolver {
        /**
         * This decodes whatever bytes the resolver holds for the URI, and try-with-resources
         * closes the stream once decoding ends.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Builds a scan entry with a WPA2 PSK capability string, with frequency in MHz as ScanResult
     * stores it.
     */
    private static ScanResult network(String ssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.frequency = frequency;
        result.capabilities = "[WPA2-PSK-CCMP]";
        return result;
    }

    private static byte[] qrPng(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix, copies each module into a black or white RGB
        // pixel, and returns the image as PNG bytes.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The label's code picked as a picture on the scan screen (the Home tab's scan button), the server's 22016, then the init
     * step's tick and next: the Wi-Fi list, with the phone's scan shown.
     */
    private static WifiListActivity wifiListAfterScan(CloudServer server) throws Exception {
        // 22016 is published before the scan, so the add request sent for the code receives it.
        server.publish(ADD, "{\"code\":22016}");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // 2437 and 2412 MHz are in the 2.4 GHz band and 5180 is in 5 GHz. The list is expected to
        // keep only Home and to drop Home-5G and HW_E20_CAM, the name after SSID: in the code's
        // text.
        shadowOf(wifi).setScanResults(Arrays.asList(network("Home", 2437), network("Home-5G", 5180),
                network("HW_E20_CAM", 2412)));
        Uri picture = Uri.parse("content://media/external/images/media/9");
        // This stream is registered under the URI that the gallery pick returns below.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(qrPng("SNAP CODE77 SSID:HW_E20_CAM PASSWD:12345678")));
        // CAMERA and READ_EXTERNAL_STORAGE are granted before the scan screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        // Home counts as ready once the group count text for 0 groups is on screen.
        String groups = main.getString(R.string.group_quota_count, 0);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), groups) != null, 10_000);
        AppDriver.tap(main, R.id.device_topbar_btn_scan);
        DeviceJobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        AppDriver.tap(scan, R.id.camera_scan_picture_add);
        // The picker's recorded intent is answered with RESULT_OK and the picture URI as its data.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        DeviceJobs.waitFor(() -> DeviceJobs.next(scan) != null, 20_000);

        DeviceInitActivity init = (DeviceInitActivity) AppDriver.follow(scan);
        AppDriver.tap(init, R.id.checkbox);
        AppDriver.tap(init, R.id.btn_confirm);
        WifiListActivity list = (WifiListActivity) AppDriver.follow(init);
        // The scan-results broadcast is sent after the list screen has opened.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Home"), 10_000);
        return list;
    }

    @Test
    public void aPickedNetworkAndItsPasswordLeadToConnectAndBind() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_device_info", "{\"device_id\":\"SNAP\",\"device_type\":\"IPC\"}");
        WifiListActivity list = wifiListAfterScan(server);
        // Of the three scanned networks, only Home is listed.
        assertTrue(!AppDriver.texts(list).contains("Home-5G") && !AppDriver.texts(list).contains("HW_E20_CAM"));
        // The refresh header's icon, in front of the first row, shows only while the list is pulled
        // or refreshing.
        View loading = ((SimpleRefreshHeader) list.refreshLayout.getRefreshHeader()).loadingImage;
        assertFalse(loading.isShown());
        // A pull down: press at y 10, then ten moves 30 px and 20 ms apart ending at y 310, then
        // release at 300 ms.
        float x = list.refreshLayout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
        }
        assertTrue(loading.isShown());
        list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, 310, 0));
        DeviceJobs.waitFor(() -> !loading.isShown(), 10_000);
        assertFalse(loading.isShown());

        AppDriver.tapText(list, "Home");
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        WifiOtherActivity password = DeviceJobs.launch(WifiOtherActivity.class, ask);
        assertTrue(AppDriver.texts(password).contains("Home"));
        AppDriver.type(((HoloEditTextLayout) password.findViewById(R.id.et_password)).getEditText(), "secret12");
        AppDriver.tapText(password, password.getString(R.string.finish));
        // The Home screen below listens to the network too: the bind step's request is the new one.
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // These callbacks were registered before the bind step, and they are kept to tell the bind
        // step's new request apart from them.
        Set<ConnectivityManager.NetworkCallback> home = new HashSet<>(shadowOf(connectivity).getNetworkCallbacks());
        shadowOf(list).receiveResult(ask, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        DeviceBindActivity bind = (DeviceBindActivity) AppDriver.follow(list);
        assertEquals("Home", bind.wifiSsid);
        assertEquals("secret12", bind.wifiPassword);

        // The phone joins the camera's own network, as the system reports it to the request.
        DeviceJobs.waitFor(() -> !home.containsAll(shadowOf(connectivity).getNetworkCallbacks()), 10_000);
        // Only callbacks that were not in the earlier set get onAvailable, with the active
        // network. The loop runs over a copy of the registered set.
        for (ConnectivityManager.NetworkCallback callback : new HashSet<>(shadowOf(connectivity).getNetworkCallbacks())) {
            if (!home.contains(callback)) {
                callback.onAvailable(connectivity.getActiveNetwork());
            }
        }
        // After the network is available, the test waits for progress 40 and only then switches
        // the add answer to success with first_bind false.
        DeviceJobs.waitFor(() -> bind.targetProgress == 40, 10_000);
        server.publish(ADD, "{\"code\":1000,\"data\":{\"first_bind\":false}}");
        // Moves the main looper's clock 21 seconds ahead, so the bind screen's timed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        DeviceJobs.waitFor(() -> bind.stepState == 1, 20_000);

        assertTrue(AppDriver.texts(bind).toString(), AppDriver.texts(bind).contains(bind.getString(R.string.config_success)));
        // The add body carries CODE77 from the scanned text.
        assertTrue(server.lastBody("POST " + ADD), server.lastBody("POST " + ADD).contains("CODE77"));

        // A second on, the camera's added screen: its title, and its back arrow closes it.
        DeviceJobs.waitFor(() -> DeviceChannelSettingActivity.class.getName().equals(DeviceJobs.next(bind)), 10_000);
        DeviceChannelSettingActivity added = (DeviceChannelSettingActivity) AppDriver.follow(bind);
        assertTrue(AppDriver.texts(added).toString(), AppDriver.texts(added).contains(added.getString(R.string.add_device_success)));
        AppDriver.tap(added, R.id.event_track_fl_left);
        assertTrue(added.isFinishing());
    }

    @Test
    public void otherWifiNeedsANameBeforeItGoesOn() throws Exception {
        // The other-network screen is launched from the list's recorded start intent.
        WifiListActivity list = wifiListAfterScan(DeviceJobs.login());
        AppDriver.tapText(list, list.getString(R.string.wifi_other));
        WifiOtherActivity other = DeviceJobs.launch(WifiOtherActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);

        // With nothing typed, finish shows the tip asking for both name and password.
        AppDriver.tapText(other, other.getString(R.string.finish));
        assertEquals(other.getString(R.string.input_wifi_name_pwd_tip), AppDriver.lastToast());

        AppDriver.type(((HoloEditTextLayout) other.findViewById(R.id.et_password)).getEditText(), "secret12");
        AppDriver.tapText(other, other.getString(R.string.finish));
        // With only the password typed, the tip asks for the name.
        assertEquals(other.getString(R.string.wifi_name_input), AppDriver.lastToast());

        AppDriver.type(((HoloEditTextLayout) other.findViewById(R.id.et_name)).getEditText(), "Office");
        AppDriver.tapText(other, other.getString(R.string.finish));
        // With both filled in, the result is RESULT_OK, carrying the name as ssid and the password
        // as ssid_password.
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals("Office", shadowOf(other).getResultIntent().getStringExtra("ssid"));
        assertEquals("secret12", shadowOf(other).getResultIntent().getStringExtra("ssid_password"));
    }
}
