/*
 * Toggles a row's checkbox on click, then copies the new state in order to the channel's selected
 * flag, to the adapter's selectedList, and last to the adapter's listener.
 */
package com.huawei.holosens.ui.message;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class ItemClickListener implements View.OnClickListener {
  private final GroupDisplayAlarmSettingAdapter.ViewHolder viewHolder;
  /**
   * Adapter position captured at bind time, used to index allChannels.
   */
  private final int position;
  public final GroupDisplayAlarmSettingAdapter adapter;

  public ItemClickListener(
      GroupDisplayAlarmSettingAdapter adapter,
      GroupDisplayAlarmSettingAdapter.ViewHolder viewHolder,
      int position) {
    this.adapter = adapter;
    this.viewHolder = viewHolder;
    this.position = position;
  }

  // Exempt from the fast double-click filter so quick toggling is not swallowed.
  @Override
  @IgnoreClick
  public void onClick(View view) {
    viewHolder.itemCheckBox.setChecked(!viewHolder.itemCheckBox.isChecked());
    adapter.allChannels.get(position).setSelected(viewHolder.itemCheckBox.isChecked());
    adapter.syncSelectedList(
        adapter.allChannels.get(position), viewHolder.itemCheckBox.isChecked());
    // The listener must be set before any click, and it sees the selection already updated.
    adapter.mOnItemClickListener.onItemClick(adapter.allChannels.get(position));
  }
}
