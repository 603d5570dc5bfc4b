/*
 * Lists an inclusive range of years as selectable cells, reusing the month cell layout and view
 * holder. Like the month list, it shares a caller-supplied Calendar: a click moves it to January 1
 * of the chosen year and notifies the listener, and binding highlights the cell whose year matches
 * the Calendar. The range must be set through setStartYear and setEndYear before the list is
 * shown.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.Calendar;

public class YearListAdapter extends RecyclerView.Adapter<MonthItemVH> {
    public int startYear;

    public int endYear;
    public Calendar calendar;
    public Context context;

    public OnYearSelectListener yearSelectListener;

    public YearListAdapter(Context context, Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    @Override
    public int getItemCount() {
        // Both ends are inclusive: 2015 to 2024 gives 10 cells; with neither set, both are 0 and
        // the count is 1.
        return endYear - startYear + 1;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    @NonNull
    @Override
    public MonthItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month_list, parent, false);
        MonthItemVH holder = new MonthItemVH(contentView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                onItemClick(v, holder);
            }
        });

        return holder;
    }

    public final void onItemClick(View view, MonthItemVH viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        // Position 0 is startYear, so with startYear 2015 position 3 selects 2018.
        int selectedYear = position + startYear;
        // Month 0 is January, so the selection resets to January 1 of that year.
        calendar.set(selectedYear, 0, 1);

        if (null != yearSelectListener) {
            yearSelectListener.onYearSelected(this, view, selectedYear);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MonthItemVH holder, int position) {
        int year = startYear + position;
        // The device_single_num string resource formats the year number as the label.
        holder.contentView.setText(context.getString(R.string.device_single_num, year));

        int selectedYear = calendar.get(Calendar.YEAR);
        if (selectedYear == year) {
            holder.contentView.setSelected(true);
            holder.contentView.setTextColor(context.getColor(R.color.white));
        } else {
            holder.contentView.setSelected(false);
            holder.contentView.setTextColor(context.getColor(R.color.black));
        }
    }

    public interface OnYearSelectListener {
        void onYearSelected(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View view, int selectedYear);
    }

    public void setOnYearSelectListener(OnYearSelectListener listener) {
        yearSelectListener = listener;
    }
}
