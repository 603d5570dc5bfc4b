package com.huawei.holosens.main.fragment.home.file.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.huawei.holosens.start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's photo viewer, opened from the photo list at the tapped photo: its pages are
 * built once the opening zoom ends, and the counter and title follow the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private static ImageActivity open(String... paths) {
        Intent intent = new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("position", 1);
        ImageActivity viewer = AppDriver.launch(ImageActivity.class, intent);
        // Robolectric draws no frames, so the opening zoom is run to its end here.
        Animation zoom = viewer.viewPagerContainer.getAnimation();
        zoom.getTransformation(0, new Transformation());
        zoom.getTransformation(1000, new Transformation());
        AppDriver.idle();
        return viewer;
    }

    @Test
    public void counterAndTitleFollowThePage() {
        ImageActivity viewer = open("/sdcard/album/a.jpg", "/sdcard/album/b.jpg", "/sdcard/album/c.jpg");
        assertEquals(3, viewer.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("2/3", viewer.pageIndicator.getText().toString());
        viewer.viewPager.setCurrentItem(2, false);
        AppDriver.idle();
        assertEquals("3/3", viewer.pageIndicator.getText().toString());
        assertTrue(AppDriver.texts(viewer).toString(), AppDriver.texts(viewer).contains("c.jpg"));
    }

    @Test
    public void singlePhotoHasNoCounter() {
        ImageActivity viewer = open("/sdcard/album/a.jpg");
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, viewer.pageIndicator.getVisibility());
    }
}
