package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live view's tool order, as its "more" tool opens it: a row dragged changes the order, the
 * title bar's back arrow asks before the change is dropped, and its reset puts the default order
 * back; given up, the change is dropped and the arrow goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveToolbarOrderTest {

    @After
    public void leaveScreens() {
        LiveViewTest.closeOpened();
    }

    @Test
    public void backAsksBeforeDroppingADragAndResetRestoresTheDefault() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG");
        LiveBroadActivity live = LiveViewTest.openLive("Garage Cam");
        AppDriver.tap(live, R.id.rl_portrait_custom_order);
        LiveToolbarOrderActivity order = (LiveToolbarOrderActivity) AppDriver.follow(live);
        List<String> defaults = names(order);
        assertTrue(defaults.toString(), defaults.size() >= 2);
        // The title bar's back shows as the back arrow, at a size a finger can tap.
        ImageView back = order.getTopBarLayout().getmIvLeft();
        assertTrue(back.isShown());
        assertTrue(back.getWidth() >= 24 * order.getResources().getDisplayMetrics().density);
        assertNotNull(back.getDrawable());
        assertEquals(R.drawable.selector_back_icon, shadowOf(back.getDrawable()).getCreatedFromResId());

        dragFirstRowDown(order.toolbarList);
        List<String> dragged = names(order);
        assertEquals(defaults.get(0), dragged.get(1));
        assertEquals(defaults.get(1), dragged.get(0));

        tapOnScreen(order, back);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains(order.getString(R.string.cancel_editing)));
        AppDriver.tapText(ask.getWindow().getDecorView(), order.getString(R.string.think_again));
        assertFalse(ask.isShowing());
        assertFalse(order.isFinishing());

        AppDriver.tapText(order, order.getString(R.string.reset));
        assertEquals(defaults, names(order));
        assertNotEquals(dragged, names(order));

        tapOnScreen(order, back);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        AppDriver.tapText(again.getWindow().getDecorView(), order.getString(R.string.give_up));
        assertTrue(order.isFinishing());
    }

    /** A finger on the screen at the middle of the view: the view under it gets the touch. */
    private static void tapOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        AppDriver.tapAt(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The tool names in the rows, top to bottom. */
    private static List<String> names(LiveToolbarOrderActivity order) {
        AppDriver.idle();
        List<String> names = new ArrayList<>();
        RecyclerView list = order.toolbarList;
        for (int i = 0; list.findViewHolderForAdapterPosition(i) != null; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.isShown() && row.getHeight() > 0) {
                names.add(AppDriver.texts(row).get(0));
            }
        }
        return names;
    }

    /** Presses the first row long and moves the finger down past the second, as a user drags it. */
    private static void dragFirstRowDown(RecyclerView list) {
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() * 0.15f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
