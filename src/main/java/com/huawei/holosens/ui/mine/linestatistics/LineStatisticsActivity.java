/*
 * A screen naming the picked channel above a pager of date pages linked to tabs. onCreate reads
 * the pick back from LocalStore and looks up its name in the local database. Tapping the device
 * row opens the channel picker with the current pick. A returned channel is stored in the same
 * format, shown, and pushed to every page.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.heatmap.ContentTabConfigStrategy;
import com.huawei.holosens.ui.mine.linestatistics.adapter.DateFragmentAdapter;

/**
 * 客流统计: the line statistics screen opened from the application list. The picked channel (kept
 * as "deviceId/channelId" under "heat_map_device", which the date pages read) is charted by day,
 * week, month and year, one page each.
 */
public class LineStatisticsActivity extends BaseActivity {
    /**
     * Matched in onActivityResult so that only the picker's result is handled.
     */
    private static final int REQUEST_SELECT_CHANNEL = 1;
    /** The power a shared channel needs for people counting (SmartFuncSelectDeviceActivity). */
    private static final int POWER_PEOPLE_COUNT = 5;

    private DateFragmentAdapter adapter;
    private TextView deviceName;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LineStatisticsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_flow);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.line_statistics, this);
        deviceName = findViewById(R.id.dev_name);
        findViewById(R.id.dev_layout).setOnClickListener(v -> SmartFuncSelectDeviceActivity.start(this,
                LocalStore.INSTANCE.getString("heat_map_device"), POWER_PEOPLE_COUNT, REQUEST_SELECT_CHANNEL));
        ViewPager2 pager = findViewById(R.id.viewpager);
        // Pages change only through tab taps, not swipes.
        pager.setUserInputEnabled(false);
        adapter = new DateFragmentAdapter(this);
        pager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabs, pager, new ContentTabConfigStrategy(this)).attach();
        String picked = LocalStore.INSTANCE.getString("heat_map_device");
        // "devA/ch1" splits into devA and ch1 for the lookup; nothing stored, or a value without a
        // slash, leaves the name as the layout has it.
        String[] ids = picked == null ? new String[0] : picked.split("/");
        if (ids.length > 1) {
            showChannel(AppDatabase.getInstance().channelDao().getByParentAndChannelId(ids[0], ids[1]));
        }
    }

    private void showChannel(Channel channel) {
        // A channel missing from the database leaves the name unchanged.
        if (channel != null) {
            deviceName.setText(channel.getChannelName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the earlier channel.
        if (requestCode != REQUEST_SELECT_CHANNEL || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Channel channel = (Channel) data.getSerializableExtra("SELECTED_CHANNEL");
        if (channel == null) {
            return;
        }
        // Stored as deviceId/channelId, the format onCreate parses, so the pick survives reopening
        // the screen.
        LocalStore.INSTANCE.putString("heat_map_device", channel.getParentDeviceId() + "/" + channel.getChannelId());
        showChannel(channel);
        // Every page is updated, not only the visible one.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.updateFragment(0, i, channel.getParentDeviceId(), channel.getChannelId());
        }
    }
}
