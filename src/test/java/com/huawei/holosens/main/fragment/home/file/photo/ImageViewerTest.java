/*
 * Writes two photos into the capture folder under one day folder and one device folder, then
 * reaches FilePhotoActivity through the My tab's Files row. tapCell turns a grid position into the
 * matching child view and sends it a synthetic down and up at its centre. It idles the looper
 * before and after, so layout and the grid's click handling get to run. Both tests open the viewer
 * at cell 4; the second also checks the header and deletes the photo at cell 3 through edit mode
 * and its confirm dialog.
 */
package com.huawei.holosens.main.fragment.home.file.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The phone's photos, from the My tab's files: the grid lists them under their day and device, a
 * tapped photo opens in the viewer at its place, and photos picked in edit mode are deleted once the
 * user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Creates a small photo file in a fixed day and device folder and sets its modified time,
     * which decides the order of the two photos.
     */
    private static File photo(String name, long modified) throws Exception {
        File dir = new File(AppConsts.CAPTURE_PATH + "2024-03-05/cam1");
        // mkdirs returns false when the folder already exists, so the isDirectory check lets the
        // second call pass.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        // b.jpg is given a modified time 100 000 ms later than a.jpg.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /**
     * Taps the grid's cell at the position, as a finger lifts from it.
     */
    private static void tapCell(GridView grid, int position) {
        // A short idle first lets pending layout run, so the cell has its final bounds.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Child indexes count from the first visible cell, so position 4 with first visible
        // position 0 is child 4.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events get the same down time and an event time 50 ms after it, a quick tap.
            MotionEvent event = MotionEvent.obtain(time, time + 50, action, x, y, 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        // The longer idle lets the grid's delayed tap handling, and any activity start it posts,
        // run before the caller follows.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theViewerOpenedAtTheSecondPhotoIsTitledWithItsName() throws Exception {
        photo("a.jpg", 1_700_000_000_000L);
        photo("b.jpg", 1_700_000_100_000L);
        Activity files = MyTab.row(MyTab.open("u1"), "Files");
        AppDriver.tapText(files, files.getString(R.string.file_photo));
        FilePhotoActivity photos = (FilePhotoActivity) AppDriver.follow(files);
        GridView grid = photos.findViewById(R.id.asset_grid);
        // The grid must be laid out before tapCell can find its children.
        AppDriver.drawn(grid);

        // Position 4 opens the viewer at the second photo, so the indicator below reads 2/2.
        tapCell(grid, 4);
        ImageActivity viewer = (ImageActivity) AppDriver.follow(photos);
        Animation zoom = viewer.viewPagerContainer.getAnimation();
        // getTransformation at time 0 starts the zoom, and at 1000 ms it passes the zoom's end.
        zoom.getTransformation(0, new Transformation());
        zoom.getTransformation(1000, new Transformation());
        AppDriver.idle();
        assertEquals("2/2", viewer.pageIndicator.getText().toString());
        String shown = new File(viewer.urls.get(1)).getName();
        String other = new File(viewer.urls.get(0)).getName();
        // The title names only the shown page's file, never the other one.
        assertTrue(AppDriver.texts(viewer).toString(), AppDriver.texts(viewer).contains(shown)
                && !AppDriver.texts(viewer).contains(other));
    }

    @Test
    public void photosAreOpenedAndDeleted() throws Exception {
        File older = photo("a.jpg", 1_700_000_000_000L);
        File newer = photo("b.jpg", 1_700_000_100_000L);
        Activity files = MyTab.row(MyTab.open("u1"), "Files");
        // The Files screen shows the count followed by the file_photo_unit text, with that text's
        // spaces trimmed.
        assertTrue(AppDriver.texts(files).toString(), AppDriver.texts(files).contains("2 " + files.getString(R.string.file_photo_unit).trim()));
        AppDriver.tapText(files, files.getString(R.string.file_photo));
        FilePhotoActivity photos = (FilePhotoActivity) AppDriver.follow(files);
        GridView grid = photos.findViewById(R.id.asset_grid);
        assertEquals(2, photos.adapter.getCount());
        // The day and device head the grid's first row, drawn by the grid; the photos follow in the next (cells 3 and 4).
        View header = ((com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView) grid).getHeaderAt(0);
        assertEquals(Arrays.asList("2024-03-05", "cam1"), Arrays.asList(((android.widget.TextView) header.findViewById(R.id.header)).getText().toString(),
                ((android.widget.TextView) header.findViewById(R.id.devName)).getText().toString()));
        AppDriver.drawn(grid); // the grid lays its headers out as it draws them
        assertTrue(header.getWidth() > 0 && header.getHeight() > 0);

        tapCell(grid, 4);
        ImageActivity viewer = (ImageActivity) AppDriver.follow(photos);
        // Robolectric draws no frames, so the opening zoom is run to its end here.
        Animation zoom = viewer.viewPagerContainer.getAnimation();
        zoom.getTransformation(0, new Transformation());
        zoom.getTransformation(1000, new Transformation());
        AppDriver.idle();
        // The pager holds one page per photo.
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertEquals("2/2", viewer.pageIndicator.getText().toString());
        assertTrue(AppDriver.texts(viewer).toString(), AppDriver.texts(viewer).contains("a.jpg")
                || AppDriver.texts(viewer).contains("b.jpg"));

        AppDriver.tapText(photos, photos.getString(R.string.edit));
        // In edit mode, a tap on cell 3 selects the first photo instead of opening it.
        tapCell(grid, 3);
        AppDriver.tapText(photos, photos.getString(R.string.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's event_track_positive button confirms the delete.
        AppDriver.tap(confirm.findViewById(R.id.event_track_positive));

        assertEquals(1, photos.adapter.getCount());
        // Exactly one of the two files is gone; the test doesn't pin which one.
        assertFalse(older.exists() && newer.exists());
        assertTrue(older.exists() || newer.exists());
    }
}
