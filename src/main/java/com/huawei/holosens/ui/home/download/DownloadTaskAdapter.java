/*
 * Binds DownloadTask items into item_download_task rows. Each bind sets the texts and progress bar
 * according to download status and attaches fresh row, delete and retry listeners that capture the
 * item. Selection checkboxes from DownloadTaskWrap are shown only while DownloadTaskViewModel
 * reports busy.
 */
package com.huawei.holosens.ui.home.download;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class DownloadTaskAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {
    public final DownloadTaskViewModel viewModel;

    public DownloadTaskAdapter(DownloadTaskViewModel viewModel) {
        super(R.layout.item_download_task);
        this.viewModel = viewModel;
    }

    /**
     * The row click listener uses this to reach isBusy on the adapter's view model.
     */
    public static DownloadTaskViewModel getViewModel(DownloadTaskAdapter adapter) {
        return adapter.viewModel;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DownloadTask item) {
        holder.setText(R.id.tv_channel_name, item.getChannelName());

        if (DownloadStatus.isStatusOne(item)) {
            // download progressing
            holder.setText(R.id.tv_duration_progress, item.getTimeStatusText());
            holder.setText(R.id.tv_status, "");
            ((DownloadProgressBar) holder.getView(R.id.dpb_progress)).setProgress(item.getDownloadProgress());
        } else if (DownloadStatus.isStatusThree(item)) {
            // failed to download
            holder.setText(R.id.tv_duration_progress, String.format("%s", item.getFormattedDuration()));
            holder.setText(R.id.tv_status, item.getDownloadStatusStr());
            ((DownloadProgressBar) holder.getView(R.id.dpb_progress)).setProgress(0);
        } else {
            // Any other status shows duration and status text in one field, joined by a slash,
            // with an empty status field and a zero bar.
            holder.setText(R.id.tv_duration_progress, String.format("%s/%s", item.getFormattedDuration(), item.getDownloadStatusStr()));
            holder.setText(R.id.tv_status, "");
            ((DownloadProgressBar) holder.getView(R.id.dpb_progress)).setProgress(0);
        }

        // Listeners are created anew on every bind, so a recycled holder never acts on a previous
        // item.
        holder.itemView.setOnClickListener(new DownloadTaskAdapter$1(this, item, holder));

        if (viewModel.isBusy()) {
            holder.setVisible(R.id.iv_selected, true);
            DownloadTaskWrap downloadTaskWrap = DownloadTaskWrap.INSTANCE;
            // 重新加载时，选中效果应该保持
            holder.setImageResource(R.id.iv_selected, downloadTaskWrap.isChecked(item) ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
        } else {
            // Outside busy mode the checkbox is set to gone, so it takes no space in the row.
            holder.setGone(R.id.iv_selected, true);
        }

        holder.setText(R.id.tv_end_time, String.format("%s", item.getEndTime()));
        holder.setText(R.id.tv_start_time, String.format("%s", item.getStartTime()));
        holder.getView(R.id.iv_delete).setOnClickListener(new DownloadTaskAdapter$2(this, item));

        if (DownloadStatus.isStatusThree(item)) {
            // In busy mode the retry icon is hidden but still gets its listener; for other
            // statuses it is removed entirely.
            holder.setVisible(R.id.iv_retry, !viewModel.isBusy());
            holder.getView(R.id.iv_retry).setOnClickListener(new DownloadTaskAdapter$3(this, item));
        } else {
            holder.setGone(R.id.iv_retry, true);
        }
    }
}
