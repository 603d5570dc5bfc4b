package com.huawei.holosens.ui.home.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The download task list as the file screen opens it: queued cloud recordings are listed on the
 * cloud page with their durations, a failed one puts its mark on the file screens, and a row's
 * delete button takes its task off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @After
    public void forgetTasks() {
        AppDatabase.getInstance().downloadTaskDao().getAllTasks().forEach(DownloadTaskWrap.INSTANCE::removeTask);
        AppDriver.endSurfaceThreads();
    }

    @Test
    public void aQueuedCloudTaskIsListedAndDeletedFromTheList() throws Exception {
        MainActivity main = MyTab.open(DeviceJobs.USER);
        DownloadTaskWrap.INSTANCE.enqueueTask(new DownloadTask("DEV3", 0, "Back gate", -1, "",
                "2026-12-01 10:00:00", "2026-12-01 10:05:00", "100", "300"));
        DownloadTaskWrap.INSTANCE.enqueueTask(new DownloadTask("DEV3", 0, "Front gate", -1, "",
                "2026-12-01 11:00:00", "2026-12-01 11:05:00", "100", "300"));
        // My, Files, the phone's videos: their floating download-task button counts the two
        // downloads, none failed.
        Activity files = MyTab.row(main, "Files");
        AppDriver.tapText(files, files.getString(R.string.file_video));
        Activity videos = AppDriver.follow(files);
        View videosMark = videos.findViewById(R.id.iv_download_exception);
        TextView count = videos.findViewById(R.id.tv_download_task_count);
        AppDriver.waitFor(() -> count.isShown() && "2".contentEquals(count.getText()), 10_000);
        assertEquals("2", count.getText().toString());
        assertFalse(videosMark.isShown());
        // One whose connection failed, as the download service leaves it: the mark shows instead.
        DownloadTask failed = new DownloadTask("DEV3", 0, "Side gate", -1, "",
                "2026-12-01 12:00:00", "2026-12-01 12:05:00", "100", "300");
        failed.setDownloadStatus(3);
        failed.setDownloadStatusStr(main.getString(R.string.connect_failed));
        DownloadTaskWrap.INSTANCE.enqueueTask(failed);
        AppDriver.waitFor(() -> videosMark.isShown() && videosMark.getWidth() > 0 && videosMark.getHeight() > 0, 10_000);
        assertTrue(videosMark.isShown() && videosMark.getWidth() > 0 && videosMark.getHeight() > 0);
        assertFalse(count.isShown());
        AppDriver.tap(videos, R.id.iv_floating_download_task);
        DownloadTaskActivity tasks = (DownloadTaskActivity) AppDriver.follow(videos);
        DeviceJobs.waitFor(() -> AppDriver.texts(tasks).containsAll(List.of("Back gate", "Front gate")), 10_000);
        // Each row's five minutes read in numbers.
        String duration = "5 min 0 s";
        assertTrue(AppDriver.texts(tasks).toString(), AppDriver.texts(tasks).stream().anyMatch(t -> t.startsWith(duration)));
        View row = AppDriver.viewWithText(tasks.getWindow().getDecorView(), "Back gate");
        while (row.findViewById(R.id.iv_delete) == null) {
            row = (View) row.getParent();
        }
        View delete = row.findViewById(R.id.iv_delete);
        float dp = tasks.getResources().getDisplayMetrics().density;
        assertTrue(delete.getWidth() >= 24 * dp && delete.getHeight() >= 24 * dp);
        AppDriver.tap(delete);
        DeviceJobs.waitFor(() -> !AppDriver.texts(tasks).contains("Back gate"), 10_000);

        assertFalse(AppDriver.texts(tasks).toString(), AppDriver.texts(tasks).contains("Back gate"));
        assertTrue(AppDriver.texts(tasks).contains("Front gate"));
        assertEquals(2, AppDatabase.getInstance().downloadTaskDao().getAllTasks().size());

        // The failed one deleted too, the videos page drops its mark.
        row = AppDriver.viewWithText(tasks.getWindow().getDecorView(), "Side gate");
        while (row.findViewById(R.id.iv_delete) == null) {
            row = (View) row.getParent();
        }
        Thread.sleep(1100);
        AppDriver.tap(row.findViewById(R.id.iv_delete));
        DeviceJobs.waitFor(() -> !AppDriver.texts(tasks).contains("Side gate"), 10_000);
        assertFalse(AppDriver.texts(tasks).contains("Side gate"));
        tasks.onBackPressed();
        AppDriver.waitFor(() -> !videosMark.isShown(), 10_000);
        assertFalse(videosMark.isShown());
    }
}
