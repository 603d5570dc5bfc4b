/*
 * Builds the share picker's node adapter over one NVR group holding two channels. It binds rows
 * one by one through its own view holders and checks names, check boxes and folding. A tiny helper
 * creates and binds a holder for a position without any layout pass.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.home.ChannelItem;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The share picker's list: an NVR row over its channel rows, each with its own check box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DevChooseToShareAdapterTest {
    @Test
    public void nvrRowShowsItsChannelsWithTheirChecksAndFolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is applied so the adapter's row layouts inflate with the attributes they
        // use.
        activity.setTheme(R.style.AppTheme);
        ViewChannelBean picked = new ViewChannelBean("nvr-1", 1, "Gate", 1, "NVR", 0);
        picked.setChecked(true);
        ViewChannelBean other = new ViewChannelBean("nvr-1", 2, "Yard", 1, "NVR", 0);
        // Gson fills only the id and name, which are the two fields this test reads from the
        // device row.
        DeviceBean nvr = new Gson().fromJson("{\"device_id\":\"nvr-1\",\"device_name\":\"Shop NVR\"}", DeviceBean.class);
        List<BaseNode> channels = new ArrayList<>();
        channels.add(new ChannelItem(picked));
        channels.add(new ChannelItem(other));

        DevChooseToShareAdapter adapter = new DevChooseToShareAdapter();
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        // The single group is expanded, so the adapter's data flattens to the group row followed
        // by its two channel rows.
        adapter.setList(Collections.singletonList(new DeviceGroupItem(channels, nvr)));

        assertEquals(3, adapter.getData().size());
        BaseViewHolder deviceRow = bind(adapter, 0, new FrameLayout(activity));
        assertEquals("Shop NVR", ((TextView) deviceRow.getView(R.id.tv_name)).getText().toString());
        // With only one of its two channels checked, the group's section box stays unchecked.
        assertFalse(((CheckBox) deviceRow.getView(R.id.cb_section)).isChecked());
        BaseViewHolder gateRow = bind(adapter, 1, new FrameLayout(activity));
        assertEquals("Gate", ((TextView) gateRow.getView(R.id.tv_name)).getText().toString());
        assertTrue(((CheckBox) gateRow.getView(R.id.cb_channel)).isChecked());
        assertFalse(((CheckBox) bind(adapter, 2, new FrameLayout(activity)).getView(R.id.cb_channel)).isChecked());

        // Collapsing position 0 removes its two child rows, leaving the group alone.
        adapter.expandOrCollapse(0);
        assertEquals(1, adapter.getData().size());
    }

    private static BaseViewHolder bind(DevChooseToShareAdapter adapter, int position, FrameLayout parent) {
        // The view type at the position picks which row layout is created, either the group or a
        // channel.
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
