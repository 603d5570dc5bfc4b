/*
 * A drop-down selector over a list of InvadeArea entries, in which a header text shows the
 * selected area name and tapping it expands or collapses a list of the other areas.
 * refreshAreaList rebuilds the rows from areas in reverse order and skips any area whose name
 * matches the header text, so the header must hold the selected name before a refresh. Tapping a
 * row collapses the list and passes that area's index in areas to the listener, while setAreas and
 * setSelectedArea update the header and rebuild the rows.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 区域选择组件。
 *
 */
public class AreasOptionsView extends RelativeLayout {
    /**
     * Starts empty, so header taps are ignored until areas are set; setAreas stores the caller's
     * list itself.
     */
    public List<InvadeArea> areas = new ArrayList<>();
    public boolean expanded = false; // 是否展开
    public LinearLayout contentLayout; // 区域列表
    public TextView areaOptionsText; // 选择区域的文字和图标
    public Action1<Integer> itemClickListener; // 点击事件的监听器
    public Context context; // 上下文

    public AreasOptionsView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public AreasOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public AreasOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.region_areas_options_view, null);
        addView(view);

        contentLayout = view.findViewById(R.id.ll_content);
        areaOptionsText = view.findViewById(R.id.tv_area_options);
        areaOptionsText.setMinimumWidth(ScreenUtils.dp2px(82.0F));
        areaOptionsText.setOnClickListener(new View.OnClickListener() {
            /**
             * 当控件点击时触发的回调方法
             *
             * @param v 被点击的视图
             */
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // With no areas there is nothing to expand, and the expanded flag stays unchanged.
                if (areas.isEmpty()) {
                    return;
                }
                expanded = !expanded;
                if (expanded) {
                    contentLayout.setVisibility(VISIBLE);
                } else {
                    contentLayout.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 刷新下拉列表
     */
    public void refreshAreaList() {
        contentLayout.removeAllViews();
        // The drop arrow appears only with two or more areas, because with one area the selected
        // one is excluded and no rows remain.
        if (areas.size() <= 1) {
            areaOptionsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            areaOptionsText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ResUtils.getDrawable(R.mipmap.ic_areas_drop_up), null);
        }
        // Rows are added from the last area to the first; for example, areas A, B, C with header B
        // produce rows C then A.
        for (int i = areas.size() - 1; i >= 0; i--) {
            String areaName = areas.get(i).getName();
            // Names are trimmed and compared ignoring case, so " Zone1" matches "zone1", and every
            // matching area is skipped, not just the first.
            if (!areaName.trim().equalsIgnoreCase(areaOptionsText.getText().toString().trim())) {
                TextView t = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                t.setGravity(Gravity.CENTER);
                // Extra padding goes above the first row added and below the last one. With a
                // single row both conditions hold, and the second setPadding replaces the first.
                if (contentLayout.getChildCount() == 0) {
                    t.setPadding(0, ScreenUtils.dp2px(4.0F), 0, 0);
                }
                // When area 0 is the selected one it is skipped, so area 1 is the last row added
                // and gets the bottom padding instead.
                if (i == 0 || (i == 1 && isCurrentArea(0))) {
                    t.setPadding(0, 0, 0, ScreenUtils.dp2px(4.0F));
                }
                t.setLayoutParams(layoutParams);
                t.setTextSize(14);
                t.setText(areaName);
                t.setLines(1);
                t.setMinHeight(areaOptionsText.getMinHeight());
                t.setTextColor(context.getColor(R.color.white));
                // The index is the position in areas, not in contentLayout, because skipped areas
                // leave gaps between rows.
                final int index = i;
                t.setOnClickListener(new View.OnClickListener() {
                    /**
                     * 当控件点击时触发的回调方法
                     *
                     * @param v 被点击的视图
                     */
                    @Override
                    public void onClick(View v) {
                        expanded = false;
                        // The listener must be set before any row is tapped.
                        itemClickListener.call(index);
                        contentLayout.setVisibility(GONE);
                    }
                });
                contentLayout.addView(t);
            }
        }
    }

    /**
     * Uses the same trimmed, case-insensitive comparison as the row loop, so the two agree on
     * which area is skipped.
     */
    private boolean isCurrentArea(int i) {
        return areas.get(i).getName().trim().equalsIgnoreCase(areaOptionsText.getText().toString().trim());
    }

    /**
     * 刷新区域列表，并更新收起组件
     *
     * @param view 区域视图
     */
    public void setAreas(InvadeAreaView view) {
        // Null or empty input returns early and keeps the previous list and header.
        if (view == null || view.getAreas() == null || view.getAreas().isEmpty()) {
            return;
        }
        this.areas = view.getAreas();
        // The header is set before the refresh so that the selected area is left out of the rows.
        areaOptionsText.setText(view.getCurrentAreaName());
        refreshAreaList();
    }

    /**
     * The same for the areas of an InvadeAreaView2; the caller sets the selected name after.
     */
    public void setAreas(List<InvadeArea> areas) {
        if (areas == null || areas.isEmpty()) {
            return;
        }
        this.areas = areas;
        // The rows are built against the old header text; a following setSelectedArea rebuilds
        // them against the new name.
        refreshAreaList();
    }

    /**
     * 设置区域展开或收起，根据属性进行设置
     *
     * @param expanded 是否展开
     */
    public void setAreasExpend(boolean expanded) {
        // Unlike a header tap, this also expands when areas is empty, which shows an empty list.
        this.expanded = expanded;
        if (expanded) {
            contentLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置点击事件的监听器
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(Action1<Integer> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sets the header and rebuilds the rows, so the newly selected name is left out and the
     * previously selected one returns.
     */
    public void setSelectedArea(String areaName) {
        areaOptionsText.setText(areaName);
        refreshAreaList();
    }
}
