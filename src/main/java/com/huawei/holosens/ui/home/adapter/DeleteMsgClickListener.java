/*
 * Deletes the entry the bubble was opened for through the chat callback, then closes the shared
 * bubble popup.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

class DeleteMsgClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final Object msg;

    public DeleteMsgClickListener(ChatAdapter adapter, Object msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.chatDelegate.deleteMsg(msg);
        adapter.popupWindow.dismiss();
    }
}
