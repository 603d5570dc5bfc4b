/*
 * Shows the twelve months of one year as a four-column grid, marks today's month when the year is
 * the current one, and highlights a selected month. The year and selected month live in fields:
 * newInstance sets them, onCreate restores them and onSaveInstanceState writes them back. Each
 * onCreateView builds a new adapter from those fields, and a tapped cell updates the selection and
 * reports the year and month (1 to 12) to the listener.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The twelve months of one year in a grid, one page of the month picker; the current month is
 * marked and a tapped month is reported with its year.
 */
public class MonthFragment extends Fragment {
    public View contentView;
    public RecyclerView recyclerView;
    public MonthAdapter monthAdapter;
    public int year;
    public int currentMonth;
    public OnMonthSelectChangeListener monthSelectChangeListener;

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";

    /**
     * The values go into the arguments as well as the fields because a fragment the system
     * re-creates gets only its arguments back.
     */
    public static MonthFragment newInstance(int year, int month) {
        MonthFragment monthFragment = new MonthFragment();
        monthFragment.year = year;
        monthFragment.currentMonth = month;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, month);
        monthFragment.setArguments(args);
        return monthFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state comes first because it holds a month tapped after creation; each key falls
        // back to the field's present value.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            year = state.getInt(KEY_YEAR, year);
            currentMonth = state.getInt(KEY_MONTH, currentMonth);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, currentMonth);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is re-created; it is inflated with no
        // parent, which is what the lint suppression covers.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_window, null);
        }
        initRecyclerView();
        return contentView;
    }

    public final void initRecyclerView() {
        recyclerView = contentView.findViewById(R.id.window_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four columns put the twelve months in three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setBackgroundColor(Color.WHITE);

        monthAdapter = new MonthAdapter();
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        monthAdapter.setList(months);
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) == year) {
            // Calendar.MONTH counts from 0, which matches the adapter index: March gives 2, the
            // third cell.
            monthAdapter.setCurrentIndex(now.get(Calendar.MONTH), getString(R.string.current_month));
        }
        // Months run from 1 to 12 and cells from 0 to 11, so month 3 selects index 2.
        monthAdapter.setSelectIndex(currentMonth - 1);
        monthAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping cell position 2 stores month 3 and reports (year, 3); nothing is reported
            // when no listener is set.
            currentMonth = position + 1;
            monthAdapter.setSelectIndex(position);
            if (monthSelectChangeListener != null) {
                monthSelectChangeListener.onMonthSelected(year, currentMonth);
            }
        });
        recyclerView.setAdapter(monthAdapter);
    }

    public int getYear() {
        return year;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Selects the month (1 to 12) without reporting it.
     */
    public void setMonth(int month) {
        currentMonth = month;
        // Before the view exists there is no adapter; the stored month is then applied when
        // initRecyclerView runs.
        if (monthAdapter != null) {
            monthAdapter.setSelectIndex(month - 1);
        }
    }

    public void setOnMonthSelectChangeListener(OnMonthSelectChangeListener monthSelectChangeListener) {
        this.monthSelectChangeListener = monthSelectChangeListener;
    }

    /**
     * 选择月份的回调接口
     */
    public interface OnMonthSelectChangeListener {
        void onMonthSelected(int year, int month);
    }
}
