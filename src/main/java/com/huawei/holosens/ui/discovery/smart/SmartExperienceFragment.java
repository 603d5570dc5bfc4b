/*
 * Shows a two-column, paged grid of videos with pull-to-refresh and load-more, fed by
 * DiscoveryViewModel's smart-experience result. After the view is created, the ViewModel is
 * obtained, its result is observed and page 1 of 20 is requested; the refresh and load-more
 * listeners send later requests. One observer handles every response. It uses the shared isRefresh
 * flag to decide whether to replace or append data, and page to track the last page added.
 */
package com.huawei.holosens.ui.discovery.smart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.discovery.DiscoveryViewModel;
import com.huawei.holosens.ui.discovery.DiscoveryViewModelFactory;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.smart.adapter.SmartExperienceAdapter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartExperienceFragment extends BaseFragment {
    private DiscoveryViewModel viewModel;
    private RefreshLayout refreshLayout;
    private SmartExperienceAdapter adapter;
    /**
     * Last page number merged into the adapter. It is 0 before the first success, reset to 1 by a
     * refresh and incremented after each appended page.
     */
    private int page = 0;
    /**
     * Set by whichever listener fired last and read by the observer, which has no other way to
     * tell which request a result answers. It starts true so the initial load is handled as a
     * refresh.
     */
    private boolean isRefresh = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_experience;
    }

    @SuppressLint("ResourceType")
    @Override
    public void bindView(View view) {
        initRefreshLayout(view);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        adapter = new SmartExperienceAdapter();
        adapter.setUseEmpty(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            }
        });

        RecyclerView rvList = view.findViewById(R.id.rv_list);
        // Two columns. Fixed size tells RecyclerView that the list's own bounds do not depend on
        // its content.
        rvList.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        rvList.setHasFixedSize(true);
        rvList.setAdapter(adapter);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        classicsHeader.setEnableLastTime(false);
        // Both listeners read viewModel when they fire, so observeVideos must have assigned it by
        // then.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                viewModel.loadSmartExperience(1, 20);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // Requests the page after the last one merged, 20 items per page.
                viewModel.loadSmartExperience(page + 1, 20);
            }
        });
    }

    private void observeVideos() {
        // The ViewModel is scoped to this fragment, while the observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        viewModel.getSmartExperienceResult()
            .observe(getViewLifecycleOwner(), new Observer<ResponseData<VideoListBean>>() {
                @Override
                public void onChanged(ResponseData<VideoListBean> responseData) {
                    // On failure only the running indicator is stopped; a failed refresh also
                    // clears the no-more-data state so load-more stays available. Adapter data and
                    // page stay as they were.
                    if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.setNoMoreData(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        return;
                    }

                    VideoListBean data = responseData.getData();
                    if (isRefresh) {
                        adapter.setList(data.getVideos());
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                    } else {
                        // The end check uses the count before this response is added. With a total
                        // of 45: a refresh loads 20 items and sets page 1, and loads of pages 2
                        // and 3 bring the count to 40 and then 45. The next request, for page 4,
                        // finds 45 >= 45, ends with no more data and discards that response.
                        if (adapter.getData().size() >= data.getTotal()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            adapter.addData(data.getVideos());
                            refreshLayout.finishLoadMore();
                            page++;
                        }
                    }
                }
            });

        // Initial request for page 1. The observer treats it as a refresh only if isRefresh is
        // still true, which holds on first creation.
        viewModel.loadSmartExperience(1, 20);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        observeVideos();
    }
}
