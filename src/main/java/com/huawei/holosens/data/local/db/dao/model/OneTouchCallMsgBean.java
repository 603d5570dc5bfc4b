/*
 * Reads the state of a one-touch call message and picks both the status text and the icon from
 * that one test, so the two always agree on whether the call connected.
 */
package com.huawei.holosens.data.local.db.dao.model;

import com.huawei.holosens.R;

/**
 * The content of a one-touch call message: whether the call was answered and how long it lasted.
 */
public class OneTouchCallMsgBean {
    public static final String STATE_CONNECTED = "CONNECTED";

    private String conversation_state;
    private int call_duration;

    public String getConversation_state() {
        return conversation_state;
    }

    public int getCall_duration() {
        return call_duration;
    }

    public boolean isConversationConnected() {
        // Calling equals on the constant means a null state counts as not connected instead of
        // throwing, and any other text, lower case included, also counts as not connected.
        return STATE_CONNECTED.equals(conversation_state);
    }

    public int getConversationStatusString() {
        return isConversationConnected() ? R.string.alarm_one_touch_call_succeed : R.string.one_touch_call_not_connect;
    }

    public int getConversationStatusDrawable() {
        return isConversationConnected() ? R.mipmap.ico__called : R.drawable.one_touch_call_not_connect;
    }
}
