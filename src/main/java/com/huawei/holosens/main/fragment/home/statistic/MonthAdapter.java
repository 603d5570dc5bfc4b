/*
 * Renders a list of label strings as month cells and styles each cell by comparing its layout
 * position with two indices. The selected position gets a white, selected-state cell, and the
 * current position gets a distinct outlined cell that can show replacement text. Each setter
 * changes an index and redraws the whole list, so callers only fill the data and set indices.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

class MonthAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 matches no layout position, so nothing is highlighted until a setter runs.
     */
    private int mSelectIndex = -1;
    private int mCurrentIndex = -1;
    private String mCurrentText;

    public MonthAdapter() {
        super(R.layout.item_month, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The selected check comes first, so when both indices point to the same cell it is drawn
        // as selected and mCurrentText is not shown.
        if (mSelectIndex == helper.getLayoutPosition()) {
            helper.setText(R.id.text, item)
                    .setBackgroundResource(R.id.text, R.drawable.selector_month_text)
                    .setTextColorRes(R.id.text, R.color.white);
            helper.getView(R.id.text).setSelected(true);
        } else {
            if (mCurrentIndex == helper.getLayoutPosition()) {
                // An empty or null current text falls back to the item's own label.
                helper.setText(R.id.text, !TextUtils.isEmpty(mCurrentText) ? mCurrentText : item)
                        .setBackgroundResource(R.id.text, R.drawable.shape_month_text_current)
                        .setTextColorRes(R.id.text, R.color.today);
                helper.getView(R.id.text).setSelected(false);
            } else {
                helper.setText(R.id.text, item)
                        .setBackgroundResource(R.id.text, R.drawable.selector_month_text)
                        .setTextColorRes(R.id.text, R.color.edit_text_input);
                // Cells are recycled, so the selected state set in the branch above must be
                // cleared here, as it is in the current-cell branch.
                helper.getView(R.id.text).setSelected(false);
            }
        }
    }

    public void setSelectIndex(int selectIndex) {
        // Skips the full redraw when the index has not changed.
        if (mSelectIndex == selectIndex) {
            return;
        }

        mSelectIndex = selectIndex;

        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setCurrentIndex(int currentIndex, String currentText) {
        mCurrentIndex = currentIndex;
        mCurrentText = currentText;

        // Unlike setSelectIndex, this redraws every time, even when the values are unchanged.
        notifyDataSetChanged();
    }
}
