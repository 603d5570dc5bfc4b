/*
 * Horizontal scene tabs, one per ViewBean, showing its view name. The tab whose layout position
 * equals selectedPosition is drawn at 17sp in fake bold with its marker point visible. Every other
 * tab is 14sp, regular weight, with the point hidden. Changing the selection rebinds all tabs, so
 * the previously selected one returns to normal style.
 */
package com.huawei.holosens.main.fragment.home;

import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holosens.R;

public class SceneTabAdapter extends BaseQuickAdapter<ViewBean, BaseViewHolder> {

    /**
     * -1 matches no layout position, so no tab is highlighted until one is set.
     */
    public int selectedPosition = -1;

    public SceneTabAdapter() {
        super((R.layout.item_scene_tab));
    }

    @Override
    public void convert(BaseViewHolder helper, ViewBean item) {
        helper.setText(R.id.tv_scene_tab,item.getView_name());

        TextView textView = helper.getView(R.id.tv_scene_tab);
        if (helper.getLayoutPosition() == selectedPosition) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        textView.getPaint().setFakeBoldText(helper.getLayoutPosition() == selectedPosition);
        helper.setGone(R.id.scene_tab_point, !(helper.getLayoutPosition() == selectedPosition));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every tab so both the old and new selection update.
        notifyDataSetChanged();
    }
}
