/*
 * Handles a tap on a live operation row by passing that operation's origin id to the chat
 * callback's jumpToLive.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Operation;

/**
 * 点击跳转到对应监控画面
 */
class LiveClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final Operation curOp;

    public LiveClickListener(ChatAdapter adapter, Operation op) {
        this.adapter = adapter;
        curOp = op;
    }

    @Override
    public void onClick(View v) {
        adapter.chatDelegate.jumpToLive(curOp.getOrigin_id());
    }
}
