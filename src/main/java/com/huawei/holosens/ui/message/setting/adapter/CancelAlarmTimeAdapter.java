/*
 * Renders each list row from a pair of a minute count and a selected flag: the row text is the
 * count followed by the localized minute word, and a selected row shows its check icon on a blue
 * background while an unselected row hides it on white.
 */
package com.huawei.holosens.ui.message.setting.adapter;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class CancelAlarmTimeAdapter extends BaseQuickAdapter<Pair<Integer, Boolean>, BaseViewHolder> {
    public CancelAlarmTimeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Pair<Integer, Boolean> selectPair) {
        // String concatenation turns a first of 30 into "30" followed by the minute string
        // resource.
        baseViewHolder.setText(R.id.tv_enterprise_name, selectPair.first + getContext().getString(R.string.minute));
        // The flag is unboxed here and below, so second must not be null.
        baseViewHolder.setGone(R.id.iv_selected, !selectPair.second);
        if (selectPair.second) {
            baseViewHolder.setBackgroundColor(R.id.rl_item, getContext().getColor(R.color.blue_8));
        } else {
            baseViewHolder.setBackgroundColor(R.id.rl_item, getContext().getColor(R.color.white));
        }
    }
}
