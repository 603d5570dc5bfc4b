package com.huawei.holobase.bean;

/**
 * A bus message of the other version; the tag says what happened (1000: the session ended and
 * the user must log in again).
 */
public class EventMsg {
    private int msgTag;

    public int getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(int msgTag) {
        this.msgTag = msgTag;
    }
}
