/*
 * Toggles one row's selection while multi-select is on. The button is flipped first, and its new
 * state decides whether the entry is added to or removed from the adapter's selection. The new
 * selection size is then reported to the callback.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;
import android.widget.ToggleButton;

import com.huawei.holosens.utils.aop.IgnoreClick;

class MultiSelectClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final ToggleButton selBtn;
    public final Object curBean;

    public MultiSelectClickListener(ChatAdapter adapter, ToggleButton selBtn, Object curBean) {
        this.adapter = adapter;
        this.selBtn = selBtn;
        this.curBean = curBean;
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        selBtn.toggle();
        if (selBtn.isChecked()) {
            adapter.selectedCell.add(curBean);
        } else {
            adapter.selectedCell.remove(curBean);
        }
        adapter.chatDelegate.setSelected(adapter.selectedCell.size());
    }
}
