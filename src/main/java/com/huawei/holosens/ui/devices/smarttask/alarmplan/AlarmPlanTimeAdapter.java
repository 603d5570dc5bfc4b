/*
 * Binds each plan group to one row: the title comes from the first entry's week with day names
 * localized, and the content lists every entry's start-end times.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device defence settings time adapter
 */
public class AlarmPlanTimeAdapter extends BaseQuickAdapter<List<DefenceTimeBean>, BaseViewHolder> {
    /**
     * Paired with weekArrayCn by index, and it needs at least as many entries, because convert
     * loops over the localized array's length.
     */
    public final String[] weekArrayEn;

    public final String[] weekArrayCn;

    public AlarmPlanTimeAdapter(Context context) {
        super(R.layout.item_defence_config, new ArrayList<>());
        weekArrayEn = context.getResources().getStringArray(R.array.week_array_en);
        weekArrayCn = context.getResources().getStringArray(R.array.week_array_cn);
    }

    @Override
    public void convert(BaseViewHolder helper, List<DefenceTimeBean> item) {
        helper.setIsRecyclable(false);
        // Only the first entry's week is shown, upper-cased so it matches the upper-cased English
        // names; an empty group fails here.
        String defenceWeek = item.get(0).getWeek().toUpperCase(Locale.ROOT);
        for (int i = 0; i < weekArrayCn.length; i++) {
            defenceWeek = defenceWeek.replace(weekArrayEn[i].toUpperCase(Locale.ROOT), weekArrayCn[i]);
        }
        helper.setText(R.id.tv_title, defenceWeek.replace(",", "、"));
        StringBuilder stringBuilder = new StringBuilder();
        for (DefenceTimeBean defenceTimeItem : item) {
            // Part 1 of each value split on spaces is used as the time; for 08:30:00, cutting at
            // the last colon leaves 08:30, and entries that lack a colon in either time are
            // skipped.
            String defenceStartTime = StringUtils.getSplitPart(defenceTimeItem.getStartTime(), " ", 1);
            String defenceEndTime = StringUtils.getSplitPart(defenceTimeItem.getEndTime(), " ", 1);
            if (StringUtils.contains(defenceStartTime, ":") && StringUtils.contains(defenceEndTime, ":")) {
                stringBuilder.append(defenceStartTime, 0, defenceStartTime.lastIndexOf(":"));
                stringBuilder.append("-");
                stringBuilder.append(defenceEndTime, 0, defenceEndTime.lastIndexOf(":"));
                stringBuilder.append("、");
            }
        }
        // Drops the trailing 、; when no range was appended, the end index is -1 and the fallback
        // passed is an empty string.
        String dateTimeStr = StringUtils.safeSubstring(stringBuilder.toString(), 0, stringBuilder.length() - 1, "");
        helper.setText(R.id.tv_content, dateTimeStr);
    }
}
