package com.huawei.holosens.main.fragment.home.statistic;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * The people-count list of StatisticAnalysisActivity: each row shows its period, the count in and
 * the count out.
 */
public class PeopleStatisticAdapter extends BaseQuickAdapter<PeopleCountItem, BaseViewHolder> {

    public PeopleStatisticAdapter() {
        super(R.layout.item_people_statistic, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, PeopleCountItem item) {
        helper.setText(R.id.tv_time, item.getLabel())
                .setText(R.id.tv_in, String.valueOf(item.getInCount()))
                .setText(R.id.tv_out, String.valueOf(item.getOutCount()));
    }
}
