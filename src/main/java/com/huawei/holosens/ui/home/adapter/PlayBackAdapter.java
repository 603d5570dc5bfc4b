/*
 * Shows one row per ViewRecord with its label and a three-column grid of thumbnails backed by the
 * adapter that ViewRecord owns. refreshItemState lets a download task redraw only the matching
 * thumbnails inside one row's nested adapter instead of rebinding the whole list.
 */
package com.huawei.holosens.ui.home.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.download.DownloadTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 填充数据类型是ViewRecord数据
 */
public class PlayBackAdapter extends BaseQuickAdapter<ViewRecord, BaseViewHolder> {
    public PlayBackAdapter() {
        super(R.layout.item_play_back_thumb);
    }

    /**
     * playViewIndex indexes this adapter's data and must be in range; a record matches only when
     * both its start and end times equal the task's, and every matching record is redrawn, so
     * duplicates are all refreshed.
     */
    public void refreshItemState(int playViewIndex, DownloadTask task) {
        ViewRecord viewRecord = getData().get(playViewIndex);
        List<Record> recordAdapterList = viewRecord.getAdapter().getData();
        for (int i = 0; i < recordAdapterList.size(); i++) {
            Record record = recordAdapterList.get(i);
            if (TextUtils.equals(record.getStartTime(), task.getStartTime())
                    && TextUtils.equals(record.getEndTime(), task.getEndTime())) {
                viewRecord.getAdapter().notifyItemChanged(i);
            }
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ViewRecord item) {
        holder.setText(R.id.tv_cur_time, item.getLabel());

        // 设置小封面列表
        RecyclerView rvSmallThumb = holder.getView(R.id.rv_small_thumb);
        rvSmallThumb.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // 禁用change动画
        if (rvSmallThumb.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rvSmallThumb.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Each ViewRecord keeps its own adapter, so rebinding just swaps it in, and
        // refreshItemState notifies that same adapter.
        rvSmallThumb.setAdapter(item.getAdapter());
    }
}
