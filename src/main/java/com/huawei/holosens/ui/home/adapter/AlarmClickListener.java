/*
 * Opens the alarm detail screen when an alarm row is tapped. The message, its event type and its
 * large picture URL come from the row. The channel list, contact name and group flag are read from
 * the adapter at click time, so they reflect the latest setInfos and setGroup calls.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.home.AlarmDetailActivity;

/**
 * 告警item列表点击跳转
 */
class AlarmClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final Message curMsg;

    public AlarmClickListener(ChatAdapter adapter, Message msg) {
        this.adapter = adapter;
        curMsg = msg;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", curMsg);
        intent.putExtras(bundle);
        intent.putExtra("typeStr", curMsg.getEventType());
        intent.putExtra("url", curMsg.getPicUrlLarge());
        intent.putExtra("channel_list", adapter.channelIdList);
        intent.putExtra("contact_name", adapter.title);
        intent.putExtra("type", adapter.isGroup);
        intent.putExtra("switch_type", adapter.isGroup ? 1 : 0);
        // Group chats always start the detail view at index 0, while single chats use the
        // adapter's play index.
        if (adapter.isGroup) {
            intent.putExtra("chat_index", 0);
        } else {
            intent.putExtra("chat_index", adapter.playIndex);
        }
        context.startActivity(intent);
    }
}
