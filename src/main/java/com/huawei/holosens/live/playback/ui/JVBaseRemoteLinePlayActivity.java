/*
 * Hosts a one-column playback grid: onCreate puts the channel named by the intent, if any, into
 * playList, shows the alarm time in the date label and hands the list to a WindowFragment whose
 * add cell opens a device tree in a side container. Picks come back through addDevice, which
 * appends them, rebuilds the grid and hides the tree; back hides the tree before leaving.
 */
package com.huawei.holosens.live.playback.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.ui.WindowFragment;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback of the channels in a window grid, opened for one channel (device_id, channel_id,
 * nick_name) at an alarm_time; the device tree adds channels to it.
 */
public class JVBaseRemoteLinePlayActivity extends BaseActivity {
    public final List<PlayBean> playList = new ArrayList<>();
    public WindowFragment windowFragment;
    public SingleDevsListFragment devsListFragment;
    public View deviceListContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_play);
        String deviceId = getIntent().getStringExtra("device_id");
        // Without a device id the grid starts with no playing cell; the channel number defaults to
        // 0.
        if (!TextUtils.isEmpty(deviceId)) {
            playList.add(new PlayBean(0, deviceId, getIntent().getIntExtra("channel_id", 0),
                getIntent().getStringExtra("nick_name"), false));
        }
        String alarmTime = getIntent().getStringExtra("alarm_time");
        TextView timeView = findViewById(R.id.tv_date);
        // A missing time shows as blank; otherwise every 'T' becomes a space, so an ISO-style date
        // and time reads with a space between them.
        timeView.setText(alarmTime == null ? "" : alarmTime.replace('T', ' '));
        // One column makes each page a single cell, so every channel gets a full-width 16:9 cell;
        // window_index picks the selected one, defaulting to the first.
        windowFragment = WindowFragment.newInstance(1, getIntent().getIntExtra("window_index", 0));
        windowFragment.setPlayBeans(playList);
        windowFragment.setAddListener(this::showDeviceList);
        deviceListContainer = findViewById(R.id.device_list_fragment_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, windowFragment).commit();
    }

    public final void showDeviceList() {
        // Created and attached once; later calls just show the container again.
        if (devsListFragment == null) {
            devsListFragment = SingleDevsListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_list_fragment_container, devsListFragment).commit();
        }
        deviceListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the picked channels to the grid and closes the device list.
     */
    public void addDevice(List<PlayBean> beans) {
        playList.addAll(beans);
        windowFragment.setPlayBeans(playList);
        deviceListContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (deviceListContainer.getVisibility() == View.VISIBLE) {
            deviceListContainer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
