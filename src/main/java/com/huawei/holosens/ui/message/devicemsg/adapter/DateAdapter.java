package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

/**
 * The date row of the alarm filter: a strip of recent days to pick one from, and a text that shows
 * a date picked in the calendar instead (tapping it opens the calendar). A tapped day is selected
 * alone, or deselected, and sent as "calendar_click".
 */
public class DateAdapter extends BaseQuickAdapter<List<CalendarDayWithStatus>, BaseViewHolder> {
    private final DayAdapter subAdapter = new DayAdapter();

    private String dateText = "";

    private BaseViewHolder holder;

    public DateAdapter(int layoutResId) {
        super(layoutResId);
        subAdapter.setOnItemClickListener((adapter, view, position) -> {
            CalendarDayWithStatus day = subAdapter.getItem(position);
            boolean select = !day.isSelected();
            subAdapter.clearSelection();
            day.setSelected(select);
            subAdapter.notifyItemChanged(position);
            LiveEventBus.get("calendar_click", CalendarDayWithStatus.class).post(day);
        });
    }

    /**
     * Type 5, apart from the other rows of the alarm filter (0 to 4).
     */
    @Override
    protected int getDefItemViewType(int position) {
        return 5;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, List<CalendarDayWithStatus> days) {
        this.holder = holder;
        RecyclerView dayList = holder.getView(R.id.rv_date);
        if (dayList.getAdapter() != subAdapter) {
            dayList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            dayList.setAdapter(subAdapter);
        }
        subAdapter.setList(days);
        showDateText();
    }

    public DayAdapter getSubAdapter() {
        return subAdapter;
    }

    /**
     * Shows a picked date as text; an empty text shows the hint.
     */
    public void setDateText(String text) {
        dateText = text == null ? "" : text;
        showDateText();
    }

    private void showDateText() {
        if (holder == null) {
            return;
        }
        holder.setText(R.id.tv_date, TextUtils.isEmpty(dateText) ? getContext().getString(R.string.please_select_date) : dateText);
        holder.getView(R.id.tv_date).setSelected(!TextUtils.isEmpty(dateText));
    }

    /**
     * A day chip: its day of the month and weekday, selected or not.
     */
    public static class DayAdapter extends BaseQuickAdapter<CalendarDayWithStatus, BaseViewHolder> {
        public DayAdapter() {
            super(R.layout.item_filter_day);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, CalendarDayWithStatus day) {
            holder.setText(R.id.tv_day, String.valueOf(day.getDay().getDay()));
            holder.setText(R.id.tv_week, day.getWeekStringResId());
            View item = holder.itemView;
            item.setSelected(day.isSelected());
        }

        /**
         * Deselects every day, as when a date is picked in the calendar.
         */
        public void clearSelection() {
            for (CalendarDayWithStatus day : getData()) {
                day.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }
}
