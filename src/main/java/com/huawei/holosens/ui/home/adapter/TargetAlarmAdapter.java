/*
 * Binds frequency detail entries into rows showing the day of a snapshot and its time. The day
 * reads as a localized "today" or "yesterday" where that applies, and as a full date otherwise.
 */
package com.huawei.holosens.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;
import com.huawei.holosens.utils.DateUtil;

public class TargetAlarmAdapter extends BaseQuickAdapter<FrequencyDetailItemBean, BaseViewHolder> {
    private int mDataSize;

    public TargetAlarmAdapter() {
        super(R.layout.item_frequency_detail);
    }

    public void setSize(int size){
        // Stores one less than the given count, so a size of 10 is kept as 9.
        mDataSize = size - 1;
    }

    @Override
    public void convert(BaseViewHolder holder, FrequencyDetailItemBean splBean) {
        // Parses the snapshot time once, and both labels below are formatted from the result.
        long time =  DateUtil.string2Millis(splBean.getSnapTime(), "yyyy-MM-dd HH:mm:ss");
        // Checks today first, then yesterday, and only then falls back to the yyyy-MM-dd date.
        holder.setText(R.id.tv_date, (DateUtil.isToday(time)) ?
                        getContext().getString(R.string.today) :
                        (DateUtil.isYesterday(time)) ?
                                getContext().getString(R.string.yesterday) :
                                DateUtil.millis2String(time, "yyyy-MM-dd")
        )
                .setText(R.id.tv_visit_time,
                        getContext().getString(R.string.snap_time) + DateUtil.millis2String(time, "HH:mm:ss"));
    }
}
