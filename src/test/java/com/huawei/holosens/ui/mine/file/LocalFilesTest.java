package com.huawei.holosens.ui.mine.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.mine.file.video.FileVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The phone's recordings, from the My tab's files: they are counted and listed under a header per
 * day and device, a tapped one plays in the local player, and one picked in edit mode is deleted
 * once the user confirms; with none left the page shows its empty picture.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    private static File recording(String name) throws Exception {
        File dir = new File(AppConsts.VIDEO_PATH + "u1/2024-03-05/cam1");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    private static android.view.View item(RecyclerView grid, int position) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void recordingsAreCountedPlayedAndDeleted() throws Exception {
        File first = recording("a.mp4");
        File second = recording("b.mp4");
        Activity files = MyTab.row(MyTab.open("u1"), "Files");
        assertTrue(AppDriver.texts(files).toString(), AppDriver.texts(files).contains("2 " + files.getString(R.string.file_video_unit).trim()));
        AppDriver.tapText(files, files.getString(R.string.file_video));
        FileVideoActivity videos = (FileVideoActivity) AppDriver.follow(files);
        RecyclerView grid = videos.findViewById(R.id.asset_grid);
        // One header (same day and device), then the two recordings.
        assertEquals(3, grid.getAdapter().getItemCount());
        // A recording without its times in its name shows the play icon.
        assertTrue(item(grid, 1).findViewById(R.id.iv_video).getWidth() > 0);

        AppDriver.tap(item(grid, 1));
        Activity player = AppDriver.follow(videos);
        assertEquals(LocalVideoActivity.class, player.getClass());
        assertTrue(((androidx.fragment.app.FragmentActivity) player).getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container) != null);
        player.finish();

        AppDriver.tapText(videos, videos.getString(R.string.edit));
        AppDriver.tap(item(grid, 1));
        AppDriver.tapText(videos, videos.getString(R.string.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));

        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(first.exists() && second.exists());
        assertTrue(first.exists() || second.exists());

        // The last one deleted too, the page shows its empty picture in place of the grid.
        Thread.sleep(1100);
        AppDriver.tapText(videos, videos.getString(R.string.edit));
        AppDriver.tap(item(grid, 1));
        AppDriver.tapText(videos, videos.getString(R.string.delete));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive));
        View empty = videos.findViewById(R.id.no_video_layout);
        AppDriver.waitFor(() -> empty.isShown() && empty.getHeight() > 0, 5_000);
        assertFalse(first.exists() || second.exists());
        assertTrue(empty.isShown() && empty.getHeight() > 0 && !grid.isShown());
    }
}
