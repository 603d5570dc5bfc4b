package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Map;

/**
 * The unique index lets one conversation exist per itemId and type pair; REPLACE inserts in
 * ChatDao rely on it.
 */
@Entity(indices = {
        @Index(value = {"itemId", "type"}, unique = true)
})
public class Chat {

    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * 设备图片
     */
    private String imgUrl;

    private String itemId;

    /**
     * 会话类型：0 设备 1 群组 2 消息中心 ConversationType
     */
    private int type;

    /**
     * 主标题 关联字段: channel name
     */
    private String title;

    /**
     * 副标题状态 关联字段: message type
     */
    private String subtitle;

    /**
     * 消息数量 关联字段: message
     */
    @ColumnInfo(name = "unread_amount", defaultValue = "0")
    private int unreadAmount;

    /**
     * 最新消息时间 关联字段: message timestamp
     */
    private String time;

    /**
     * 设备是否置顶
     */
    @ColumnInfo(name = "is_top", defaultValue = "0")
    private boolean isTop;

    /**
     * 设备免打扰
     */
    @ColumnInfo(name = "is_do_not_disturb", defaultValue = "0")
    private boolean donotDisturb;

    /**
     * 系统消息的子类型
     */
    @ColumnInfo(name = "system_msg_type", defaultValue = "-1")
    private int systemMsgType;

    // defaultValue applies only to rows written by SQL that omits the column; objects from Java
    // always supply their own value.
    @ColumnInfo(name = "channel_amount", defaultValue = "0")
    private int channelAmount;

    @ColumnInfo(name = "device_title", defaultValue = "")
    private String mDeviceTitle;

    // Not set by any constructor, so a new Chat holds 0 in memory, not the column default of -1.
    @ColumnInfo(name = "storage_card_status", defaultValue = "-1")
    private int mStorageCardStatus;

    // Room uses this constructor to read rows; storage card status is then filled through its
    // setter.
    public Chat(String itemId, int type, String imgUrl, String title, String time, String subtitle, int unreadAmount, boolean isTop, boolean donotDisturb, int systemMsgType, int channelAmount, String deviceTitle) {
        this.itemId = itemId;
        this.type = type;
        this.imgUrl = imgUrl;
        this.title = title;
        this.time = time;
        this.subtitle = subtitle;
        this.unreadAmount = unreadAmount;
        this.isTop = isTop;
        this.donotDisturb = donotDisturb;
        this.systemMsgType = systemMsgType;
        this.channelAmount = channelAmount;
        this.mDeviceTitle = deviceTitle;
    }

    /**
     * 指定查询指定Chat字段。
     *
     * @param itemId 关联相应对象
     * @param type   区分ConversationType
     * @param title  主标题
     */
    @Ignore
    public Chat(String itemId, int type, String title) {
        // Fields not set here keep Java defaults, e.g. systemMsgType 0 rather than the column
        // default -1.
        this.itemId = itemId;
        this.type = type;
        this.title = title;
    }

    /**
     * 指定查询指定Chat字段。
     *
     * @param itemId 关联相应对象
     * @param type   区分ConversationType
     */
    @Ignore
    public Chat(String itemId, int type) {//id-自增
        this.itemId = itemId;
        this.type = type;
    }

    public int getChannelAmount() {
        return channelAmount;
    }

    public String getDeviceTitle() {
        return mDeviceTitle;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSystemMsgType() {
        return systemMsgType;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUnreadAmount() {
        return unreadAmount;
    }

    public boolean isDonotDisturb() {
        return donotDisturb;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setChannelAmount(int channelAmount) {
        this.channelAmount = channelAmount;
    }

    public void setDeviceTitle(String deviceTitle) {
        this.mDeviceTitle = deviceTitle;
    }

    public void setDonotDisturb(boolean donotDisturb) {
        this.donotDisturb = donotDisturb;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        this.mStorageCardStatus = storageCardStatus;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadAmount(int unreadAmount) {
        this.unreadAmount = unreadAmount;
    }

    /**
     * Clears what the chat shows of its latest message: subtitle, time and unread count.
     */
    public void reset() {
        subtitle = null;
        time = null;
        unreadAmount = 0;
    }

    /**
     * Takes the values a refresh read for this chat, keyed by column name; an absent key leaves
     * its field as it is.
     */
    public void refresh(Map<String, Object> data) {
        if (data.containsKey("img_url")) {
            imgUrl = (String) data.get("img_url");
        }
        if (data.containsKey("title")) {
            title = (String) data.get("title");
        }
        if (data.containsKey("device_title")) {
            mDeviceTitle = (String) data.get("device_title");
        }
        if (data.containsKey("is_top")) {
            isTop = (Boolean) data.get("is_top");
        }
        if (data.containsKey("do_not_disturb")) {
            donotDisturb = (Boolean) data.get("do_not_disturb");
        }
        if (data.containsKey("subtitle")) {
            subtitle = (String) data.get("subtitle");
        }
        if (data.containsKey("time")) {
            time = (String) data.get("time");
        }
        if (data.containsKey("unread_amount")) {
            unreadAmount = (Integer) data.get("unread_amount");
        }
    }
}
