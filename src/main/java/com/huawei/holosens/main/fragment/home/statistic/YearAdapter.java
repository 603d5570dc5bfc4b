/*
 * Binds year strings into the month-style cells and marks the cell at the selected position with
 * white text and the selected state.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * The year cells of the year picker (YearFragment), styled as the month cells; one cell is
 * selected.
 */
public class YearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 matches no layout position, so no cell starts selected.
     */
    private int selectedPosition = -1;

    public YearAdapter() {
        super(R.layout.item_month, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        boolean selected = helper.getLayoutPosition() == selectedPosition;
        helper.setText(R.id.text, item)
                .setBackgroundResource(R.id.text, R.drawable.selector_month_text)
                .setTextColorRes(R.id.text, selected ? R.color.white : R.color.edit_text_input);
        helper.getView(R.id.text).setSelected(selected);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound so both the old and the new selection redraw.
        notifyDataSetChanged();
    }
}
