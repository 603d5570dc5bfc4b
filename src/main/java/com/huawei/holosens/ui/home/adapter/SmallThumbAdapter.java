/*
 * Binds each playback record to a thumbnail row, and the record's download flag picks one of two
 * modes. Download rows show a mask, a status label and a progress bar. Taps on them show a toast,
 * open the saved file, ask for confirmation, or post the thumbnail and record to
 * "add_to_download_queue". Normal rows show the checked state, and a tap posts a reset and then a
 * playback request with the start time. Both modes read shared state from
 * DownloadTaskWrap.INSTANCE and LocalStore, and a "reset" or "set" payload changes the checked
 * state without a full rebind.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.download.DownloadProgressBar;
import com.huawei.holosens.ui.home.download.DownloadTask;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.mine.data.model.MyGlideUrl;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class SmallThumbAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {
    /**
     * Every row inflates item_record, and the given list is handed to the base adapter as its
     * data.
     */
    public SmallThumbAdapter(List<Record> recordList) {
        super(R.layout.item_record, recordList);
    }


    @Override
    public void convert(@NotNull BaseViewHolder helper, Record item) {
        // The mode is chosen again on every full bind, so a recycled holder can switch between the
        // download and normal layouts.
        if (item.isUseForDownload()) {
            bindDownloadingItem(helper, item);
        } else {
            bindNormalItem(helper, item);
        }

        // The cover is set in every case, so a reused row never keeps the previous record's image.
        // An empty URL gets the static thumbnail, and a URL loads through Glide with the same
        // image as placeholder.
        ImageView cover = helper.getView(R.id.iv_thumb);
        if (TextUtils.isEmpty(item.getCoverUrl())) {
            cover.setImageResource(R.mipmap.bg_thumb_small);
        } else {
            GlideUrl url = MyGlideUrl.glideUrl(item.getCoverUrl());
            Glide.with(helper.itemView).load(url).centerCrop().placeholder(R.mipmap.bg_thumb_small).into(cover);
        }
    }

    public final void bindDownloadingItem(@NotNull BaseViewHolder helper, Record item) {
        Timber.d("update download record, endTime = %s, startTime=%s", item.getEndTime(), item.getStartTime());
        helper.itemView.setBackground(null);
        helper.itemView.setFocusable(false);
        helper.itemView.setFocusableInTouchMode(false);
        // 时间
        helper.setText(R.id.start_time, item.getStartTime().split(" ")[1]);
        // 录像时长
        helper.setText(R.id.tv_duration, item.getDuration(false));
        helper.getView(R.id.tv_duration).setBackgroundResource(R.drawable.shape_bg_round_black_47_10);
        // 蒙层
        ImageView mask = helper.getView(R.id.iv_mask);
        TextView downloadStatus = helper.getView(R.id.iv_thumb_downloading);
        DownloadProgressBar progress = helper.getView(R.id.dpb_progress);
        // Downloaded takes precedence over downloading. Partly downloaded is only shown when
        // neither applies, so exactly one label can win.
        boolean isDownloaded = item.isDownloaded();
        boolean isDownloadingOrDone = isDownloaded || item.isDownloading();
        // partly downloaded only counts when the record is neither downloaded nor downloading
        boolean isPartlyDownloaded = !isDownloadingOrDone && item.isPartlyDownloaded();
        // In the plain case the overlay is hidden. The click handler is still bound, so tapping
        // the row can start a download.
        if (!(isDownloadingOrDone || isPartlyDownloaded)) {
            mask.setVisibility(View.GONE);
            downloadStatus.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            bindClickListener(helper, item);
            return;
        }
        mask.setVisibility(View.VISIBLE);
        // 0x7F is 127 of 255, so the mask is drawn at about half opacity.
        mask.setImageAlpha(0x7F);
        downloadStatus.setVisibility(View.VISIBLE);
        // Finished and partial downloads show a text label only, with no progress bar.
        if (isDownloaded || isPartlyDownloaded) {
            downloadStatus.setText(isDownloaded ? ResUtils.getString(R.string.downloaded) : ResUtils.getString(R.string.partly_downloaded));
            progress.setVisibility(View.GONE);
        } else {
            // A task is built from the record and compared with DownloadTaskWrap's single running
            // task. Only a match shows live progress on gray. A queued record shows 0 on black.
            DownloadTask task = DownloadTask.fromRecord(item);
            if (DownloadTaskWrap.INSTANCE.isTaskDownloading(task)) {
                downloadStatus.setText(ResUtils.getString(R.string.update_downloading));
                progress.setBackground(R.color.gray_text);
                progress.setProgress(DownloadTaskWrap.INSTANCE.getCurrentTask().getDownloadProgress());
            } else {
                downloadStatus.setText(ResUtils.getString(R.string.wait_for_download));
                progress.setBackground(R.color.black);
                progress.setProgress(0);
            }
            progress.setVisibility(View.VISIBLE);
        }
        // Visible overlays also get the click handler, which decides what a tap does from the
        // download state.
        bindClickListener(helper, item);
    }

    public final void bindNormalItem(@NotNull BaseViewHolder helper, Record item) {
        // 录像时长
        helper.setText(R.id.tv_duration, item.getDuration(false));
        // The start time must contain a space. The token after the first space is shown, so "a b"
        // displays "b".
        helper.setText(R.id.start_time, item.getStartTime().split(" ")[1]);
        // The row's selected look mirrors isChecked, and the payload path in onBindViewHolder
        // updates both together.
        helper.getView(R.id.rl_item_record).setSelected(item.isChecked());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row that is already checked does nothing. Otherwise the reset event
                // is posted before the playback event carrying this row's start time.
                if (item.isChecked()) {
                    return;
                }
                LiveEventBus.get("play_back_thumb_view _reset", Boolean.class).post(true);
                LiveEventBus.get("play_back_event", String.class).post(item.getStartTime());
            }
        });
    }

    public final void bindClickListener(@NotNull BaseViewHolder helper, Record item) {
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick(500)
            @Override
            public void onClick(View view) {
                // Checks run in order: the running task, then a queued record, then a finished
                // record with a file path, which opens in LocalVideoActivity. Any other record
                // leads to a new download request.
                DownloadTask task = DownloadTask.fromRecord(item);
                if (DownloadTaskWrap.INSTANCE.isTaskDownloading(task)) {
                    ToastUtils.showToastRes(view.getContext(), R.string.record_downloading);
                } else if (item.isDownloading()) {
                    ToastUtils.showToastRes(view.getContext(), R.string.record_waiting_download);
                } else if (item.isDownloaded() && !TextUtils.isEmpty(item.getFilePath())) {
                    Intent intent = LocalVideoActivity.newIntent(view.getContext(), item.getFilePath());
                    view.getContext().startActivity(intent);
                } else {
                    // The thumbnail view travels with the record in the posted pair, for whoever
                    // listens on "add_to_download_queue".
                    ImageView ivThumb = helper.getView(R.id.iv_thumb);
                    if (shouldShowDownloadTip(item)) {
                        showDownloadTipDialog(ivThumb, item);
                    } else {
                        Pair<ImageView, Record> pair = new Pair<>(ivThumb, item);
                        LiveEventBus.get("add_to_download_queue", Pair.class)
                                .post(pair);
                    }
                }
            }
        });
    }

    public final boolean shouldShowDownloadTip(Record record) {
        // The tip appears only for long downloads, and only until the user ticks the box. The
        // stored default of false means it shows the first time.
        return record.isDownloadTaskDurationTooLong()
                && !LocalStore.INSTANCE.getBoolean("no_more_show_download_task", false);
    }

    public final void showDownloadTipDialog(ImageView image, Record record) {
        TipDialog dialog = new TipDialog(getContext());
        dialog.setMessage(getContext().getString(R.string.tips_download_need_long_time))
                .setCheckBoxText(getContext().getString(R.string.str_floating_permission_no_longer_show))
                .setCheckBoxVisible(true)
                .setHideButtons(false)
                .setNegativeText(getContext().getString(R.string.cancel))
                .setPositiveText(getContext().getString(R.string.goon))
                .setOnCheckedListener(new TipDialog.OnCheckedListener() {
                    @Override
                    public void onChecked(boolean isChecked) {
                        // The checkbox value is saved as soon as it changes, even if the user then
                        // cancels.
                        LocalStore.INSTANCE.putBoolean("no_more_show_download_task", isChecked);
                    }
                })
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        // Confirming posts the same pair that the click handler posts when no tip
                        // is needed.
                        dialog.dismiss();
                        Pair<ImageView, Record> pair = new Pair<>(image, record);
                        LiveEventBus.get("add_to_download_queue", Pair.class)
                                .post(pair);
                    }
                });
        dialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the base class does a full bind, which goes through convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the last payload is used, and earlier ones are ignored. It is matched
        // case-insensitively against "reset" and "set", and any other value leaves the row
        // unchanged.
        Object object = payloads.get(payloads.size() - 1);

        if (object instanceof String && ((String) object).equalsIgnoreCase("reset")) {
            // The model's checked flag is updated along with the view, so a later full bind shows
            // the same selection.
            getItem(position).setChecked(false);
            holder.getView(R.id.rl_item_record).setSelected(false);
        } else if (object instanceof String && ((String) object).equalsIgnoreCase("set")) {
            getItem(position).setChecked(true);
            holder.getView(R.id.rl_item_record).setSelected(true);
        }
    }
}
