package com.huawei.holosens.ui.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Feedback from the mine tab: a contact that is neither a phone number nor a mail address is
 * refused with the app's message; a valid form reaches the server and the screen closes. An IPC-E
 * camera's feedback removes a photo taken by its remove control and opens its device log collection,
 * whose start time and duration show once on; a picture picked from Downloads by a non-numeric id adds none.
 * The My tab's feedback sends a photo taken with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        Activity screen = AppDriver.launch(FeedBackActivity.class, null);
        AppDriver.type(screen, R.id.content, "The picture freezes");
        AppDriver.type(screen, R.id.contact_info, "not a contact");
        AppDriver.tap(screen, R.id.event_track_submit);
        assertEquals(screen.getString(R.string.error_1007), AppDriver.lastToast());
        assertFalse(server.requests().contains("POST /v3/feedback/upload"));

        // The screen drops a second tap on submit within a second of the first (wall clock).
        Thread.sleep(1100);
        AppDriver.type(screen, R.id.contact_info, "user@example.com");
        AppDriver.tap(screen, R.id.event_track_submit);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(server.requests().contains("POST /v3/feedback/upload"));
        assertEquals(screen.getString(R.string.feedback_success), AppDriver.lastToast());
    }

    @Test
    public void anIpcEOpensItsDeviceLogCollectionFromItsFeedback() throws Exception {
        CloudServer server = DeviceJobs.login();
        DeviceDetailActivity camera = DeviceRoutes.ipcDetail(server, "E20W", "", "");
        Activity feedback = DeviceRoutes.tapInto(camera, camera.getString(R.string.channel_complaint_abnormal_feedback));
        // A photo taken shows with its remove control, whose tap takes the photo off again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(AppConsts.SD_CARD_PATH).getParentFile().toPath());
        View photos = feedback.findViewById(R.id.rv_photo);
        AppDriver.tap(photos.findViewById(R.id.iv_add));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_capture));
        Intent shot = shadowOf(feedback).getNextStartedActivityForResult().intent;
        try (java.io.OutputStream photo = feedback.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        shadowOf(feedback).receiveResult(shot, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> photos.findViewById(R.id.iv_clear).isShown(), 5_000);
        android.widget.ImageView clear = photos.findViewById(R.id.iv_clear);
        assertTrue(String.valueOf(clear), clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0 && clear.getDrawable() != null);
        AppDriver.tap(clear);
        AppDriver.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) photos).getAdapter().getItemCount() == 1, 5_000);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) photos).getAdapter().getItemCount());
        Activity collect = DeviceRoutes.tapInto(feedback, feedback.getString(R.string.collecting_device_logs));
        // Switching collection on shows its start time and duration rows, each with its title.
        AppDriver.tap(collect, R.id.oiv_collect_switch);
        for (int id : new int[] {R.id.oiv_start_time, R.id.oiv_duration}) {
            View row = collect.findViewById(id);
            assertTrue(row.isShown() && row.getHeight() > 0);
        }
        List<String> texts = AppDriver.texts(collect);
        assertTrue(texts.toString(), texts.contains(collect.getString(R.string.alarm_time_start)) && texts.contains(collect.getString(R.string.duration)));
    }

    /**
     * A picture picked from Downloads, whose document id on a recent phone is not a number
     * (msf:12), adds no photo and leaves the feedback open.
     */
    @Test
    public void aPicturePickedFromDownloadsLeavesTheFeedbackOpen() throws Exception {
        CloudServer server = DeviceJobs.login();
        DeviceDetailActivity camera = DeviceRoutes.ipcDetail(server, "E20W", "", "");
        Activity feedback = DeviceRoutes.tapInto(camera, camera.getString(R.string.channel_complaint_abnormal_feedback));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The phone's Downloads documents provider.
        android.content.pm.ProviderInfo downloads = new android.content.pm.ProviderInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "com.android.providers.downloads.DownloadStorageProvider";
        downloads.authority = "com.android.providers.downloads.documents";
        shadowOf(feedback.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(feedback.getPackageManager()).addIntentFilterForProvider(new android.content.ComponentName(downloads.packageName, downloads.name),
                new android.content.IntentFilter(android.provider.DocumentsContract.PROVIDER_INTERFACE));
        View photos = feedback.findViewById(R.id.rv_photo);
        AppDriver.tap(photos.findViewById(R.id.iv_add));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_album));
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.provider.DocumentsContract.buildDocumentUri(downloads.authority, "msf:12")));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) photos).getAdapter().getItemCount());
        assertFalse(feedback.isFinishing());
    }

    /** The My tab's feedback: a photo taken fills the first picture, and the form sent closes the screen. */
    @Test
    public void feedbackFromTheMyTabSendsAPhotoTaken() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        MainActivity main = MyTab.open("fb1");
        Activity screen = MyTab.row(main, "Feedback");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // As on a phone, external storage (the provider's root) holds the app's external cache,
        // whose path AppConsts keeps from the first test of this JVM that loaded it.
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(AppConsts.SD_CARD_PATH).getParentFile().toPath());
        AppDriver.tap(screen, R.id.add0);
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.take_photo));
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera writes its photo where the screen asked.
        try (java.io.OutputStream photo = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("1/3"));
        AppDriver.type(screen, R.id.content, "The picture freezes");
        AppDriver.tap(screen, R.id.submit);
        AppDriver.waitFor(screen::isFinishing, 10_000);
        assertFalse(server.lastBody("POST /v1/feedback/upload").contains("\"picture_one\":\"\""));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.feedback_success), AppDriver.lastToast());
    }
}
