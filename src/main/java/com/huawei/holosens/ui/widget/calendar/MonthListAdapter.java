/*
 * Lists the months of one year as selectable cells and uses a caller-supplied Calendar as the
 * shared selection. A click writes the chosen year and month into that Calendar, then tells the
 * registered listener. Binding reads the same Calendar back to highlight the matching cell.
 * Positions are zero-based month numbers, matching Calendar.MONTH.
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

public class MonthListAdapter extends RecyclerView.Adapter<MonthItemVH> {
    public int year;
    public Calendar calendar;
    public Context context;
    /**
     * Captured once at construction, so a long-lived adapter keeps the month count of the day it
     * was created.
     */
    public int currentYear;
    public int currentMonth;

    public OnMonthSelectListener monthSelectListener;

    public MonthListAdapter(Context context, Calendar calendar, int year) {
        this.context = context;
        this.calendar = calendar;
        this.year = year;
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
    }

    /**
     * Only stores the year; the caller must refresh the adapter for the item count and
     * highlighting to change.
     */
    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int getItemCount() {
        // The current year stops at the present month: in June currentMonth is 5, giving 6 cells,
        // January to June; any other year gets all 12.
        if (year == currentYear) {
            return currentMonth + 1;
        }

        return 12;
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
        // Moves the shared Calendar to the first of the chosen month before notifying, so the
        // listener can read the new selection from it.
        calendar.set(year, position, 1);
        if (null != monthSelectListener) {
            monthSelectListener.onMonthSelected(this, view, year, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MonthItemVH holder, int position) {
        // month_str receives the one-based month, so position 0 shows 1.
        holder.contentView.setText(context.getString(R.string.month_str, position + 1));

        int selectedYear = calendar.get(Calendar.YEAR);
        int selectedMonth = calendar.get(Calendar.MONTH);

        if (selectedYear == year && selectedMonth == position) {
            holder.contentView.setSelected(true);
            holder.contentView.setTextColor(context.getColor(R.color.white));
        } else {
            holder.contentView.setSelected(false);
            holder.contentView.setTextColor(context.getColor(R.color.black));
        }
    }

    public interface OnMonthSelectListener {
        void onMonthSelected(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View view, int selectedYear, int selectedMonth);
    }

    public void setOnMonthSelectListener(OnMonthSelectListener listener) {
        monthSelectListener = listener;
    }
}
