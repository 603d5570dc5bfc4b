/*
 * Shows a day's recordings as thumbnails in a ThumbView, with an empty view when there are none
 * and a loading view for fetch progress. The host pushes records, download tasks and loading
 * states in through the public methods; the fragment forwards data to the ThumbView and switches
 * which of the three views is visible. As the ThumbView callback it also opens an hour filter
 * dialog when asked.
 */
package com.huawei.holosens.ui.home.download;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.ui.home.widget.PlayBackEmptyView;
import com.huawei.holosens.ui.home.widget.ThumbView;

import java.util.List;

public class RecordListFragment extends BaseFragment implements ThumbView.Callback {
    private ThumbView thumbView;
    private PlayBackEmptyView emptyView;
    private LoadingView loadingView;

    @Override
    public void onTimeFilterClicked() {
        // The picker is limited to the hours the ThumbView offers, with minutes fixed to the
        // single value 0 and both presets at 0, so in effect only an hour is chosen.
        Bundle bundle = new Bundle();
        bundle.putIntArray("hours", thumbView.getHours());
        bundle.putIntArray("minutes", new int[] {0});
        bundle.putInt("hour", 0);
        bundle.putInt("minute", 0);
        bundle.putBoolean("only_hour_minute", true);
        TimePickDialog dialog = TimePickDialog.newInstance(bundle);
        dialog.setCallback((fragment, isConfirm, times) -> {
            fragment.dismiss();
            // Cancelling only closes the dialog and keeps the current filter.
            if (!isConfirm) {
                return;
            }
            thumbView.setFilterView(times);
        });
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_record_list;
    }

    @Override
    public void bindView(View contentView) {
        thumbView = contentView.findViewById(R.id.thumb_view);
        thumbView.setCallback(this);
        thumbView.setBottomBlank(24);
        emptyView = contentView.findViewById(R.id.ev_play_back);
        loadingView = contentView.findViewById(R.id.lv_loading);
    }

    public void refreshRecords() {
        thumbView.refreshAdapter();
    }

    public void addDownloadTasks(@NonNull List<DownloadTask> task) {
        for (DownloadTask item : task) {
            thumbView.updateDownloadItem(item);
        }
    }

    public void showRecords(RecordData data) {
        List<ViewRecord> records = Record.toViewRecords(data.getCleanRecords(), true);
        if (records.size() > 0) {
            // Records for the same date go to updateRecords on the current list; a new date
            // replaces the list through resetRecords.
            if (data.isSameDate()) {
                thumbView.updateRecords(records);
            } else {
                thumbView.resetRecords(records);
            }
            thumbView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void clearRecords() {
        thumbView.onResetClick(null);
    }

    public void updateLoadingStatus(LoadingStatus status) {
        // Idle hides both the list and the empty view and starts the loading view with the retry
        // task and delay; the loading state hides the loading view, and failure shows the message
        // with the same retry task.
        if (status.isIdle()) {
            thumbView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.showLoading(activity, status.getRetryTask(), status.getDelayMillis());
        } else if (status.isLoading()) {
            loadingView.hide();
        } else if (status.isFailed()) {
            loadingView.showError(status.getMessage(), status.getRetryTask());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thumbnail adapter is redrawn each time the page returns to the foreground.
        refreshRecords();
    }
}
