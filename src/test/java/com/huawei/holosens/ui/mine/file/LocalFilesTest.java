package com.huawei.holosens.ui.mine.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.mine.file.photo.FilePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The local file manager: it counts the user's photos on disk, lists them under a header per day
 * and device, and deletes the ones picked in edit mode after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    private static File photo(String name) throws Exception {
        File dir = new File(AppConsts.CAPTURE_PATH + "u1/e1/2024-03-05/cam1");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    @Test
    public void photosAreCountedListedAndDeleted() throws Exception {
        LocalStore.INSTANCE.putString("user_id", "u1");
        LocalStore.INSTANCE.putString("current_enterprirse", "e1");
        File first = photo("a.jpg");
        File second = photo("b.jpg");

        Activity manager = AppDriver.launch(FileManagerActivity.class, null);
        TextView count = manager.findViewById(R.id.photo_num);
        assertEquals("2" + manager.getString(R.string.file_photo_unit), count.getText().toString());
        AppDriver.tap(manager, R.id.file_photo);
        Activity photos = AppDriver.follow(manager);
        assertTrue(photos instanceof FilePhotoActivity);

        RecyclerView grid = photos.findViewById(R.id.asset_grid);
        // One header (same day and device), then the two photos.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AppDriver.tap(photos, R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.event_track_positive).performClick();
        AppDriver.idle();

        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(first.exists() && second.exists());
        assertTrue(first.exists() || second.exists());
    }
}
