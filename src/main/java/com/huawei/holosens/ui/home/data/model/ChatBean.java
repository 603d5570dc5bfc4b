/*
 * Models one conversation entry with its title, last message, time, unread count, pin and
 * do-not-disturb flags, and can cross Android component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor handle id, type, imgUrl, title, time, msg, unread, isTop,
 * donotDisturb and chatId in the same sequence. channelAmount, systemMsgType and alarm are not
 * written, so an instance rebuilt from a parcel holds 0, 0 and null for them. Two public
 * constructors differ only in their last argument: an int channelAmount or a String chatId.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.data.local.db.dao.Message;

public class ChatBean implements Parcelable {
    public static final Parcelable.Creator<ChatBean> CREATOR = new Parcelable.Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel parcel) {
            return new ChatBean(parcel);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };
    private Message alarm;
    private int channelAmount;
    private String chatId;
    private boolean donotDisturb;
    private String id;
    private String imgUrl;
    private String msg;
    private boolean isTop;
    /**
     * No constructor assigns systemMsgType; it is only set through setSystemMsgType.
     */
    private int systemMsgType;
    private String time;
    private String title;
    private int type;
    private int unread;

    /**
     * Values must be read in the order writeToParcel writes them; moving one field on either side
     * shifts every field after it.
     */
    public ChatBean(Parcel parcel) {
        this.chatId = "";
        this.id = parcel.readString();
        this.type = parcel.readInt();
        this.imgUrl = parcel.readString();
        this.title = parcel.readString();
        this.time = parcel.readString();
        this.msg = parcel.readString();
        this.unread = parcel.readInt();
        this.isTop = parcel.readByte() != 0;
        this.donotDisturb = parcel.readByte() != 0;
        this.chatId = parcel.readString();
    }

    public ChatBean(String imgUrl, String title, String time, String msg, int unread, boolean isTop, boolean donotDisturb, int type, String id, int channelAmount) {
        // In this overload chatId stays empty, and channelAmount is set instead.
        this.chatId = "";
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.msg = msg;
        this.unread = unread;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.type = type;
        this.id = id;
        this.channelAmount = channelAmount;
    }

    public int describeContents() {
        return 0;
    }

    public Message getAlarm() {
        return this.alarm;
    }

    public int getChannelAmount() {
        return this.channelAmount;
    }

    public String getChatId() {
        return this.chatId;
    }

    public String getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getSystemMsgType() {
        return this.systemMsgType;
    }

    public String getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public int getUnread() {
        return this.unread;
    }

    public boolean isDonotDisturb() {
        return this.donotDisturb;
    }

    public boolean isTop() {
        return this.isTop;
    }

    public void setAlarm(Message alarm) {
        this.alarm = alarm;
    }

    public void setChannelAmount(int channelAmount) {
        this.channelAmount = channelAmount;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setDonotDisturb(boolean donotDisturb) {
        this.donotDisturb = donotDisturb;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSystemMsgType(int systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * flags is ignored; fields go out in the fixed sequence the Parcel constructor reads.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.imgUrl);
        parcel.writeString(this.title);
        parcel.writeString(this.time);
        parcel.writeString(this.msg);
        parcel.writeInt(this.unread);
        parcel.writeInt(this.isTop ? 1 : 0);
        parcel.writeInt(this.donotDisturb ? 1 : 0);
        parcel.writeString(this.chatId);
    }

    /**
     * This overload sets chatId but leaves channelAmount at 0, and a null chatId stays null
     * because there is no empty default here.
     */
    public ChatBean(String imgUrl, String title, String time, String msg, int unread, boolean isTop, boolean donotDisturb, int type, String id, String chatId) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.msg = msg;
        this.unread = unread;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.type = type;
        this.id = id;
        this.chatId = chatId;
    }
}
