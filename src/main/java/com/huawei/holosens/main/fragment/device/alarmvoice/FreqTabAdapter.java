/*
 * Shows a row of text tabs of equal width filling the screen. The tab at selectedPosition is drawn
 * larger, bold and in the pressed color, with its dot shown.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;

public class FreqTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 matches no layout position, so no tab is highlighted until a position is set.
     */
    public int selectedPosition = -1;

    public FreqTabAdapter() {
        super(R.layout.item_freq_tab);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_freq_tab, item);
        TextView textView = helper.getView(R.id.tv_freq_tab);
        // The selected tab gets 18sp text and the pressed color. Every other tab is reset to 14sp
        // and the normal color, because views are reused.
        if (helper.getLayoutPosition() == selectedPosition) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.light_freq_text_pressed));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.light_freq_text_normal));
        }
        textView.getPaint().setFakeBoldText(helper.getLayoutPosition() == selectedPosition);
        helper.setGone(R.id.scene_tab_point, helper.getLayoutPosition() != selectedPosition);

        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.ll_root).getLayoutParams();
        // Each tab gets screen width divided by tab count, using integer division. For example, a
        // 1080px screen with 4 tabs gives 270px per tab.
        layoutParams.width = ScreenUtils.getScreenWidth() / getData().size();
        helper.getView(R.id.ll_root).setLayoutParams(layoutParams);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, so the old tab loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }
}
