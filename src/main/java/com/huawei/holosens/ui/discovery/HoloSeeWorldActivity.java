/*
 * Lists see-world videos in a two-column grid, with pull-to-refresh and paged load-more at 20
 * items per page. onCreate sets up the toolbar, refresh layout and adapter before loadData,
 * because the observer registered there uses both refreshLayout and adapter. The refresh and
 * load-more listeners share refreshFlag and pageIndex with that observer: the listeners set the
 * flag and request a page, and the observer uses the flag to replace or append and then moves the
 * page counter. Tapping an item opens its play URL in WebViewActivity.
 */
package com.huawei.holosens.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.video.adapter.HoloSeeWorldVideoAdapter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class HoloSeeWorldActivity extends BaseActivity {
    public DiscoveryViewModel viewModel;
    public HoloSeeWorldVideoAdapter adapter;
    public RefreshLayout refreshLayout;
    /**
     * Last page applied to the list; 0 until the first successful refresh sets it to 1.
     */
    public int pageIndex = 0;
    /**
     * Distinguishes a pending refresh (true) from a load-more (false) for the observer that
     * handles the result.
     */
    public boolean refreshFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holo_see_world);
        initToolbar();
        initRefresh();
        initRecyclerView();
        loadData();
    }

    public final void loadData() {
        viewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        viewModel.getSeeWorldResult().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> videoListBeanResponseData) {
                // On failure, the refresh or load-more spinner is stopped in its failed state; a
                // failed refresh also re-enables load-more.
                if (videoListBeanResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (refreshFlag) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                VideoListBean data = videoListBeanResponseData.getData();
                // A refresh replaces the list and resets pageIndex to 1, so the next load-more
                // requests page 2.
                if (refreshFlag) {
                    adapter.setList(data.getVideos());
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                    pageIndex = 1;
                } else {
                    // Before appending, the count shown is compared with the server total. If 40
                    // of a total of 40 are shown, the response is dropped and load-more is closed.
                    // If 20 are shown, the new page is appended and pageIndex advances.
                    if (adapter.getData().size() >= data.getTotal()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    adapter.addData(data.getVideos());
                    refreshLayout.finishLoadMore();
                    pageIndex++;
                }
            }
        });
        // The first load goes through the refresh branch because refreshFlag starts true.
        viewModel.loadSeeWorld(1, 20);
    }

    public final void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader_id = findViewById(R.id.classicsHeader);
        classicsHeader_id.setEnableLastTime(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshFlag = true;
                // Pull-down always restarts from page 1.
                viewModel.loadSeeWorld(1, 20);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshFlag = false;
                // Requests the page after the last one applied, e.g. page 2 when pageIndex is 1.
                viewModel.loadSeeWorld(pageIndex + 1, 20);
            }
        });
    }

    public final void initToolbar() {
        getTopBarLayout().setTitle(R.string.discovery_see_world);
    }

    public final void initRecyclerView() {
        adapter = new HoloSeeWorldVideoAdapter();
        adapter.setUseEmpty(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Each item opens as a web page titled with the section name, not in the in-app
                // video player.
                Intent intent = new Intent(HoloSeeWorldActivity.this, WebViewActivity.class);
                intent.putExtra("web_name", getString(R.string.discovery_see_world));
                // The position indexes the adapter's current data, so it refers to the item as
                // currently listed.
                VideoBean data = HoloSeeWorldActivity.this.adapter.getData().get(position);
                intent.putExtra("url", data.getPlayUrl());
                startActivity(intent);
            }
        });
        RecyclerView videoList = findViewById(R.id.rv_video);
        // Two columns per row, as on the produced-video screen.
        videoList.setLayoutManager(new GridLayoutManager(this, 2));
        videoList.setHasFixedSize(true);
        videoList.setAdapter(adapter);
    }
}
