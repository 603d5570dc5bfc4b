package com.huawei.holosens.ui.home.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The download task list as the file screen opens it: a queued cloud recording is listed on the
 * cloud page, and its delete button takes it off the list.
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
        DeviceJobs.login();
        DownloadTaskWrap.INSTANCE.enqueueTask(new DownloadTask("DEV3", 0, "Back gate", -1, "",
                "2026-12-01 10:00:00", "2026-12-01 10:05:00", "100", "300"));

        DownloadTaskActivity tasks = DeviceJobs.open(host -> DownloadTaskActivity.launch(host, null));
        DeviceJobs.waitFor(() -> AppDriver.texts(tasks).contains("Back gate"), 10_000);
        View delete = tasks.findViewById(R.id.iv_delete);
        delete.performClick();
        DeviceJobs.waitFor(() -> !AppDriver.texts(tasks).contains("Back gate"), 10_000);

        assertFalse(AppDriver.texts(tasks).toString(), AppDriver.texts(tasks).contains("Back gate"));
        assertTrue(AppDatabase.getInstance().downloadTaskDao().getAllTasks().isEmpty());
    }
}
