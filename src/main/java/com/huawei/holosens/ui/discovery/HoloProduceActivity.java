/*
 * Lists produced videos in a two-column grid, with pull-to-refresh and paged load-more at 20 items
 * per page. onCreate builds the toolbar, refresh layout and adapter before loadData, because the
 * observer that loadData registers uses refreshLayout and adapter. refreshFlag and pageIndex are
 * shared state: the refresh and load-more listeners set the flag and request a page. The observer
 * then reads the flag to decide between replacing and appending, and moves pageIndex forward.
 * Tapping a video opens MediaVideoActivity with the loaded list and the tapped position.
 */
package com.huawei.holosens.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.adapter.HoloProduceVideoAdapter;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HoloProduceActivity extends BaseActivity {
    public DiscoveryViewModel viewModel;
    public HoloProduceVideoAdapter adapter;
    public RefreshLayout refreshLayout;
    /**
     * Number of the last page applied; it stays 0 until the first successful refresh sets it to 1.
     */
    public int pageIndex = 0;
    /**
     * True while the pending request is a refresh and false for load-more; the listeners set it
     * before each request and the observer reads it when the result arrives.
     */
    public boolean refreshFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holo_produce);
        initToolbar();
        initRefresh();
        initRecyclerView();
        loadData();
    }

    public final void loadData() {
        viewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        viewModel.getProduceResult().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> videoListBeanResponseData) {
                // On a failed response, the spinner that matches the request kind is stopped in
                // its failed state; a failed refresh also re-enables load-more.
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
                // A refresh replaces the whole list and resets the counter, so after it pageIndex
                // is 1 and the next load-more asks for page 2.
                if (refreshFlag) {
                    adapter.setList(data.getVideos());
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                    pageIndex = 1;
                } else {
                    // The count shown is compared with the server total before appending. With
                    // total 40 and 40 rows shown, the response is dropped and load-more is closed.
                    // With total 40 and 20 shown, the page is appended and pageIndex goes from 1
                    // to 2.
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
        // The first request is handled as a refresh because refreshFlag starts true.
        viewModel.loadProduce(1, 20);
    }

    public final void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader_id = findViewById(R.id.classicsHeader);
        classicsHeader_id.setEnableLastTime(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshFlag = true;
                // Pulling down always requests page 1 and marks the result to replace the list.
                viewModel.loadProduce(1, 20);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshFlag = false;
                // Asks for the page after the last one applied, e.g. page 3 when pageIndex is 2.
                viewModel.loadProduce(pageIndex + 1, 20);
            }
        });
    }

    public final void initToolbar() {
        getTopBarLayout().setTitle(R.string.discovery_produce);
    }

    public final void initRecyclerView() {
        adapter = new HoloProduceVideoAdapter();
        adapter.setUseEmpty(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Taps that come too fast are ignored, so a burst of taps does not open several
                // player screens.
                if (XClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(HoloProduceActivity.this, MediaVideoActivity.class);
                List<VideoBean> data = HoloProduceActivity.this.adapter.getData();
                // The player receives every loaded video plus the tapped index, so it can move
                // between items of this list.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
                intent.putExtra("current_position", position);
                intent.putExtra("title", getString(R.string.discovery_produce));
                startActivity(intent);
            }
        });
        RecyclerView videoList = findViewById(R.id.rv_video);
        // Two columns per row.
        videoList.setLayoutManager(new GridLayoutManager(this, 2));
        videoList.setHasFixedSize(true);
        videoList.setAdapter(adapter);
    }
}
