package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.data.local.db.dao.Message;

/**
 * What the chat list asks of its screen: opening live view, the long-press bubble, deleting,
 * multi-selection and the alarm task actions.
 */
public interface ChatCallBack {
    void jumpToLive(String id);

    /**
     * Whether the bubble of a row at screen height y opens downwards.
     */
    boolean getBubbleDirection(int y);

    void deleteMsg(Object object);

    void setSelected(int count);

    void multiChoice();

    void addTask(Message message);

    void cancelTask(Message message);

    void taskMsgPressed();
}
