/*
 * Drives adding a device from a picked QR picture, end to end on the scan screen. Each test
 * generates a QR PNG with ZXing, registers it under a content Uri in the shadow content resolver,
 * and returns that Uri as the picked picture. The app then decodes the picture and posts to
 * add_device on the CloudServer. Replies published per path before the flow decide which screen
 * follows: channel settings, a shown error, device password, device login or a verification code.
 * A login helper must run first because it assigns the static server that requested reads. Waits
 * poll through AppDriver.waitFor for up to 10 seconds, because the requests finish asynchronously.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.SetDevicePasswordActivity;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity;
import com.huawei.holosens.ui.home.add.device.AddNvrDeviceSettingActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.add.deviceInfo.ShowVerificationCodeActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Adding a device in a personal account by the QR code on its label, picked as a picture on the
 * scan screen. Robolectric's own MediaStore shadow hands back a blank bitmap, so the picture is read
 * as the framework reads it (the content resolver's stream, decoded by BitmapFactory in native
 * graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AddDeviceByQrTest.PictureFromResolver.class)
public class AddDeviceByQrTest {
    @Implements(MediaStore.Images.Media.class)
    public static class PictureFromResolver {
        /**
         * Decodes whatever stream the resolver returns for the Uri, so the picked Uri must be
         * registered beforehand. The try-with-resources closes that stream once BitmapFactory has
         * read it.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Each test reassigns this through a login helper, so requested and the publish calls always
     * use the current test's server.
     */
    private static CloudServer server;

    /**
     * Assigns server first, then writes the session keys: token-1, user-1, and user_type 0 for a
     * personal account.
     */
    private static void loginPersonal() throws IOException {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
    }

    /**
     * Encodes the text into a 240 by 240 QR BitMatrix and paints set modules black and the rest
     * white in an RGB image. It returns the image as PNG bytes, which the resolver stream serves
     * to BitmapFactory. For "SN20240001 CODE7788", the first test expects device_id SN20240001,
     * the first word.
     */
    private static byte[] qrPng(String text) throws Exception {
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
     * Polls done with a 10000 ms limit. What happens at the limit is up to AppDriver.waitFor.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        AppDriver.waitFor(done, 10_000);
    }

    /**
     * Matches whole log entries such as "POST /v1/udms/add_device", method and path together.
     */
    private static boolean requested(String request) {
        return server.requests().contains(request);
    }

    @Test
    public void qrCodePictureAddsTheDeviceItNames() throws Exception {
        loginPersonal();
        // The Uri only has to match the one registered with the resolver on the next line.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(qrPng("SN20240001 CODE7788")));
        CaptureActivity scan = AppDriver.launch(CaptureActivity.class, null);

        // Calls onActivityResult directly with request code 101 and skips the picker. The scan
        // screen treats that result as a picked picture, as the add request asserted below shows.
        scan.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picture));
        // The add request answers asynchronously, so the test waits for the next activity start
        // before reading it.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);

        // Passes the request log as the failure message, so a missing add call shows what was sent
        // instead.
        assertTrue(server.requests().toString(), requested("POST /v1/udms/add_device"));
        Intent next = shadowOf(scan).getNextStartedActivity();
        // With no add_device reply published for this test, the flow ends at channel settings, and
        // the QR's serial travels as device_id.
        assertEquals(DeviceChannelSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN20240001", next.getStringExtra("device_id"));
    }

    /** A device that the server refuses with its own error code: the scan screen shows why. */
    @Test
    public void aDeviceOfAnotherAdministratorShowsTheScanFailure() throws Exception {
        loginPersonal();
        // Replaces the add_device answer with code 1001 and this error code. The scan screen must
        // turn that reply into the not_the_device_administrator text.
        server.publish("/v1/udms/add_device", "{\"code\":1001,\"error_code\":\"IVM.10020055\"}");
        Uri picture = Uri.parse("content://media/external/images/media/11");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(qrPng("SNOTHER1 CODE7788")));
        // Camera and storage permissions are granted first, so tapping the picture control can
        // start the picker whose intent is read next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity scan = AppDriver.launch(CaptureActivity.class, null);
        AppDriver.tap(scan, R.id.camera_scan_picture_add);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Answers the picker's own intent with the registered Uri, so the result reaches the
        // activity under the request code it used itself.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        String reason = scan.getString(R.string.not_the_device_administrator);
        // The text appears only after the add request fails, so it is polled for. The assert
        // repeats the check so that a timeout reports the visible texts.
        waitFor(() -> AppDriver.texts(scan).contains(reason));

        assertTrue(AppDriver.texts(scan).toString(), AppDriver.texts(scan).contains(reason));
    }

    /**
     * From the Home tab's scan, a recorder whose password must be set first: the device password,
     * then its added screen, with its title and a back arrow that closes it.
     */
    @Test
    public void aScannedRecorderGetsItsPasswordThenItsAddedScreen() throws Exception {
        loginPersonal();
        // In this flow, security_key_state 2 leads to the password screen. The security-key path
        // contains user-1 from loginPersonal and SNNVR7 from the QR text, so both must match for
        // that reply to be served.
        server.publish("/v1/udms/add_device", "{\"code\":1000,\"data\":{\"security_key_state\":2}}");
        server.publish("/v1/user-1/devices/SNNVR7/channels/0/security-key", "{\"security_key_state\":\"ADD\"}");
        server.publish("/v1/udms/get_device_info", "{\"device_id\":\"SNNVR7\",\"device_type\":\"NVR\"}");
        Uri picture = Uri.parse("content://media/external/images/media/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(qrPng("SNNVR7 CODE7788")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        // The scan button exists and shows only after the Home tab has drawn, so both checks run
        // before the tap.
        waitFor(() -> main.findViewById(R.id.device_topbar_btn_scan) != null
                && main.findViewById(R.id.device_topbar_btn_scan).isShown());
        AppDriver.tap(main, R.id.device_topbar_btn_scan);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // follow returns the activity that main started, and the flow continues in it.
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        AppDriver.tap(scan, R.id.camera_scan_picture_add);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // DeviceJobs.next is compared against the password screen's class name. Waiting on it lets
        // the add request and its reply finish before following.
        waitFor(() -> SetDevicePasswordActivity.class.getName().equals(DeviceJobs.next(scan)));
        SetDevicePasswordActivity password = (SetDevicePasswordActivity) AppDriver.follow(scan);
        // Typing starts only once the loading dialog was never created or is no longer showing.
        waitFor(() -> password.loadingDialog == null || !password.loadingDialog.isShowing());
        AppDriver.type(password, R.id.et_new_password, "New12345");
        AppDriver.type(password, R.id.et_confirm_password, "New12345");
        AppDriver.tap(password, R.id.btn_confirm);
        waitFor(() -> AddNvrDeviceSettingActivity.class.getName().equals(DeviceJobs.next(password)));

        AddNvrDeviceSettingActivity added = (AddNvrDeviceSettingActivity) AppDriver.follow(password);
        // Reports the screen's texts on failure, so a missing success text shows what was there.
        assertTrue(AppDriver.texts(added).toString(), AppDriver.texts(added).contains(added.getString(R.string.add_device_success)));
        AppDriver.tap(added, R.id.event_track_fl_left);
        // isFinishing is read right after the tap, with no wait, so the back arrow must finish the
        // screen synchronously.
        assertTrue(added.isFinishing());
    }

    /**
     * From the Home tab's scan, a camera whose own password the server asks for: its password
     * screen's field and button are labelled, and the password typed adds it.
     */
    @Test
    public void aCameraAskingForItsPasswordIsAddedWithIt() throws Exception {
        loginPersonal();
        // This add_device error code sends the flow to the device login screen, where the camera's
        // own password is typed.
        server.publish("/v1/udms/add_device", "{\"code\":1001,\"error_code\":\"IVM.20000057\"}");
        Uri picture = Uri.parse("content://media/external/images/media/10");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(qrPng("SNPWD1 CODE7788")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.device_topbar_btn_scan) != null
                && main.findViewById(R.id.device_topbar_btn_scan).isShown());
        AppDriver.tap(main, R.id.device_topbar_btn_scan);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        // The frame to aim the code at is drawn.
        assertTrue(AppDriver.drawn(scan.findViewById(R.id.scan_animation)).getPixel(2, 2) != 0);
        AppDriver.tap(scan, R.id.camera_scan_picture_add);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> DeviceLoginActivity.class.getName().equals(DeviceJobs.next(scan)));
        DeviceLoginActivity login = (DeviceLoginActivity) AppDriver.follow(scan);

        EditText field = login.findViewById(R.id.et_input_device_password);
        TextView confirm = login.findViewById(R.id.btn_device_login);
        // Compares against the app's own strings rather than literals, so the check holds in any
        // locale.
        assertEquals(login.getString(R.string.device_password), String.valueOf(field.getHint()));
        assertEquals(login.getString(R.string.confirm), confirm.getText().toString());
        // A wrong password: the tip tells the tries left; it and the field sit inside the side margins.
        server.publish("/v1/udms/add_device", "{\"code\":1001,\"error_code\":\"IVM.20000055\",\"error_msg\":\"4\"}");
        // The wrong-password reply was published just before typing, so this confirm gets
        // error_msg 4. The tip then shows password_error_tip formatted with 4 under Locale.ROOT.
        AppDriver.type(field, "Cam00000");
        AppDriver.tap(confirm);
        TextView tip = login.findViewById(R.id.tv_password_error_tip);
        waitFor(tip::isShown);
        assertEquals(String.format(java.util.Locale.ROOT, login.getString(R.string.password_error_tip), 4), tip.getText().toString());
        int[] at = new int[2];
        // getLocationInWindow fills at with x then y. An x above 0 shows a left margin, and x plus
        // the tip's width below the decor width shows a right one.
        field.getLocationInWindow(at);
        assertTrue(at[0] > 0);
        tip.getLocationInWindow(at);
        assertTrue(at[0] > 0 && at[0] + tip.getWidth() < login.getWindow().getDecorView().getWidth());
        // The server now accepts with security_key_state 1, and the second confirm leads to
        // channel settings.
        server.publish("/v1/udms/add_device", "{\"code\":1000,\"data\":{\"security_key_state\":1}}");
        AppDriver.type(field, "Cam12345");
        // Keeps the second confirm more than a second after the first, as the other repeated taps
        // in these tests do.
        Thread.sleep(1100);
        AppDriver.tap(confirm);
        waitFor(() -> DeviceChannelSettingActivity.class.getName().equals(DeviceJobs.next(login)));
        // lastBody holds the body of the latest add request, and the typed Cam12345 must be in it
        // as security_key.
        assertTrue(server.lastBody("POST /v1/udms/add_device").contains("\"security_key\":\"Cam12345\""));
        assertEquals(DeviceChannelSettingActivity.class.getName(), DeviceJobs.next(login));
    }

    /**
     * From the enterprise Home's add menu (the personal scan button refuses these codes), a
     * device's forgotten-password code: its eight-character verification code shows in one row,
     * and the close image (24 dp or more) closes it.
     */
    @Test
    public void aForgottenPasswordCodeShowsItsVerificationCodeInOneRow() throws Exception {
        // The enterprise login assigns server itself, so loginPersonal is not called here.
        server = EnterpriseHomeTest.loginEnterprise();
        // The reply pairs the QR text ForgetPWD:SN7 with AB12CD34, which the screen spreads over
        // eight views.
        server.publish("/v1/" + DeviceJobs.USER + "/users/verification-codes",
                "{\"verification_codes\":[{\"qr_code\":\"ForgetPWD:SN7\",\"verification_code\":\"AB12CD34\"}]}");
        Uri picture = Uri.parse("content://media/external/images/media/9");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(qrPng("ForgetPWD:SN7")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.add_button) != null && main.findViewById(R.id.add_button).isShown());
        AppDriver.tap(main, R.id.add_button);
        // The add button opens a popup, and its content view is searched for the home_add_device
        // text to tap that entry.
        AppDriver.tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.home_add_device));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CaptureActivity scan = (CaptureActivity) AppDriver.follow(main);
        AppDriver.tap(scan, R.id.camera_scan_picture_add);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> ShowVerificationCodeActivity.class.getName().equals(DeviceJobs.next(scan)));
        // On failure, the message gives the request log and the last toast, which explain why the
        // verification screen did not open.
        assertEquals(server.requests() + " " + AppDriver.lastToast(),
                ShowVerificationCodeActivity.class.getName(), DeviceJobs.next(scan));

        ShowVerificationCodeActivity code = (ShowVerificationCodeActivity) AppDriver.follow(scan);
        TextView first = code.findViewById(R.id.verification_code_0);
        TextView last = code.findViewById(R.id.verification_code_7);
        // For AB12CD34, view 0 holds A and view 7 holds 4, so each character sits in its own view,
        // in order.
        assertEquals("A", first.getText().toString());
        assertEquals("4", last.getText().toString());
        // An equal top, with the last view starting right of the first one's right edge, shows one
        // row rather than a wrapped line.
        assertEquals(first.getTop(), last.getTop());
        assertTrue(last.getLeft() > first.getRight());
        View close = code.findViewById(R.id.verification_code_cancle);
        // 24 dp is converted to pixels by the display density: 24 px at density 1, 72 px at
        // density 3.
        assertTrue(close.getWidth() >= 24 * code.getResources().getDisplayMetrics().density);
        AppDriver.tap(close);
        assertTrue(code.isFinishing());
    }
}
