/*
 * Renders each visit entry of the frequency detail list as a day label and a snapshot time, using
 * BaseQuickAdapter's one-layout binding.
 */
package com.huawei.holosens.ui.devices.frequency.detail;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;
import com.huawei.holosens.utils.DateUtil;

/**
 * @description 频繁访问统计列表
 */
public class FrequencyDetailAdapter extends BaseQuickAdapter<FrequencyDetailItemBean, BaseViewHolder> {
    private int mDataSize;

    public FrequencyDetailAdapter() {
        super(R.layout.item_frequency_detail);
    }

    public void setSize(int size) {
        mDataSize = size - 1;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, FrequencyDetailItemBean bean) {
        String time = bean.getSnapTime();
        long date = DateUtil.string2Millis(time, "yyyy-MM-dd HH:mm:ss");

        String lastDate = DateUtil.isToday(date) ? getContext().getString(R.string.today)
                : (DateUtil.isYesterday(date) ? getContext().getString(R.string.yesterday)
                        : DateUtil.millis2String(date, "yyyy-MM-dd"));

        baseViewHolder.setText(R.id.tv_date, lastDate)
                .setText(R.id.tv_visit_time,
                        getContext().getString(R.string.snap_time) + DateUtil.millis2String(date, "HH:mm:ss"));

    }
}
