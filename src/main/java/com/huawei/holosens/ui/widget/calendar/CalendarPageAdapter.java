/*
 * Supplies the pages of a paged picker, where each page is a 4-column grid RecyclerView built in
 * code. In mode 2, each page shows the months of one year, counting from startYear. Otherwise,
 * each page shows a block of up to twelve years, cut off at the current year. A recycled page
 * keeps its inner adapter and only has its year or year range updated. A tap inside a page goes
 * through selectDate, which turns the choice into a Calendar and passes it to the listener.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.Calendar;

public class CalendarPageAdapter extends RecyclerView.Adapter<CalendarPageAdapter.MonthPageVH> {

    public final Context context;

    public final int startYear;

    /**
     * Taken once at construction and used as the last year any page can show.
     */
    public final int currentYear;

    public final int displayMode;

    public final Calendar calendar;

    public OnCalendarSelectListener calendarSelectListener;

    public CalendarPageAdapter(Context context, int startYear, int dateDisplayMode, Calendar calendar) {
        this.context        = context;
        this.startYear      = startYear;
        this.displayMode    = dateDisplayMode;
        this.calendar       = calendar;
        this.currentYear    = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Each page covers twelve years; with startYear 2000, position 1 starts at 2012.
     */
    public int getPageStartYear(int position) {
        return startYear + position * 12;
    }

    /**
     * With startYear 2000, position 0 ends at 2011, unless the current year is earlier, in which
     * case it ends there.
     */
    public int getPageEndYear(int position) {
        int endYear = startYear + (position + 1) * 12 - 1;

        return Math.min(currentYear, endYear);
    }

    @Override
    public int getItemCount() {
        // Counts the years from startYear through the current year, inclusive. If startYear is in
        // the future, the count is zero or less and no pages are shown.
        int itemCount = currentYear - startYear + 1;
        if (itemCount <= 0) {
            return 0;
        }

        // 模式 1：每页显示 12 个年份
        return displayMode == 1 ?
               (itemCount % 12 == 0 ? itemCount / 12 : itemCount / 12 + 1) : itemCount;
    }

    @NonNull
    @Override
    public MonthPageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page is a bare RecyclerView with no adapter yet; onBindViewHolder attaches one on
        // first bind.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 配置 RecyclerView
        RecyclerView.LayoutManager lm = new GridLayoutManager(parent.getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_216));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setBackgroundColor(context.getColor(R.color.white));

        return new MonthPageVH(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthPageVH holder, int position) {
        // 模式 2：每页显示一年的月份
        if (displayMode == 2) {
            // The cast holds because displayMode is final, so every page from this adapter carries
            // the same kind of inner adapter.
            MonthListAdapter monthAdapter = (MonthListAdapter) holder.recyclerView.getAdapter();
            if (monthAdapter == null) {
                // 初始化月份适配器
                monthAdapter = new MonthListAdapter(context, calendar, startYear + position);
                // The month goes straight into Calendar.set as its month field, which Calendar
                // counts from 0.
                monthAdapter.setOnMonthSelectListener((adapter, view, year, month) -> selectDate(view, year, month));
                holder.recyclerView.setAdapter(monthAdapter);
            } else {
                // 复用适配器，更新显示年份
                monthAdapter.setYear(startYear + position);
                monthAdapter.notifyDataSetChanged();
            }

        } else {
            YearListAdapter yearAdapter = (YearListAdapter) holder.recyclerView.getAdapter();
            if (yearAdapter == null) {
                // 初始化年份适配器
                yearAdapter = new YearListAdapter(context, calendar);
                yearAdapter.setStartYear(getPageStartYear(position));
                yearAdapter.setEndYear(getPageEndYear(position));
                // A year pick is passed with month 0, so the result points at the first month of
                // that year.
                yearAdapter.setOnYearSelectListener((adapter, view, year) -> selectDate(view, year, 0));
                holder.recyclerView.setAdapter(yearAdapter);
            } else {
                // 复用适配器，更新显示年份
                yearAdapter.setStartYear(getPageStartYear(position));
                yearAdapter.setEndYear(getPageEndYear(position));
                yearAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts from the current instant and overwrites only the year, the month and a day of 1.
     * Hour, minute and the other fields keep their current values.
     */
    public final void selectDate(View view, int year, int i) {
        Calendar now = Calendar.getInstance();

        now.set(year, i, 1);
        // Rebinds every page, and each rebind calls notifyDataSetChanged on that page's inner
        // adapter, so all grids redraw.
        notifyDataSetChanged();

        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelected(now);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) {
        calendarSelectListener = l;
    }

    public static class MonthPageVH extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public MonthPageVH(@NonNull RecyclerView itemView) {
            super(itemView);
            this.recyclerView = itemView;
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarSelected(Calendar calendar);
    }
}
