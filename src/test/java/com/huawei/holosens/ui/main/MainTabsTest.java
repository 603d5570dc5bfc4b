/*
 * Starts the app from SplashActivity with a session already held in LocalStore, checks that it
 * lands on MainActivity with its ViewPager2 on page 0, then taps each tab label from the tab
 * string array. After each tap it waits until pageShown finds that page's fragment view laid out
 * on the screen. pageShown idles the main looper on every call, so the polling in waitFor also
 * moves the UI forward.
 */
package com.huawei.holosens.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The main screen's tab bar: a logged-in user starts the app on the home page and reaches each
 * page by tapping its tab's label.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void eachTabLabelShowsItsPage() throws Exception {
        AppDriver.server();
        // These stored values let the start from SplashActivity skip the guide and the login,
        // which the MainActivity check below relies on.
        LocalStore.INSTANCE.putBoolean("guide_page", true);
        LocalStore.INSTANCE.putString("token", "token-t1");
        LocalStore.INSTANCE.putString("tiken", "refresh-t1");
        LocalStore.INSTANCE.putString("user_id", "t1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null));
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        ViewPager2 pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());

        String[] labels = main.getResources().getStringArray(R.array.tab);
        // Pages 1 to 4 come first and page 0 comes last, so the home page is also reached by a tap
        // and not only checked as the start page; the tab array must hold at least five labels.
        for (int page : new int[] {1, 2, 3, 4, 0}) {
            AppDriver.tapText(main, labels[page]);
            AppDriver.waitFor(() -> pageShown(main, page), 10_000);
            assertEquals(labels[page], page, pager.getCurrentItem());
            assertTrue(labels[page] + " page not on the screen", pageShown(main, page));
        }
    }

    /**
     * The page's fragment view is on the screen; a frame is let pass first, so the pager lays out
     * the page it moved to.
     */
    private static boolean pageShown(Activity main, int page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ViewPager2 pager = main.findViewById(R.id.pager);
        // The lookup depends on the tag that FragmentStateAdapter gives each page fragment, "f"
        // followed by the item id of its position.
        long itemId = pager.getAdapter().getItemId(page);
        Fragment fragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("f" + itemId);
        View view = fragment == null ? null : fragment.getView();
        // isShown needs every ancestor to be visible, and getGlobalVisibleRect is false when no
        // part of the view is on the screen, so a page the pager keeps off to the side does not
        // count.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
