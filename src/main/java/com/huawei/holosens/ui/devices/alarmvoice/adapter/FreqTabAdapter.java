/*
 * Draws a row of equal-width text tabs in which the tab at selectedPosition is black, bold and
 * marked with a point, while the others are gray with no point.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class FreqTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
  /**
   * -1 means no tab is selected, since no layout position equals it.
   */
  public int selectedPosition = -1;

  public FreqTabAdapter() {
    super(R.layout.item_freq_tab);
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    // A full refresh redraws both the previously selected tab and the new one.
    notifyDataSetChanged();
  }

  @Override
  public void convert(BaseViewHolder helper, String item) {
    helper.setText(R.id.tv_freq_tab, item);
    TextView sceneName = helper.getView(R.id.tv_freq_tab);

    if (helper.getLayoutPosition() == selectedPosition) {
      sceneName.setTextColor(getContext().getResources().getColorStateList(R.color.black));
    } else {
      sceneName.setTextColor(getContext().getResources().getColorStateList(R.color.gray_66));
    }

    sceneName.getPaint().setFakeBoldText(helper.getLayoutPosition() == selectedPosition);
    helper.setGone(R.id.scene_tab_point, helper.getLayoutPosition() != selectedPosition);
    ViewGroup.LayoutParams layoutParams = helper.getView(R.id.ll_root).getLayoutParams();
    // Each tab gets an equal share of the screen width; for example, a 1080 px screen with 4 tabs
    // gives 270 px each, and integer division drops any remainder.
    layoutParams.width = ScreenUtils.getScreenWidth() / getData().size();
    helper.getView(R.id.ll_root).setLayoutParams(layoutParams);
  }
}
