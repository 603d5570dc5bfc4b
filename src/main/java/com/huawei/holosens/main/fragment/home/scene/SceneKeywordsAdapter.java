/*
 * Shows the preset scene keywords as chips and highlights at most one. selectedPosition starts at
 * -1, so nothing is highlighted until updateSelection stores a position and redraws every row.
 * convert then compares each row's layout position with it and picks the checked or normal
 * background and text colour.
 */
package com.huawei.holosens.main.fragment.home.scene;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class SceneKeywordsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int selectedPosition = -1;

    public SceneKeywordsAdapter() {
        super(R.layout.item_scene_keywords);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_text, item);
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setBackgroundResource(R.id.item_layout, R.drawable.bg_scene_keywords_checked);
            helper.setTextColor(R.id.tv_text, getContext().getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundResource(R.id.item_layout, R.drawable.bg_scene_keywords_normal);
            helper.setTextColor(R.id.tv_text, getContext().getResources().getColor(R.color.scene_keywords));
        }
    }

    public void updateSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
