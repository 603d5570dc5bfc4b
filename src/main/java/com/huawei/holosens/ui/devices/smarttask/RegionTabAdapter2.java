/*
 * Adapter for a row of region tabs, one String label per item, with one tab drawn as selected. The
 * selected index lives in mSelectedPosition; setSelectedPosition stores it and rebinds every row,
 * so convert can restyle both the old and the new selection.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class RegionTabAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first tab shows as selected before setSelectedPosition is ever called.
     */
    private int mSelectedPosition = 0;

    public RegionTabAdapter2() {
        super(R.layout.item_alarm_region2);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        // Every row is rebound so that the previously selected tab returns to the unselected look.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, String areaName) {
        baseViewHolder.setText(R.id.tv_region, areaName);

        TextView tvRegion = baseViewHolder.getView(R.id.tv_region);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvRegion.getLayoutParams();
        // Both branches set the background and the text color because recycled holders keep the
        // style of their last item; with selection 2, for example, row 2 gets white text and rows
        // 0, 1 and 3 get gray_15.
        if (baseViewHolder.getLayoutPosition() == mSelectedPosition) {
            tvRegion.setBackground(getContext().getDrawable(R.drawable.shape_bg_area_selected));
            tvRegion.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            tvRegion.setBackground(getContext().getDrawable(R.drawable.shape_bg_area_unselected));
            tvRegion.setTextColor(getContext().getResources().getColor(R.color.gray_15));
        }

        // 第一个标签不留左边距
        if (baseViewHolder.getLayoutPosition() == 0) {
            layoutParams.setMarginStart(ScreenUtils.dip2px(0.0F));
        } else {
            layoutParams.setMarginStart(ScreenUtils.dip2px(14.0F));
        }
    }
}
