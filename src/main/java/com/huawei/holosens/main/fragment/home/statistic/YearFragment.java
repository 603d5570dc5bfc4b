/*
 * Shows a four-column grid of the twelve most recent years, ending with the current year,
 * highlights one as selected and reports taps to a registered listener. newInstance stores the
 * starting year in selectedYear, and onCreateView builds the grid through initRecyclerView. The
 * selectedYear field is shared by the grid setup, the tap handler and selectYear, so selectYear
 * works both before the view exists and after it. The listener can be registered at any time,
 * because the tap handler reads it only when a tap happens.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class YearFragment extends BaseFragment {
    /**
     * 主布局
     */
    public View contentView;
    /**
     * 网格布局
     */
    public RecyclerView recyclerView;
    /**
     * 已选中的年
     */
    public int selectedYear;
    /**
     * 年份适配器
     */
    public YearAdapter yearAdapter;
    /**
     * 选择年份回调
     */
    public OnYearSelectChangeListener yearSelectChangeListener;

    /**
     * 创建Fragment实例
     *
     * @param year 默认选择的年份
     * @return 实例
     */
    public static YearFragment newInstance(int year) {
        YearFragment yearFragment = new YearFragment();
        // The year is kept only in this field, and zero or a negative value makes initRecyclerView
        // fall back to the current year.
        yearFragment.selectedYear = year;
        return yearFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and kept, but initRecyclerView runs on every call, so each
        // view creation builds a fresh adapter from the stored selectedYear.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_window, null);
        }
        initRecyclerView();
        return contentView;
    }

    /**
     * 初始化时间选择器
     */
    public final void initRecyclerView() {
        recyclerView = contentView.findViewById(R.id.window_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four columns turn the twelve years into three rows of four.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);

        yearAdapter = new YearAdapter();
        //年份范围[currentYear - 11, currentYear]
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // For example, newInstance(0) or newInstance(-1) ends up selecting the current year here.
        if (selectedYear <= 0) {
            selectedYear = currentYear;
        }
        List<String> years = new ArrayList<>();
        //最近12年，包含当前年份
        for (int i = 11; i >= 0; i--) {
            // Counting i down from 11 lists the years oldest first, so with current year Y the
            // list is Y-11 up to Y, and Y sits at index 11.
            years.add(String.valueOf(currentYear - i));
        }
        yearAdapter.setList(years);
        // The current year's label is replaced by the current-year string, so that cell no
        // longer holds a numeric year. A selected year outside the twelve-year range leaves
        // nothing highlighted.
        for (int i = 0; i < years.size(); i++) {
            // The selection test runs before the relabel in the same pass, so the current year's
            // cell can still be selected by its number.
            if (TextUtils.equals(years.get(i), String.valueOf(selectedYear))) {
                yearAdapter.setSelectedPosition(i);
            }
            if (TextUtils.equals(years.get(i), String.valueOf(currentYear))) {
                yearAdapter.setData(i, getString(R.string.current_year));
            }
        }
        // A tap stores the tapped year, moves the highlight and then notifies the listener; with
        // no listener set, only this fragment's state changes.
        yearAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                try {
                    // A label that does not parse falls back to currentYear; the only label that
                    // can hold text is the current year's, so that cell still reports the current
                    // year.
                    selectedYear = Integer.parseInt(years.get(position));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    selectedYear = currentYear;
                }
                yearAdapter.setSelectedPosition(position);
                if (yearSelectChangeListener != null) {
                    yearSelectChangeListener.onYearSelected(selectedYear);
                }
            }
        });
        recyclerView.setAdapter(yearAdapter);
    }

    /**
     * 选择年份的回调接口
     */
    public interface OnYearSelectChangeListener {
        /**
         * 年份选择监听回调
         *
         * @param year 年份
         */
        void onYearSelected(int year);
    }

    /**
     * 设置年份选择变化监听
     *
     * @param yearSelectChangeListener 变化通知
     */
    public void setOnYearSelectChangeListener(OnYearSelectChangeListener yearSelectChangeListener) {
        this.yearSelectChangeListener = yearSelectChangeListener;
    }

    /**
     * 选择指定年份
     *
     * @param year 选择的年份
     */
    public void selectYear(int year) {
        // The field is updated even when the adapter does not exist yet, so initRecyclerView picks
        // the year up later. This matches against the adapter's shown labels, treating the
        // relabelled cell as the current year.
        selectedYear = year;
        // Before the view is built only the field changes, and initRecyclerView applies the
        // highlight from it later.
        if (yearAdapter != null) {
            for (int i = 0; i < yearAdapter.getData().size(); i++) {
                String label = yearAdapter.getData().get(i);
                if (TextUtils.equals(label, String.valueOf(selectedYear))
                        || (TextUtils.equals(label, recyclerView.getContext().getString(R.string.current_year))
                        && selectedYear == Calendar.getInstance().get(Calendar.YEAR))) {
                    // The first match wins; when nothing matches, setSelectedPosition is not
                    // called, so the earlier highlight stays while selectedYear already holds the
                    // new value.
                    yearAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }
}
