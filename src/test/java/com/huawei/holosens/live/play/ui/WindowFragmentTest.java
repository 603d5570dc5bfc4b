/*
 * Hosts a WindowFragment in a plain FragmentActivity, gives it two play beans for a 2x2 grid, then
 * lays the grid out and checks the holder type at each position. A full page holds 2 x 2 = 4
 * cells: two channel cells, then the add cell, then one empty cell to fill the page.
 */
package com.huawei.holosens.live.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.glass.AddGlass;
import com.huawei.holosens.live.play.glass.C2GlassIpc;
import com.huawei.holosens.live.play.glass.EmptyGlass;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The multi-play grid: a cell a channel, then the add cell, then empty cells to a full page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindowFragmentTest {
    @Test
    public void twoChannelsInTwoByTwoGridGiveTwoPlayCellsAddCellAndEmptyCell() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WindowFragment fragment = WindowFragment.newInstance(2, 0);
        fragment.setPlayBeans(Arrays.asList(new PlayBean(0, "dev1", 1, "gate", false),
            new PlayBean(0, "dev1", 2, "yard", false)));
        // commitNow attaches the fragment at once, and idling the main looper runs anything still
        // queued, so the adapter holds its cells before layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView grid = fragment.recyclerView;
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Position 0 is a C2GlassIpc play cell, and position 1's name label shows the second bean,
        // yard, so play cells follow the list order.
        assertTrue(grid.findViewHolderForAdapterPosition(0) instanceof C2GlassIpc);
        assertEquals("yard", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView
            .findViewById(R.id.tv_glass_name)).getText().toString());
        assertTrue(grid.findViewHolderForAdapterPosition(2) instanceof AddGlass);
        assertTrue(grid.findViewHolderForAdapterPosition(3) instanceof EmptyGlass);
    }
}
