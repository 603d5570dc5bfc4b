/*
 * Starts multi-select from the bubble. The pressed entry joins the selection and a count of one is
 * reported before multiChoice is called and the popup closes.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

class MultiChoiceClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final Object msg;

    public MultiChoiceClickListener(ChatAdapter adapter, Object msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedCell.add(msg);
        adapter.chatDelegate.setSelected(1);
        adapter.chatDelegate.multiChoice();
        adapter.popupWindow.dismiss();
    }
}
