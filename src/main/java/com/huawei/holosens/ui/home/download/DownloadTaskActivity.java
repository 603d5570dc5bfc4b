/*
 * Download tasks appear on a two-page ViewPager2 whose tabs TabLayoutMediator labels by position.
 * Every change to DownloadTaskWrap's tasks is posted into the view model. Delete and retry
 * requests arrive over LiveEventBus keys and are carried out here. The service is bound in
 * onCreate and unbound in onDestroy; binder is non-null only while connected, and deleteTask
 * otherwise removes the task from the store directly.
 */
package com.huawei.holosens.ui.home.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * The record download tasks, cloud ones on the first page and device ones on the second; a task's
 * delete and retry buttons act on the download service.
 */
public class DownloadTaskActivity extends BaseActivity {
    public DownloadTaskViewModel viewModel;
    /**
     * Set and cleared by the connection callbacks, so it is null before the bind completes or
     * after a disconnect.
     */
    public DownloadService.DownloadBinder binder;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static void launch(Activity activity, @Nullable Bundle options) {
        activity.startActivity(new Intent(activity, DownloadTaskActivity.class), options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_task);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.file_download, this);
        viewModel = new ViewModelProvider(this, new DownloadModelFactory()).get(DownloadTaskViewModel.class);

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new DownloadTaskSourceAdapter(this));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
            tab.setText(position == 0 ? R.string.cloud_storage : R.string.download_source_device)).attach();

        // Observed with this activity as owner, so updates stop when the screen is destroyed.
        DownloadTaskWrap.INSTANCE.observeAllTasks().observe(this, viewModel::postTaskList);
        LiveEventBus.get("play_back_delete_download_task", DownloadTask.class).observe(this, this::deleteTask);
        LiveEventBus.get("play_back_retry_download", DownloadTask.class).observe(this, this::retryTask);
        // Bound after the observers are in place; a delete that arrives before the connection uses
        // the fallback in deleteTask.
        DownloadService.bind(this, connection);
    }

    public final void deleteTask(DownloadTask task) {
        if (binder != null) {
            // With the service connected, removal goes through the binder so the service sees it;
            // otherwise the task only leaves the store.
            binder.removeTask(task, false);
        } else {
            DownloadTaskWrap.INSTANCE.removeTask(task);
        }
    }

    /**
     * A failed task goes back to ready, and the service is nudged to pick it up.
     */
    public final void retryTask(DownloadTask task) {
        // Status 0 is the ready state, matching the ready_to_download text set beside it.
        task.setDownloadStatus(0);
        task.setDownloadStatusStr(ResUtils.getString(R.string.ready_to_download));
        DownloadTaskWrap.INSTANCE.updateTask(task);
        DownloadService.startDownloadService(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding comes before super.onDestroy, while the activity is still a valid context.
        DownloadService.unbind(this, connection);
        super.onDestroy();
    }
}
