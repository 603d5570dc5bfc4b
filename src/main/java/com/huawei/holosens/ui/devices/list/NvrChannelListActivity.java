/*
 * Lists one device's channels, taking the DevBean from the launching intent. onCreate reads the
 * extra, sets the title, wires the list and header adapters, gets the VideoChannelViewModel and
 * starts observing it. onResume requests the channel list again each time, and every successful
 * response refills the adapter, switches between the list and the empty view, and updates the
 * online/total header and the index bar. Results for request code 0 update the title after a
 * rename or close the page when the device was deleted.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.list.adapter.ChannelListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.DeviceCountHeadAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备通道列表
 */
public class NvrChannelListActivity extends BaseActivity {
    /**
     * Set by readIntentExtras. When the extra is missing, the activity shows an error toast and
     * finishes.
     */
    public DevBean devBean;
    /**
     * Compared with a returned name so the title is only rewritten when the name actually changed.
     */
    public String deviceName = "";
    public IndexBarRecyclerView channelRecyclerView;
    public ChannelListAdapter channelAdapter;
    public VideoChannelViewModel videoChannelViewModel;
    // 空视图
    public RelativeLayout emptyLayout;
    public DeviceCountHeadAdapter deviceCountHeadAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                // 处理返回数据
                String name = StringUtils.safeString(data.getStringExtra("device_name"));
                // An empty or unchanged name leaves the title alone. A new name goes into devBean
                // as well, so the next channel request and screen use it.
                if (!TextUtils.isEmpty(name) && !name.equals(deviceName)) {
                    devBean.setDeviceName(name);
                    deviceName = name;
                    getTopBarLayout().setTitle(deviceName);
                }
                // 设备被删除，则页面关闭
                if (data.getBooleanExtra("is_device_deleted", false)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        // Must run before setupTopBar, which reads deviceName for the title.
        readIntentExtras();
        setupTopBar();
        initViews();
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        channelAdapter = new ChannelListAdapter(currentActivity);
        deviceCountHeadAdapter = new DeviceCountHeadAdapter(currentActivity);
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.setHeaderAdapter(deviceCountHeadAdapter);
        // Scoped to this activity, so the same ViewModel instance and its LiveData survive
        // configuration changes.
        videoChannelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);
        // Needs videoChannelViewModel, so it must come after the line above.
        observeChannelList();
        initAdditionalViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取通道列表
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", devBean.getDeviceId());
        videoChannelViewModel.loadChannelListWithParams(false, params,
                false, false);
    }

    /**
     * Skips null entries, and comparing with the constant first tolerates a null state. For
     * example, [ONLINE, OFFLINE, null, ONLINE] gives 2.
     */
    public final int countOnlineChannels(List<Channel> channels) {
        int onlineChannelCount = 0;
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            if (channel != null && "ONLINE".equals(channel.getChannelState())) {
                onlineChannelCount++;
            }
        }
        return onlineChannelCount;
    }


    public final void updateChannelViews(List<Channel> channels) {
        int channelCount = channels.size();
        // INVISIBLE hides the list but keeps its layout space while the empty view is shown.
        if (channelCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            channelRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            channelRecyclerView.setVisibility(View.VISIBLE);
        }

        int onlineChannelCount = countOnlineChannels(channels);
        deviceCountHeadAdapter.updateCounts(onlineChannelCount, channelCount);
        // Position 0 holds the count header, so only that item is rebound.
        deviceCountHeadAdapter.notifyItemChanged(0);
        // The index bar appears only from 10 channels up, so 9 channels hide it.
        channelRecyclerView.setIndexBarVisibility(channelCount >= 10);
    }

    public final void observeChannelList() {
        videoChannelViewModel.getChannelListResult()
                .observe(this, channelListResponseData -> {
                    // Responses without the success code are ignored, leaving the previous list on
                    // screen.
                    if (channelListResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                        List<Channel> channels = channelListResponseData.getData().getChannels();
                        channelAdapter.setItems(channels);
                        updateChannelViews(channels);
                    }
                });
    }

    public final void initAdditionalViews() {

    }

    public final void initViews() {
        channelRecyclerView = findViewById(R.id.index_rv);
        emptyLayout = findViewById(R.id.rl_empty);
    }

    /**
     * 获取intent 中传入的值
     */
    public static void start(Context context, DevBean devBean) {
        // Stores the bean under "dev_bean", the same key readIntentExtras reads back with
        // getSerializableExtra.
        Intent intent = new Intent(context, NvrChannelListActivity.class);
        intent.putExtra("dev_bean", devBean);
        context.startActivity(intent);
    }

    public final void readIntentExtras() {
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        // Without a bean the page cannot request channels, so it reports a parameter error and
        // closes, and deviceName keeps its empty default.
        if (devBean == null) {
            ToastUtils.showToastRes(this, R.string.param_error);
            finish();
            return;
        }
        deviceName = devBean.getDeviceName();
    }

    /**
     * 初始化头部
     */
    public final void setupTopBar() {
        TopBarLayout topBarLayout = getTopBarLayout();
        topBarLayout.setTitle(deviceName);
        // The listener closes this page when the left area of the top bar is tapped.
        topBarLayout.initTopBar(R.drawable.ic_login_back_normal, -1, deviceName, new NvrChannelListActivity$2(this));
    }
}
