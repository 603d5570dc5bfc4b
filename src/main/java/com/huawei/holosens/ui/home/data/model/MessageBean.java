/*
 * Holds one message's ids, type, read flag, title, subtitle, body, URL and time, all as strings
 * except the unread flag. Identity rests on messageID alone, so a set treats an updated copy of a
 * message as the same message. There is a no-argument constructor and a full one taking all ten
 * fields in declaration order.
 */
package com.huawei.holosens.ui.home.data.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 消息bean
 */
public class MessageBean implements Serializable {
    private String messageID;
    private String deviceID;
    private String channelID;
    private String msgType;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing a null flag throws.
     */
    private Boolean msgUnread;
    private String msgTitle;
    private String msgSubtitle;
    private String msgBody;
    private String msgURL;
    private String time;

    public MessageBean() {
    }

    public MessageBean(String messageID, String deviceID, String channelID, String msgType, Boolean msgUnread, String msgTitle, String msgSubtitle, String msgBody, String msgURL, String time) {
        this.messageID = messageID;
        this.deviceID = deviceID;
        this.channelID = channelID;
        this.msgType = msgType;
        this.msgUnread = msgUnread;
        this.msgTitle = msgTitle;
        this.msgSubtitle = msgSubtitle;
        this.msgBody = msgBody;
        this.msgURL = msgURL;
        this.time = time;
    }

    /**
     * Equality and hashCode both use messageID only, so two equal messages whose
     * other fields differ always hash the same in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, an instance of a subclass never equals a MessageBean, even
        // with the same messageID.
        if (o == null || getClass() != o.getClass()) return false;
        MessageBean that = (MessageBean) o;
        // Two beans whose messageID is null on both sides compare equal.
        return Objects.equals(messageID, that.messageID);
    }
    public String getChannelID() {
        return channelID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public String getMsgSubtitle() {
        return msgSubtitle;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgURL() {
        return msgURL;
    }

    public Boolean getMsgUnread() {
        return msgUnread;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // If messageID changes while the bean is a key in a hash set or map, lookups fail, because
        // its stored bucket no longer matches the new hash.
        return Objects.hash(messageID);
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgSubtitle(String msgSubtitle) {
        this.msgSubtitle = msgSubtitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgURL(String msgURL) {
        this.msgURL = msgURL;
    }

    public void setMsgUnread(Boolean msgUnread) {
        this.msgUnread = msgUnread;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
