package com.huawei.holosens.live.play.event;

/**
 * A bus message of the other version's screens: the tag says what happened (10 to 24), the
 * attachment carries its details as a JSON text.
 */
public class MsgEvent {
    private int msgTag;
    private String attachment;

    public int getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(int msgTag) {
        this.msgTag = msgTag;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
