/*
 * Binds each snapshot of one face's visits to a row. The snap_time string is parsed to
 * milliseconds, and the row shows a day label and a clock time built from it.
 */
package com.huawei.holosens.main.fragment.smart;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.FrequencyDetailItemBean;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;

/**
 * The visits of a stranger's face, one row a snapshot: its day (today, yesterday or the date) and
 * its time.
 */
public class FrequencyDetailAdapter extends BaseQuickAdapter<FrequencyDetailItemBean, BaseViewHolder> {

    public FrequencyDetailAdapter() {
        super(R.layout.item_frequency_detail);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FrequencyDetailItemBean bean) {
        // snap_time must follow "yyyy-MM-dd HH:mm:ss" for this parse to give the right instant.
        long date = DateUtil.string2Millis(bean.getSnap_time(), "yyyy-MM-dd HH:mm:ss");
        // Example: a snapshot taken today shows the "today" string, one from yesterday shows
        // "yesterday", and an older one shows its own yyyy-MM-dd date.
        String day = DateUtil.isToday(date) ? getContext().getString(R.string.today)
                : (DateUtil.isYesterday(date) ? getContext().getString(R.string.yesterday)
                        : DateUtil.millis2String(date, "yyyy-MM-dd"));
        // The time line is the snap_time label with HH:mm:ss appended.
        holder.setText(R.id.tv_date, day)
                .setText(R.id.tv_visit_time,
                        getContext().getString(R.string.snap_time) + DateUtil.millis2String(date, "HH:mm:ss"));
    }
}
