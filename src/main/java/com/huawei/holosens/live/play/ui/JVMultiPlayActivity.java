/*
 * Hosts a live grid of channels: onCreate reads the channel list from the intent into playList and
 * hands that same list to a WindowFragment, whose add cell opens a device tree fragment in a side
 * container. Picks from the tree come back through playDevices, which appends new channels to
 * playList and makes the grid rebuild; getPlayingList exposes the list so the tree can tell which
 * channels already play. Back closes the device list before it leaves the screen.
 */
package com.huawei.holosens.live.play.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Live view of several channels in a window grid; the device tree adds channels to it. Opened with
 * PLAY_BEAN_LIST (the channels as JSON), span_count and select_no.
 */
public class JVMultiPlayActivity extends BaseActivity {
    public final List<PlayBean> playList = new ArrayList<>();
    public WindowFragment windowFragment;
    public DevsListFragment devsListFragment;
    public View deviceListContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_play);
        String json = getIntent().getStringExtra("PLAY_BEAN_LIST");
        // An absent or empty extra leaves the grid with no playing cells; Gson gives null for a
        // JSON null text, hence the check below.
        if (!TextUtils.isEmpty(json)) {
            List<PlayBean> beans = new Gson().fromJson(json, new TypeToken<List<PlayBean>>() { }.getType());
            if (beans != null) {
                playList.addAll(beans);
            }
        }
        windowFragment = WindowFragment.newInstance(getIntent().getIntExtra("span_count", 1),
            getIntent().getIntExtra("select_no", 0));
        // This runs before the fragment has a view, so the refresh is skipped there and
        // onCreateView builds the grid from this list.
        windowFragment.setPlayBeans(playList);
        windowFragment.setAddListener(this::showDeviceList);
        deviceListContainer = findViewById(R.id.device_list_fragment_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, windowFragment).commit();
    }

    public final void showDeviceList() {
        // The tree fragment is created and attached once; later calls only show the container
        // again, keeping its state.
        if (devsListFragment == null) {
            devsListFragment = DevsListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_list_fragment_container, devsListFragment).commit();
        }
        deviceListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The list itself, so the device tree sees later additions as playing.
     */
    public List<PlayBean> getPlayingList() {
        return playList;
    }

    /**
     * Adds the picked channels that are not playing yet to the grid and closes the device list.
     */
    public void playDevices(List<PlayBean> beans) {
        for (PlayBean bean : beans) {
            // Each accepted pick joins playList at once, so a channel picked twice in one batch is
            // added only once.
            if (!isPlaying(bean)) {
                playList.add(bean);
            }
        }
        windowFragment.setPlayBeans(playList);
        deviceListContainer.setVisibility(View.GONE);
    }

    public final boolean isPlaying(PlayBean bean) {
        for (PlayBean playing : playList) {
            // TextUtils.equals also treats two null device ids as equal.
            if (TextUtils.equals(playing.getDeviceId(), bean.getDeviceId()) && playing.getChannelId() == bean.getChannelId()) {
                return true;
            }
        }
        return false;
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
