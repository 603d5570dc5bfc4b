/*
 * Adds a mutable selected flag to a MessageBean built from another message's values.
 */
package com.huawei.holosens.ui.home.data.model;

public class TaskHandleBean extends MessageBean {
    private boolean selected;

    /**
     * Passes each of the ten values read from messageBean to the parent constructor. A null
     * messageBean throws NullPointerException.
     */
    public TaskHandleBean(MessageBean messageBean, boolean selected) {
        super(
                messageBean.getMessageID(),
                messageBean.getDeviceID(),
                messageBean.getChannelID(),
                messageBean.getMsgType(),
                messageBean.getMsgUnread(),
                messageBean.getMsgTitle(),
                messageBean.getMsgSubtitle(),
                messageBean.getMsgBody(),
                messageBean.getMsgURL(),
                messageBean.getTime());
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
