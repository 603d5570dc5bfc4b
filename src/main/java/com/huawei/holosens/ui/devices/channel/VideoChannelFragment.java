/*
 * Shows the channel list screen: onResume checks the login, decides whether to rebuild the view
 * model, and asks it to load channels. The observer set up in observerModel turns each result into
 * adapter items, header counts, a loading-progress update or an error toast. bindView must run
 * before onResume, because it finds the list, refresh and empty views and builds the adapters that
 * later calls use. needsReload, userType and lastUserId persist across resumes. The list is
 * cleared and the view model recreated only on the first show, after a user change or after a
 * user-type change.
 */
package com.huawei.holosens.ui.devices.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.DeviceBaseFragment;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.adapter.ChannelListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.DeviceCountHeadAdapter;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 通道列表页面
 */
public class VideoChannelFragment extends DeviceBaseFragment {
    /**
     * Replaced by observerModel each time the list is rebuilt, and null until the first rebuild.
     */
    public VideoChannelViewModel viewModel2;
    public DeviceCountHeadAdapter countHeadAdapter;
    public IndexBarRecyclerView channelIndexList;
    public SmartRefreshLayout refreshLayout;
    public RelativeLayout emptyLayout;
    public ChannelListAdapter channelAdapter;
    // 通道初始化完成标志
    public boolean channelInitComplete;
    /**
     * Set true after the first load in onResume. It is reset to false when the user id or user
     * type changes, which forces a clear and a new view model.
     */
    public boolean needsReload = false;
    /**
     * Starts at -1 so the first onResume records the stored type, which is read with default 0.
     */
    public int userType = -1;
    public String lastUserId;

    public VideoChannelFragment() {
    }

    /**
     * Stores the two buttons in the inherited searchButton and addButton fields.
     */
    public VideoChannelFragment(ImageView firstBtn, ImageView secondBtn) {
        searchButton = firstBtn;
        addButton = secondBtn;
    }

    @Override
    public boolean isProgressEnabled() {
        return channelInitComplete;
    }

    /**
     * Passes updateAdapter false, so the counts drop to zero but the empty page is not shown while
     * a reload is pending.
     */
    public final void clearChannelList() {
        if (channelAdapter != null) {
            channelAdapter.clear();
        }

        updateChannelCount(0, 0, false);
    }

    /**
     * Header row 0 is refreshed with the counts. The empty page replaces the list only when
     * totalCount is 0 and updateAdapter is true. Otherwise the list shows, and its index bar
     * appears from 10 channels up: 9 hides it, 10 shows it.
     */
    public final void updateChannelCount(int onlineCount, int totalCount, boolean updateAdapter) {
        countHeadAdapter.updateCounts(onlineCount, totalCount);
        countHeadAdapter.notifyItemChanged(0);
        if (totalCount == 0 && updateAdapter) {
            channelIndexList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            channelIndexList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            channelIndexList.setIndexBarVisibility(totalCount >= 10);
        }
    }

    public final void drawPageWithChannelList(ResponseData<ChannelListResult> data) {
        ChannelListResult rs = data.getData();
        List<Channel> channelList = rs.getChannels();
        channelAdapter.setItems(channelList);
        updateChannelCount(rs.getOnlineTotal(), rs.getTotal(), true);
    }

    /**
     * Shows up to two toasts, one for the numeric code and one for a known error-code string. It
     * then ends the refresh as failed and hides loading.
     */
    public final void handleError(int code, String errorCode) {
        if (ErrorUtil.INSTANCE.shouldShowError(code)) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(code));
        }
        if (ErrorUtil.INSTANCE.isKnownErrorCode(errorCode)) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getIvmErrorMessage(errorCode));
        }

        refreshLayout.finishRefresh(false);
        showLoading(false);
        // 没有取到数据,且无缓存时展示列表空提示页
        if (channelAdapter.getItemCount() == 0) {
            updateChannelCount(0, 0, true);
        }
    }


    /**
     * Drops the old view model's observers and clears the ViewModelStore, so the provider builds a
     * new VideoChannelViewModel instead of returning the cached one. Without the clear, the old
     * LiveData value would be replayed to the new observer.
     */
    public final void observerModel() {
        if (viewModel2 != null) {
            viewModel2.getChannelListResult().removeObservers(this);
            getViewModelStore().clear();
        }

        ViewModelProvider.Factory factory = new VideoChannelViewModelFactory();
        viewModel2 = new ViewModelProvider(this, factory)
                .get(VideoChannelViewModel.class);
        LiveData<ResponseData<ChannelListResult>> queryRsp = viewModel2.getChannelListResult();
        queryRsp.observe(VideoChannelFragment.this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                ChannelListResult rs = responseData.getData();
                int code = responseData.getCode();
                // 1000 counts as a finished load. While initialisation is incomplete, the page
                // counters drive the progress view and the init flag is re-read; otherwise loading
                // is simply hidden. Either way the refresh ends and the list is drawn.
                if (code == 1000) {
                    if (channelInitComplete) {
                        showLoading(false);
                    } else {
                        updateProgress(rs.getPageCount(), rs.getCurrentPage());
                        // 读取通道初始化标志
                        loadInitCompleteFlag();
                    }
                    refreshLayout.finishRefresh();
                    drawPageWithChannelList(responseData);
                } else if (code == 10001) {
                    updateProgress(rs.getPageCount(), rs.getCurrentPage());
                } else {
                    handleError(code, responseData.getErrorCode());
                }
            }
        });
    }

    public final void initView() {
    }

    /**
     * Needs channelIndexList and refreshLayout from bindView. Pull-to-refresh reloads with the
     * cache cleared, and shows loading only during initialisation with a network available.
     */
    public final void initListAdapter() {
        channelIndexList.setLayoutManager(new LinearLayoutManager(context));
        channelAdapter = new ChannelListAdapter(context);
        countHeadAdapter = new DeviceCountHeadAdapter(context);
        channelIndexList.setAdapter(channelAdapter);
        channelIndexList.setHeaderAdapter(countHeadAdapter);
        channelIndexList.setFooterAdapter(new ListFooterAdapter(context));
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!channelInitComplete && AppUtils.isNetworkAvailable()) {
                    showLoading(true);
                }
                viewModel2.loadChannelList(true);
            }
        });
    }

    public final void loadInitCompleteFlag() {
        // Reads the flag from the app database preference table on the calling thread.
        channelInitComplete = AppDatabase.getInstance().preferenceDao().getBoolean("channel_init_complete");
    }

    @Override
    public void onResume() {
        super.onResume();
        String enterpriseId = AppUtils.getUserId();
        // Skips all loading when logged out or when the user id is empty or "-1".
        if (!AppUtils.isLoggedIn() || TextUtils.isEmpty(enterpriseId) || "-1".equals(enterpriseId)) {
            return;
        }
        // 获取数据初始化标志
        loadInitCompleteFlag();
        //保存当前的权限
        int type = LocalStore.INSTANCE.getInt("user_type", 0);

        if (type != userType) {
            userType = type;
            needsReload = false;
        }

        boolean isSameUserLogin = !TextUtils.isEmpty(enterpriseId) && enterpriseId.equals(lastUserId);
        if (!isSameUserLogin) {
            needsReload = false;
            lastUserId = enterpriseId;
        }

        // On the first show, or after a user or type change, clear the list, recreate the view
        // model and reset the index bar.
        if (!needsReload) {
            clearChannelList();
            observerModel();
            channelIndexList.resetIndexBar();
        }

        // A repeat resume with initialisation done, or while offline, reloads without clearing the
        // cache and without the loading dialog.
        if (needsReload && (channelInitComplete || !AppUtils.isNetworkAvailable())) {
            needsReload = true;
            viewModel2.loadChannelList(false);
            return;
        }

        // 显示加载框
        showLoading(true);
        // Otherwise the loading dialog stays up until the observer gets a result or an error.
        viewModel2.loadChannelList(false);
        needsReload = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initView();
    }

    @Override
    public void bindView(View contentView) {
        // 初始化拼音库，加入城市词典
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(context)));
        // Views are looked up before initListAdapter, which attaches the adapters and the refresh
        // listener to them.
        channelIndexList = contentView.findViewById(R.id.index_rv);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        emptyLayout = contentView.findViewById(R.id.rl_empty);
        progressView = contentView.findViewById(R.id.loading_progress_view);
        initListAdapter();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_channel;
    }
}
