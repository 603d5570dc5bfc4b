/*
 * Shows the paged list of information items in a pull-to-refresh list and swaps to a network-error
 * layout when loading fails. bindView wires the refresh layout, list and retry view, then creates
 * the DiscoveryViewModel and observes its information result. Every response reaches one observer,
 * which reads the refreshing flag to decide whether to replace the list with page 1 or append a
 * further page, and updates page to match. Tapping an item reports a view and opens its URL in
 * WebViewActivity; the retry text, and onResume while the error layout is up, reload the first
 * page.
 */
package com.huawei.holosens.ui.discovery.information;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.DiscoveryViewModel;
import com.huawei.holosens.ui.discovery.DiscoveryViewModelFactory;
import com.huawei.holosens.ui.discovery.data.model.InformationBean;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.information.adapter.InformationAdapter;
import com.huawei.holosens.utils.NetWorkUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 发现界面 - 图文
 */
public class InformationFragment extends BaseFragment {
    /**
     * Shown in place of refreshLayout; showContent always gives the two opposite visibility.
     */
    public LinearLayout networkInvalidLayout;

    public SmartRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    public InformationAdapter adapter;

    public DiscoveryViewModel viewModel;

    /**
     * True while a first-page request is in flight, so the observer replaces the items; load-more
     * sets it false so its response is appended.
     */
    public boolean refreshing = true;

    /**
     * Mirrors the last showContent call; onResume retries only while this is false.
     */
    public boolean contentShown = true;

    /**
     * Number of the last page merged into the list: 1 after a refresh, then one more for each
     * appended page.
     */
    public int page = 0;

    public final void initNetworkInvalidView(View rootView) {
        networkInvalidLayout = rootView.findViewById(R.id.ll_network_invalid);
        TextView retryTextView = rootView.findViewById(R.id.tv_retry);
        // The retry click goes through InformationFragment$4, which calls loadFirstPage unless the
        // click counts as a fast repeat.
        retryTextView.setOnClickListener(new InformationFragment$4(this));
    }

    public final void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InformationAdapter();
        adapter.setOnItemClickListener(new InformationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position must index the adapter's current item list.
                InformationBean command = adapter.getItems().get(position);
                // The view count is sent without callbacks, so opening the page never waits for it
                // or sees its errors.
                Api.Imp.updateViewCount(String.valueOf(command.getInformationId()), "INFORMATION").subscribe();
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", command.getInformationUrl());
                // REORDER_TO_FRONT brings an existing WebViewActivity in the task to the front
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void initRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ClassicsHeader header = rootView.findViewById(R.id.classicsHeader);
        header.setEnableLastTime(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Cleared before the request so the observer appends the response instead of
                // replacing the list.
                refreshing = false;
                // Uses the same page size of 20 as loadFirstPage; the page numbers only line up
                // while both sizes match.
                viewModel.loadInformation(page + 1, 20);
            }
        });
    }

    public final void initViewModel() {
        // The ViewModel is scoped to this fragment, so it survives configuration changes and is
        // shared by later lookups from it.
        viewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        viewModel.getInformationResult().observe(this, new Observer<ResponseData<InformationListBean>>() {
            @Override
            public void onChanged(ResponseData<InformationListBean> responseData) {
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    // Only code 3000 switches to the error layout; any other failure keeps the
                    // current list visible and just ends the spinner.
                    if (responseData.getCode() == 3000) {
                        showContent(false);
                    }

                    // 刷新失败
                    if (refreshing) {
                        // Marks the refresh as failed and clears any no-more-data state so
                        // load-more works again.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                showContent(true);
                InformationListBean data = responseData.getData();
                if (refreshing) {
                    // A refresh replaces the whole list and resets page to 1, whatever page was
                    // reached before.
                    adapter.setItems(data.getInformations());
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                    page = 1;
                } else {
                    // The count is checked before adding, so the last page still gets appended.
                    // Example: total 45, two pages of 20 loaded and page 2; load-more fetches page
                    // 3, 40 < 45 adds 5 and page becomes 3; the next load-more finds 45 >= 45 and
                    // ends with no more data, ignoring what came back.
                    if (adapter.getItemCount() >= data.getTotal()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        adapter.addItems(data.getInformations());
                        refreshLayout.finishLoadMore();
                        page++;
                    }
                }
            }
        });

        // 第一次加载访问网络
        loadFirstPage();
    }

    /**
     * 加载第一页
     */
    public final void loadFirstPage() {
        // When offline the error layout is shown and no request is made, so the refreshing flag is
        // left as it was.
        if (!NetWorkUtil.isNetworkAvailable()) {
            showContent(false);
            return;
        }
        // Set before the request so its response replaces the list rather than being appended.
        refreshing = true;
        viewModel.loadInformation(1, 20);
    }

    public final void showContent(boolean show) {
        contentShown = show;
        if (contentShown) {
            networkInvalidLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            networkInvalidLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment while the error layout is showing retries automatically; a
        // visible list is not reloaded.
        if (!contentShown) {
            loadFirstPage();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void bindView(View rootView) {
        // initViewModel must run last: it starts the first load, and both its observer and
        // showContent use the refresh layout, adapter and error layout that the earlier calls look
        // up.
        initRefreshLayout(rootView);
        initRecyclerView(rootView);
        initNetworkInvalidView(rootView);
        initViewModel();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain rv_list, refreshLayout, classicsHeader, ll_network_invalid and
        // tv_retry, which bindView looks up.
        return R.layout.fragment_informations;
    }
}
