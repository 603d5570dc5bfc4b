package com.huawei.holosens.ui.home.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Downloading a cloud recording of the day from the live view: the records of the day come from
 * the server, a time span picks one, and the download service writes it to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordTest {

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void pickedRecordIsDownloadedToAFile() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Channel channel = new Channel(0, "DEV2/0", "Door", "", false, false, "", "DEV2", "IPC", false,
                false, "[]", 0, "", "", -1);
        channel.setChannelId("0");
        channel.setChannelState("ONLINE");
        AppDatabase.getInstance().channelDao().deleteAll();
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        server.publish("/v1/user-1/devices/DEV2/channels/0/cloud-records", "{\"device_id\":\"DEV2\","
                + "\"channel_id\":\"0\",\"total\":1,\"records\":[{\"record_id\":\"r1\",\"record_type\":1,"
                + "\"file_size\":1024,\"start_time\":\"" + today + " 08:00:00\",\"end_time\":\"" + today
                + " 08:05:00\"}]}");
        server.publish("/v1/user-1/devices/DEV2/channels/0/cloud-records/playback-url",
                "{\"playback_url\":\"https://127.0.0.1/record/r1\"}");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpLiveBroadUtil.openLiveBroad(from, "DEV2/0", Collections.singletonList(channel));
        LiveBroadActivity live = (LiveBroadActivity) AppDriver.follow(from);
        live.playViewModel.downloadRecord(live);
        DownloadActivity download = (DownloadActivity) AppDriver.follow(live);
        AppDriver.waitFor(() -> download.getRecords("07:00:00", "09:00:00").size() == 1, 10_000);

        ((TextView) download.findViewById(R.id.start_time)).setText("07:00:00");
        ((TextView) download.findViewById(R.id.end_time)).setText("09:00:00");
        download.timeSegmentFragment.refreshRecords(false);
        AppDriver.tap(download, R.id.btn_confirm);
        Intent service = shadowOf(download).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);

        File root = new File(AppConsts.DIR_RECORD_DOWNLOAD + "user-1");
        List<File> files = new ArrayList<>();
        AppDriver.waitFor(() -> {
            files.clear();
            collect(root, files);
            return !files.isEmpty() && DownloadTaskWrap.INSTANCE.isDownloadListEmpty();
        }, 10_000);
        assertTrue(server.requests().toString(),
                server.requests().contains("GET /v1/user-1/devices/DEV2/channels/0/cloud-records/playback-url"));
        assertEquals(1, files.size());
        assertTrue(files.get(0).getPath(), files.get(0).getPath().contains("DEV2_0"));
        assertTrue(files.get(0).length() > 0);
    }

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
