/*
 * Binds one WorkTimeBean per row: the weekday title, translated to localized names, and the first
 * period's start and end times reformatted from "yyyy-MM-dd'T'HH:mm:ssZ" to "a hh:mm". The
 * activity supplies items already split to one period each.
 */
package com.huawei.holosens.main.fragment.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.WorkTimeBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class WorkConfigAdapter extends BaseQuickAdapter<WorkTimeBean, BaseViewHolder> {

    /**
     * Parallel arrays: index i of the English names maps to index i of the localized names, so
     * both must hold the same eight entries in the same order.
     */
    public String[] englishWeekNames;
    public String[] localizedWeekNames;

    public WorkConfigAdapter() {
        super(R.layout.item_defence_config, new ArrayList<WorkTimeBean>());
        englishWeekNames = new String[]{"Everyday", "Monday", "Tuesday", "Wednesday",
                "Thursday", "Friday", "Saturday", "Sunday"};
    }

    @Override
    public void convert(BaseViewHolder helper, WorkTimeBean item) {
        // Built on the first bind through getContext() and reused for every later row.
        if (localizedWeekNames == null) {
            localizedWeekNames = new String[]{getContext().getString(R.string.everyday),
                    getContext().getString(R.string.monday), getContext().getString(R.string.tuesday),
                    getContext().getString(R.string.wednesday), getContext().getString(R.string.thursday),
                    getContext().getString(R.string.friday), getContext().getString(R.string.saturday),
                    getContext().getString(R.string.sunday)};
        }
        String week = item.getWeek();
        for (int i = 0; i < localizedWeekNames.length; i++) {
            // Substring replacement, so a week string containing several English day names has
            // each one swapped; a string matching none is shown unchanged.
            week = week.replace(englishWeekNames[i], localizedWeekNames[i]);
        }
        helper.setText(R.id.tv_title, week);
        if (item.getPeriods() != null && item.getPeriods().size() > 0) {
            helper.setText(R.id.tv_content, DateUtil.convertDateFormat(item.getPeriods().get(0).getStart_time(),
                    "yyyy-MM-dd'T'HH:mm:ssZ", "a hh:mm") + "-"
                    + DateUtil.convertDateFormat(item.getPeriods().get(0).getEnd_time(), "yyyy-MM-dd'T'HH:mm:ssZ",
                    "a hh:mm"));
        } else {
            helper.setText(R.id.tv_content, "");
        }
        // The divider is hidden only on the last row.
        helper.setGone(R.id.bottom_line, helper.getLayoutPosition() == getItemCount() - 1);
    }
}
