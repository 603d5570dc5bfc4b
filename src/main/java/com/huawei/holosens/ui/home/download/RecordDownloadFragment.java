/*
 * Lists download tasks for one mode, cloud or local, chosen by the "is_cloud" argument. A
 * DownloadTaskViewModel scoped to the hosting DownloadTaskActivity is shared across pages, so each
 * page sees the same task list, busy status and check-all status and filters them to its own mode.
 * onAttach must set the view model before bindView hands it to the adapter and before
 * onViewCreated registers the observers.
 */
package com.huawei.holosens.ui.home.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.utils.ArrayUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class RecordDownloadFragment extends BaseFragment {
    /**
     * True for the cloud page; false when no arguments were given.
     */
    private boolean isCloud;

    private DownloadTaskViewModel viewModel;

    private RecyclerView recyclerView;

    private DownloadTaskAdapter adapter;

    private View emptyView;

    @NonNull
    @NotNull
    public static RecordDownloadFragment newInstance(boolean isCloud) {
        RecordDownloadFragment fragment = new RecordDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_cloud", isCloud);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_task_page;
    }

    @Override
    public void bindView(View contentView) {
        // 1.绑定控件
        recyclerView = contentView.findViewById(R.id.rv_download_task);
        emptyView = contentView.findViewById(R.id.empty_view);

        // 2.设置布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the shared view model, so onAttach must already have set it.
        adapter = new DownloadTaskAdapter(viewModel);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DownloadTaskActivity) {
            DownloadTaskActivity activity = (DownloadTaskActivity) context;
            // Scoping the provider to the activity gives the cloud and local pages the same view
            // model instance; any other host leaves viewModel null.
            ViewModelProvider provider = new ViewModelProvider(activity, new DownloadModelFactory());
            viewModel = provider.get(DownloadTaskViewModel.class);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the observers are registered, so the filters below see the
        // right mode.
        loadArguments();
        observeViewModel();
    }

    private void loadArguments() {
        isCloud = getArguments() != null && getArguments().getBoolean("is_cloud", false);
    }

    private void observeViewModel() {
        // Any busy-status change just redraws every row; the value itself is not used.
        viewModel.getBusyStatus().observe(getViewLifecycleOwner(), busy -> {
            // 更新任务
            adapter.notifyDataSetChanged();
        });

        // Keeps only tasks of this page's mode: with two cloud and one local task, the cloud page
        // shows two and the local page one. A null or empty list yields an empty page.
        viewModel.getTaskList().observe(getViewLifecycleOwner(), origin -> {
            List<DownloadTask> taskList = new ArrayList<>();
            if (!ArrayUtil.isCollectionEmpty(origin)) {
                for (DownloadTask task : origin) {
                    if (isCloud == task.isCloud()) {
                        taskList.add(task);
                    }
                }
            }
            updateEmptyView(taskList.isEmpty());
            adapter.setList(taskList);
        });

        viewModel.getCheckAllStatus().observe(getViewLifecycleOwner(), status -> {
            if (status == null) {
                return;
            }
            // A status for the other mode is ignored, so check-all on the cloud page leaves local
            // tasks untouched.
            if (!status.matchesMode(isCloud)) {
                return;
            }
            boolean checked = status.isAllChecked(isCloud);
            // Only tasks currently held by this page's adapter are checked or unchecked.
            for (DownloadTask task : adapter.getData()) {
                DownloadTaskWrap.INSTANCE.setTaskChecked(task, checked);
            }
            Timber.d("%s download page changed checkedAll", isCloud ? "cloud" : "local");
            // 更新总状态
            LiveEventBus.get("download_task_to_delete_count", Integer.class).post(1);
            adapter.notifyDataSetChanged();
        });
    }

    private void updateEmptyView(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
