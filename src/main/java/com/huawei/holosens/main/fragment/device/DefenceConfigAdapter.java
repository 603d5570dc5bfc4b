/*
 * Renders each defence period as a row with a day label and a start-to-end time range, and hides
 * the divider under the last row. Day labels are built by replacing the device's English day names
 * with localized strings. The list starts empty and is replaced when the activity calls setList.
 */
package com.huawei.holosens.main.fragment.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DefenceTimeBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class DefenceConfigAdapter extends BaseQuickAdapter<DefenceTimeBean, BaseViewHolder> {
    /**
     * These are the device-side names, aligned by index with localizedWeekNames, so both arrays
     * must keep the same order and length.
     */
    public String[] weekNames = {"Everyday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday", "Sunday"};
    /**
     * Filled on the first bind, because the strings are read through getContext.
     */
    public String[] localizedWeekNames;

    public DefenceConfigAdapter() {
        super(R.layout.item_defence_config, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, DefenceTimeBean item) {
        if (localizedWeekNames == null) {
            localizedWeekNames = new String[]{
                    getContext().getString(R.string.everyday),
                    getContext().getString(R.string.monday),
                    getContext().getString(R.string.tuesday),
                    getContext().getString(R.string.wednesday),
                    getContext().getString(R.string.thursday),
                    getContext().getString(R.string.friday),
                    getContext().getString(R.string.saturday),
                    getContext().getString(R.string.sunday)
            };
        }
        // Replace the English day names sent by the device with localized ones
        String name = item.getWeek();
        for (int i = 0; i < localizedWeekNames.length; i++) {
            // Uses plain substring replacement, so a value that names several days has each of
            // them translated in turn.
            name = name.replace(weekNames[i], localizedWeekNames[i]);
        }

        holder.setText(R.id.tv_title, name);

        // Reformats both timestamps, parsed with a zone offset, into a 12-hour clock with an AM/PM
        // marker, and joins them with a hyphen.
        holder.setText(R.id.tv_content, DateUtil.convertDateFormat(item.getStart_time(),
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "a hh:mm")
                + "-" + DateUtil.convertDateFormat(item.getEnd_time(),
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "a hh:mm"));

        // Compares the row's position with getItemCount() - 1, so only the final row loses its
        // divider.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            holder.setGone(R.id.bottom_line, true);
        } else {
            holder.setGone(R.id.bottom_line, false);
        }
    }
}
