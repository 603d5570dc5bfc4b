/*
 * Presents a Message and its selected flag as a Map.Entry, with the message as key and the flag as
 * value. Only the flag can change after construction.
 */
package com.huawei.holosens.ui.home.data.model;

import com.huawei.holosens.data.local.db.dao.Message;

import java.util.Map;

public class ToggleMessage implements Map.Entry<Message, Boolean> {
    Message bean;
    Boolean selected;

    public ToggleMessage(Message bean, Boolean selected) {
        this.bean = bean;
        this.selected = selected;
    }

    @Override
    public Message getKey() {
        return bean;
    }

    @Override
    public Boolean getValue() {
        return selected;
    }

    /**
     * Stores the new flag and returns that same new value.
     */
    @Override
    public Boolean setValue(Boolean selected) {
        this.selected = selected;
        return this.selected;
    }
}
