/*
 * Robolectric tests download a camera's cloud recordings from the download screen that the live
 * view opens. The test server serves a day's record list and a playback URL. The time-span wheels
 * choose which records are sent to `DownloadService`. Tests build and start that service by hand
 * from the intent the screen started, then poll the user's download folder until the expected file
 * count is reached and `DownloadTaskWrap` reports an empty list. Files are deleted after each test
 * because the folder outlives a test.
 */
package com.huawei.holosens.ui.home.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.LiveViewTest;
import com.huawei.holosens.ui.home.live.PlaybackTest;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Downloading a cloud recording of the day from the live view that the Home tab's camera row
 * opens: the records of the day come from the server, a time span picked on the wheels holds some,
 * and the download service writes each to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordTest {

    /**
     * Only files are deleted; the folders under user-1 remain.
     */
    @After
    public void leaveScreens() {
        LiveViewTest.closeOpened();
        // The download folder is the process's; the next test counts its own files.
        List<File> files = new ArrayList<>();
        collect(new File(AppConsts.DIR_RECORD_DOWNLOAD + "user-1"), files);
        for (File file : files) {
            file.delete();
        }
    }

    @Test
    public void pickedRecordsOfADayAreDownloadedEachToItsFile() throws Exception {
        CloudServer server = LiveViewTest.homeWithCameras("DEVF", "DEVG");
        // The day is formatted in the default time zone, the same form the record times and file
        // paths use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Two five-minute records are published, r1 at 08:00 and r2 at 08:30, both inside the
        // 07:00 to 09:00 span picked below.
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records", "{\"device_id\":\"DEVG\","
                + "\"channel_id\":\"0\",\"total\":2,\"records\":[" + record("r1", today, "08:00") + ","
                + record("r2", today, "08:30") + "]}");
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records/playback-url",
                "{\"playback_url\":\"https://127.0.0.1/record/r1\"}");
        LiveBroadActivity live = LiveViewTest.openLive("Garage Cam");

        AppDriver.tapText(live, live.getString(R.string.download));
        DownloadActivity download = (DownloadActivity) AppDriver.follow(live);
        // The test waits until the screen holds both records for the span, so the wheels act on a
        // loaded list.
        AppDriver.waitFor(() -> download.getRecords("07:00:00", "09:00:00").size() == 2, 10_000);
        // The span runs from 07:00:00 (the hour wheel turned on from 00) to 09:00:00 (turned on from
        // the start's hour), and its label counts the two records it holds.
        pickHour(download, R.id.start_time, 7);
        pickHour(download, R.id.end_time, 2);
        View times = download.timeSegmentFragment.getView();
        assertEquals("07:00:00", ((TextView) times.findViewById(R.id.start_time)).getText().toString());
        assertEquals("09:00:00", ((TextView) times.findViewById(R.id.end_time)).getText().toString());
        assertTrue(AppDriver.texts(times).toString(), AppDriver.texts(times).contains("2 records"));
        AppDriver.tap(download, R.id.btn_confirm);
        // Under Robolectric the started service does not run by itself. Its intent is read from
        // the screen and the service is created and sent a start command with start id 1.
        Intent service = shadowOf(download).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);

        File root = new File(AppConsts.DIR_RECORD_DOWNLOAD + "user-1");
        List<File> files = new ArrayList<>();
        // The list is rebuilt on every poll. The loop stops once two files exist and the task list
        // is empty.
        AppDriver.waitFor(() -> {
            files.clear();
            collect(root, files);
            return files.size() == 2 && DownloadTaskWrap.INSTANCE.isDownloadListEmpty();
        }, 10_000);
        assertTrue(server.requests().toString(),
                server.requests().contains("GET /v1/user-1/devices/DEVG/channels/0/cloud-records/playback-url"));
        // Each record keeps its own file, named by its times as the app's record lookups read them.
        assertEquals(files.toString(), 2, files.size());
        String names = files.toString();
        assertTrue(names, names.contains("DEVG_0/cloud/" + today + "/"));
        // Colons in the times become dashes in the file name. For example, r1's 08:00:00 to
        // 08:05:00 gives "-08-00-00_" and "-08-05-00".
        assertTrue(names, names.contains("video_" + today + "-08-00-00_" + today + "-08-05-00.mp4"));
        assertTrue(names, names.contains("video_" + today + "-08-30-00_" + today + "-08-35-00.mp4"));
        assertTrue(files.get(0).length() > 0 && files.get(1).length() > 0);
    }

    @Test
    public void previousDaysRecordsAreDrawnAndDownloadedThenTodays() throws Exception {
        CloudServer server = LiveViewTest.homeWithCameras("DEVF", "DEVG");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new Date());
        // Yesterday is found by stepping back 86,400,000 ms from now.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        // Two records a day; the server answers those of the day asked for.
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records", "{\"device_id\":\"DEVG\","
                + "\"channel_id\":\"0\",\"total\":4,\"records\":[" + record("r1", today, "10:00") + ","
                + record("r2", today, "11:00") + "," + record("r3", yesterday, "08:00") + "," + record("r4", yesterday, "14:00")
                + "]}");
        server.publish("/v1/user-1/devices/DEVG/channels/0/cloud-records/playback-url",
                "{\"playback_url\":\"https://127.0.0.1/record/r3\"}");
        LiveBroadActivity live = LiveViewTest.openLive("Garage Cam");
        AppDriver.tapText(live, live.getString(R.string.download));
        DownloadActivity download = (DownloadActivity) AppDriver.follow(live);
        View screen = download.getWindow().getDecorView();
        // Only today's 10:00 and 11:00 records are expected at first. `drawn` scrolls the list to
        // find each one.
        AppDriver.waitFor(() -> drawn(screen, "10:00:00") && drawn(screen, "11:00:00"), 10_000);

        // Stepping back a day must show yesterday's 08:00 and 14:00 records and the new date, and
        // today's records must be gone.
        AppDriver.tap(download, R.id.iv_portrait_pre_date);
        AppDriver.waitFor(() -> drawn(screen, "08:00:00") && drawn(screen, "14:00:00"), 10_000);
        assertEquals(yesterday, download.dateView.getText().toString());
        assertFalse(drawn(screen, "10:00:00"));
        // The span is 07:00 to 09:00. It holds r3 at 08:00 but not r4 at 14:00, so exactly one
        // file is written.
        pickHour(download, R.id.start_time, 7);
        pickHour(download, R.id.end_time, 2);
        AppDriver.tap(download.timeSegmentFragment.getView().findViewById(R.id.btn_confirm));
        Intent service = shadowOf(download).getNextStartedService();
        // The controller is kept so the later download goes to this same running service.
        ServiceController<DownloadService> downloads =
                Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);

        File root = new File(AppConsts.DIR_RECORD_DOWNLOAD + "user-1");
        List<File> files = new ArrayList<>();
        AppDriver.waitFor(() -> {
            files.clear();
            collect(root, files);
            return !files.isEmpty() && DownloadTaskWrap.INSTANCE.isDownloadListEmpty();
        }, 10_000);
        assertEquals(1, files.size());
        // The file is the day's record, under the day's folder.
        assertTrue(files.get(0).getPath(), files.get(0).getPath().contains("DEVG_0/cloud/" + yesterday + "/"));
        assertTrue(files.get(0).length() > 0);

        // Back to today, today's 10:00 record is downloaded by the same running service.
        AppDriver.tap(download, R.id.iv_portrait_next_date);
        AppDriver.waitFor(() -> drawn(screen, "10:00:00") && drawn(screen, "11:00:00"), 10_000);
        // The span is now 09:00 to 11:00. It holds r1 at 10:00; the total of two files shows that
        // r2, starting at 11:00, is not downloaded.
        pickHour(download, R.id.start_time, 9);
        pickHour(download, R.id.end_time, 2);
        AppDriver.tap(download.timeSegmentFragment.getView().findViewById(R.id.btn_confirm));
        // The new intent is sent to the same service instance with start id 2.
        downloads.withIntent(shadowOf(download).getNextStartedService()).startCommand(0, 2);
        AppDriver.waitFor(() -> {
            files.clear();
            collect(root, files);
            return files.size() == 2 && DownloadTaskWrap.INSTANCE.isDownloadListEmpty();
        }, 10_000);
        assertEquals(files.toString(), 2, files.size());
        assertTrue(files.toString(), files.toString().contains("DEVG_0/cloud/" + today + "/"));
    }

    /** A five-minute record starting at the day's hour and minute ("08:30"). */
    private static String record(String id, String day, String start) {
        // The end is the start's hour with five minutes added, so "08:30" gives "08:35". The hour
        // is never carried, so this only holds for start minutes up to 54.
        String end = start.substring(0, 3) + String.format(Locale.US, "%02d", Integer.parseInt(start.substring(3)) + 5);
        return "{\"record_id\":\"" + id + "\",\"record_type\":1,\"file_size\":1024,\"start_time\":\"" + day + " "
                + start + ":00\",\"end_time\":\"" + day + " " + end + ":00\"}";
    }

    /** Whether a record starting at the time shows, with a size, in the list scrolled as a user swipes. */
    private static boolean drawn(View screen, String start) {
        // The list is scrolled back to the top first. Up to ten checks follow, each scrolling half
        // the list's height, and a match counts only if it is shown with a non-zero height.
        RecyclerView list = screen.findViewById(R.id.rv_thumb);
        list.scrollToPosition(0);
        AppDriver.idle();
        for (int i = 0; i < 10; i++) {
            View view = AppDriver.viewWithText(list, start);
            if (view != null && view.isShown() && view.getHeight() > 0) {
                return true;
            }
            list.scrollBy(0, list.getHeight() / 2);
            AppDriver.idle();
        }
        return false;
    }

    /** Taps the time field and turns the picker's hour wheel on by the hours given. */
    private static void pickHour(DownloadActivity download, int field, int hours) {
        // Tapping the field opens the picker as a dialog in the time fragment's child fragments.
        // The last `DialogFragment` found is the one used.
        AppDriver.tap(download.timeSegmentFragment.getView().findViewById(field));
        DialogFragment picker = null;
        for (Fragment fragment : download.timeSegmentFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                picker = (DialogFragment) fragment;
            }
        }
        PlaybackTest.drag(picker.getView().findViewById(R.id.wv_hour), -hours);
        AppDriver.tapText(picker.getView(), download.getString(R.string.confirm));
    }

    /**
     * The folder is walked recursively, collecting files and never folders. A missing folder lists
     * as null, which the loop skips, so the list stays empty.
     */
    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], out);
            } else {
                out.add(files[i]);
            }
        }
    }
}
