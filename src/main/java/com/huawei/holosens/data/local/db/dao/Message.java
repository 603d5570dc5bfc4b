/*
 * Message is a Room table row and a Gson-mapped object for alarm and system messages. Fields with
 * @ColumnInfo are stored; fields marked @Ignore only live in memory or arrive through JSON. A
 * message is built in one of three ways: by Builder from an AlarmBean, by Room through the full
 * constructor, or by Gson followed by one of the init methods. The init methods turn the raw JSON
 * fields (msg_id, msg_type, msg_subject, msg_content, channel_id) into the stored columns. Display
 * helpers then derive titles, channel labels and time parts, and equality rests only on the
 * message id.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelName;
import com.huawei.holosens.data.local.db.dao.model.OneTouchCallMsgBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * message_id is unique, so a second row with the same message id conflicts on insert.
 * device_channel_id is indexed but not unique, so many rows may share one channel.
 */
@Entity(indices = {@Index(value = "message_id", unique = true), @Index(value = "device_channel_id")})
public class Message implements Serializable {

    // Room assigns this on insert while it is still 0, which is the case for every message made by
    // Builder. Gson maps it from "mid".
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @SerializedName("mid")
    private int id;

    // Comes from alarm_uuid in JSON, or from msg_id for system messages through the init methods.
    // equals and hashCode rely on it alone.
    @ColumnInfo(name = "message_id")
    @SerializedName("alarm_uuid")
    private String mMessageId;

    // Holds "deviceId/channelId". Builder joins the two parts with "/", and the init methods split
    // on "/" to get them back.
    @ColumnInfo(name = "device_channel_id")
    private String mDeviceChannelId;

    @ColumnInfo(name = "title")
    private String mTitle;

    @ColumnInfo(name = "body")
    private String mBody;

    @ColumnInfo(name = "thumbnail_url")
    @SerializedName("thumbnail_url")
    private String mThumbnailUrl;

    // Builder and initMessage give this the same URL as the thumbnail.
    @ColumnInfo(name = "pic_url_large")
    private String mPicUrlLarge;

    // The IV and key are copied from the AlarmBean and stored next to the thumbnail URL they
    // belong to.
    @ColumnInfo(name = "encrypt_iv")
    @SerializedName("encrypt_iv")
    private String mEncryptIv;

    @ColumnInfo(name = "encrypt_key")
    @SerializedName("encrypt_key")
    private String mEncryptKey;

    //截图下载到本地的路径（快照，可以自动截取视频缩略图或者手动抓拍其中一个生成的文件路径）
    @ColumnInfo(name = "thumbnailFilePath")
    private String mThumbnailFilePath;

    //截图下载解密到本地的路径（快照可以自动截取视频缩略图，手动抓拍其中一个生成的文件路径，如果是抓拍的自动加密图片的话，会有这个字段）
    @ColumnInfo(name = "thumbnailFilePathE")
    private String mThumbnailFilePathE;

    // Mapped from alarm_type. computeTitle, isIoEvent and isThirdPartIntelligent read it. For
    // upgrade messages, initDeviceUpgradeMsg fills it from msg_type instead.
    @ColumnInfo(name = "event_type")
    @SerializedName("alarm_type")
    private String mEventType;

    // The init methods set 1 for read and 0 for unread, from their readStatus flag. A connected
    // one-touch call is always 1, and Builder leaves it at 0.
    @ColumnInfo(name = "state")
    private int mState;

    @ColumnInfo(name = "is_task")
    private boolean mIsTask;

    // Builder and all three init methods leave isTask false and taskState 0.
    @ColumnInfo(name = "task_state")
    private int mTaskState;

    // getTimeOnly and getDateAndTime expect a 'T' between date and time and a six-character zone
    // suffix such as "+hh:mm" at the end. getAlarmTimeInSeconds parses the same string with an
    // explicit pattern.
    @ColumnInfo(name = "time")
    @SerializedName("alarm_time")
    private String mTime;

    @ColumnInfo(name = "device_name")
    @SerializedName("device_name")
    private String mDeviceName;

    @ColumnInfo(name = "device_type")
    @SerializedName("device_type")
    private String mDeviceType;

    @ColumnInfo(name = "device_id")
    @SerializedName("device_id")
    private String mDeviceId;

    // Stored numeric channel. initDeviceUpgradeMsg uses -1 for a message with no channel part, and
    // findChannelName and getUncutDeviceTitle then fall back to the device name. Elsewhere an
    // unparsable channel becomes 0.
    @ColumnInfo(name = "channel_id")
    private int mChannelId;

    // This field is not stored, so after a database round trip it is null and findChannelName
    // falls back to the device name.
    @SerializedName("channel_name")
    @Ignore
    private String mChannelName;

    // The raw channel id from JSON, which may not be numeric. findChannelId turns it into the
    // stored int. It is null for rows read from Room.
    @SerializedName("channel_id")
    @Ignore
    private String mChannelIdStr;

    @Ignore
    @SerializedName("online_time")
    private String mOnlineTime;

    // For third-party intelligent and io events, computeTitle prefers this server-supplied name
    // over the local table lookup.
    @Ignore
    @SerializedName("alarm_type_name")
    private String mAlarmTypeName;

    // Holds a slash-separated picture path. getPicUUID takes the file name stem from its last
    // segment.
    @ColumnInfo(name = "alarm_uuid_pic")
    @SerializedName("alarm_uuid_pic")
    private String mAlarmUuidPic;

    // Becomes 1 through setHasCancelAlarm and is 0 otherwise. It is not stored.
    @Ignore
    @SerializedName("cancel_alarm_status")
    private int mCancelAlarmStatus;

    /**
     * 判断该消息是否为靠近最近的一次电警报警
     */
    @Ignore
    @SerializedName("isLatestEleBikeAlarm")
    private boolean mIsLatestEleBikeAlarm;

    // initOneTouchCallMsg and initDeviceUpgradeMsg copy this into mMessageId.
    @Ignore
    @SerializedName("msg_id")
    private String mMsgId;

    // isUpgradeMsg, isCloudStorageMsg and isOneTouchCallMsg match it by substring.
    @Ignore
    @SerializedName("msg_type")
    private String mMsgType;

    // May be a JSON object with device and channel names, or plain text. initDeviceUpgradeMsg
    // handles both.
    @Ignore
    @SerializedName("msg_subject")
    private String mMsgSubject;

    // Holds JSON with call data for one-touch calls, JSON with order_id and package_name for cloud
    // storage, and the device type for upgrade messages.
    @Ignore
    @SerializedName("msg_content")
    private String mMsgContent;

    @Ignore
    @SerializedName("msg_time")
    private String mMsgTime;

    @Ignore
    @SerializedName("id")
    private long mAlarmId;

    @SerializedName("resume_flag")
    @Ignore
    private int mResumeFlag;

    @SerializedName("last_login_time")
    @Ignore
    private String mLastLoginTime;

    // Selection state for the UI. It is neither a column nor mapped by @SerializedName.
    @Ignore
    private boolean mSelected;

    @SerializedName("push_time")
    @Ignore
    private String mPushTime;

    @SerializedName("date")
    @Ignore
    private String mDate;

    @SerializedName("read_status")
    @Ignore
    private int mReadStatus;

    @SerializedName("sender")
    @Ignore
    private String mSender;

    @Ignore
    private String mOrigin;

    // This constructor carries @Ignore, so Room skips it. Gson can use it, and the init methods
    // then fill the stored columns.
    @Ignore
    public Message() {
    }

    // Builds an otherwise empty message that only carries a date. Every other field keeps its
    // default.
    @Ignore
    public Message(String date) {
        mDate = date;
    }

    public String getAlarmTypeName() {
        return mAlarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        mAlarmTypeName = alarmTypeName;
    }

    public long getAlarmId() {
        return mAlarmId;
    }

    public void setAlarmId(long alarmId) {
        mAlarmId = alarmId;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public int getResumeFlag() {
        return mResumeFlag;
    }

    public void setResumeFlag(int resumeFlag) {
        mResumeFlag = resumeFlag;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        mDeviceChannelId = deviceChannelId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getPicUrlLarge() {
        return mPicUrlLarge;
    }

    public void setPicUrlLarge(String picUrlLarge) {
        mPicUrlLarge = picUrlLarge;
    }

    public String getEncryptIv() {
        return mEncryptIv;
    }

    public void setEncryptIv(String encryptIv) {
        mEncryptIv = encryptIv;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        mEncryptKey = encryptKey;
    }

    public String getThumbnailFilePath() {
        return mThumbnailFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        mThumbnailFilePath = thumbnailFilePath;
    }

    public String getThumbnailFilePathE() {
        return mThumbnailFilePathE;
    }

    public void setThumbnailFilePathE(String thumbnailFilePathE) {
        mThumbnailFilePathE = thumbnailFilePathE;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public boolean isTask() {
        return mIsTask;
    }

    public void setTask(boolean task) {
        mIsTask = task;
    }

    public int getTaskState() {
        return mTaskState;
    }

    public void setTaskState(int taskState) {
        mTaskState = taskState;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public void setMsgContent(String msgContent) {
        mMsgContent = msgContent;
    }

    // Never returns null. An unset channel string comes back as "".
    public String getChannelIdStr() {
        return TextUtils.isEmpty(mChannelIdStr) ? "" : mChannelIdStr;
    }

    public void setChannelIdStr(String channelId) {
        this.mChannelIdStr = channelId;
    }

    // Returns "" unless the device is an NVR with both a type and a name. Names longer than 8
    // characters are cut to 8 and the dots string is appended. The channel number, as text, is cut
    // to its first 3 digits and prefixed with the channel string. For example, channel 1234 yields
    // the channel string plus "123".
    public String getDeviceTitle() {
        if (TextUtils.isEmpty(mDeviceType) || TextUtils.isEmpty(mDeviceName) || !DeviceType.isNvr(mDeviceType)) {
            return "";
        }
        String deviceName = mDeviceName;
        String channelId = String.valueOf(mChannelId);
        if (!TextUtils.isEmpty(mDeviceName) && mDeviceName.length() > 8) {
            deviceName = mDeviceName.substring(0, 8)
                    + App.getContext().getString(R.string.dots);
        }
        if (!TextUtils.isEmpty(channelId) && channelId.length() > 3) {
            channelId = App.getContext().getString(R.string.channel) + channelId.substring(0,
                    3);
        } else {
            channelId = App.getContext().getString(R.string.channel) + channelId;
        }
        // Produces the form "<name>-<channel label>". getUncutDeviceTitle gives the same form
        // without any cutting.
        return deviceName + "-" + channelId;
    }

    // The constructor seeds every field from one AlarmBean. The setters return the builder for
    // chaining and can override values before build. state, isTask and taskState start at 0 and
    // false, so a new alarm is unread, and the local file paths stay null.
    public static class Builder {
        private String messageId;
        private String deviceChannelId;
        private String title;
        private String body;
        private String thumbnailUrl;
        private String picUrlLarge;
        private String eventType;
        private int state = 0;
        private boolean isTask = false;
        private int taskState = 0;
        private String time;
        private String encryptIv;
        private String encryptKey;
        private String thumbnailFilePath;
        private String thumbnailFilePathE;
        private String deviceName;
        private String deviceType;
        private String deviceId;
        private String channelName;
        private int channelId;
        private String channelIdStr;
        private String alarmUuidPic;

        public Builder(AlarmBean alarmBean) {
            messageId = alarmBean.getAlarmUuid();
            // For example, device "D1" and channel "3" give "D1/3". Both ids must be non-null,
            // because concat on or with null throws NullPointerException.
            deviceChannelId = alarmBean.getDeviceId().concat("/").concat(alarmBean.getChannelId());
            deviceId = alarmBean.getDeviceId();
            // A non-numeric channel id leaves channelId at 0 and only logs. The original string is
            // still kept in channelIdStr below.
            try {
                channelId = Integer.parseInt(alarmBean.getChannelId());
            } catch (NumberFormatException e) {
                Timber.w("channel id parse int error, maybe this channel is gb28181 protocol.");
            }
            // The title is looked up from the alarm type through AlarmTypeSource, and body starts
            // empty.
            title = AlarmTypeSource.INSTANCE.chineseAlarmName(alarmBean.getAlarmType());
            body = "";
            encryptIv = alarmBean.getEncryptIv();
            encryptKey = alarmBean.getEncryptKey();
            // The same thumbnail URL serves as both the thumbnail and the large picture.
            setThumbnailAndPicUrl(alarmBean.getThumbnailUrl(), alarmBean.getThumbnailUrl());
            setDeviceType2(alarmBean.getDeviceType());
            setDeviceName2(alarmBean.getDeviceName());

            setEventType2(alarmBean.getAlarmType());
            setTime2(alarmBean.getAlarmTime());

            deviceId = alarmBean.getDeviceId();
            channelName = alarmBean.getChannelName();
            channelIdStr = alarmBean.getChannelId();
            alarmUuidPic = alarmBean.getAlarmUuidPic();
        }

        public Builder setThumbnailAndPicUrl(String thumbnailUrl, String picUrlLarge) {
            this.thumbnailUrl = thumbnailUrl;
            this.picUrlLarge = picUrlLarge;
            return this;
        }

        public Builder setEventType2(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setTime2(String time) {
            this.time = time;
            return this;
        }

        public Builder setDeviceName2(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDeviceType2(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }

    // Copies the builder field by field. id stays 0, so Room generates it on insert.
    private Message(Builder builder) {
        mMessageId = builder.messageId;
        mDeviceChannelId = builder.deviceChannelId;
        mTitle = builder.title;
        mBody = builder.body;
        mThumbnailUrl = builder.thumbnailUrl;
        mPicUrlLarge = builder.picUrlLarge;
        mEventType = builder.eventType;
        mState = builder.state;
        mIsTask = builder.isTask;
        mTaskState = builder.taskState;
        mTime = builder.time;
        mEncryptIv = builder.encryptIv;
        mEncryptKey = builder.encryptKey;
        mThumbnailFilePath = builder.thumbnailFilePath;
        mThumbnailFilePathE = builder.thumbnailFilePathE;
        mDeviceName = builder.deviceName;
        mDeviceType = builder.deviceType;
        mDeviceId = builder.deviceId;
        mChannelName = builder.channelName;
        mChannelId = builder.channelId;
        mChannelIdStr = builder.channelIdStr;
        mAlarmUuidPic = builder.alarmUuidPic;
    }

    // This is the only constructor without @Ignore, so Room uses it to rebuild rows. Stored
    // columns not among its parameters, such as alarm_uuid_pic, are set afterwards through their
    // setters, and @Ignore fields keep their defaults.
    public Message(int id, String messageId, String deviceChannelId, String title, String body, String thumbnailUrl,
                   String picUrlLarge, String encryptIv, String encryptKey, String thumbnailFilePath, String thumbnailFilePathE,
                   String eventType, int state, boolean isTask, int taskState, String time, String deviceName, String deviceType,
                   String deviceId, int channelId) {
        this.id = id;
        mMessageId = messageId;
        mDeviceChannelId = deviceChannelId;
        mTitle = title;
        mBody = body;
        mThumbnailUrl = thumbnailUrl;
        mPicUrlLarge = picUrlLarge;
        mEncryptIv = encryptIv;
        mEncryptKey = encryptKey;
        mThumbnailFilePath = thumbnailFilePath;
        mThumbnailFilePathE = thumbnailFilePathE;
        mEventType = eventType;
        mState = state;
        mIsTask = isTask;
        mTaskState = taskState;
        mTime = time;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    /**
     * 返回“设备名-通道+通道号”形式的标题
     */
    public String getUncutDeviceTitle() {
        if (TextUtils.isEmpty(mDeviceType) || TextUtils.isEmpty(mDeviceName)) {
            return "";
        }
        // A non-NVR device, or channel -1 from an upgrade message, has no channel to show.
        if (!DeviceType.isNvr(mDeviceType) || mChannelId == -1) {
            return "";
        }
        try {
            Integer.parseInt(mChannelIdStr);
        } catch (NumberFormatException e) {
            // 如果字符串不是一个数字则设定为ipc类型
            return mDeviceName;
        }
        return mDeviceName + "-" + App.getContext().getString(R.string.channel) + String.valueOf(mChannelId);
    }

    // Parses msg_content anew on every call and returns null when it is empty.
    public OneTouchCallMsgBean getOneTouchCallMsgBean() {
        if (TextUtils.isEmpty(mMsgContent)) {
            return null;
        }
        return new Gson().fromJson(mMsgContent, OneTouchCallMsgBean.class);
    }

    // Splits deviceChannelId, so "D1/2" gives device "D1" and channel 2, with "" and 0 passed as
    // fallbacks. The body becomes the call duration from the parsed content. Call this after Gson
    // has filled mMsgContent and mMsgId, because the message id is copied from mMsgId.
    public void initOneTouchCallMsg(String deviceChannelId, boolean readStatus) {
        mDeviceChannelId = deviceChannelId;
        String[] ids = deviceChannelId.split("/");
        setDeviceId(ArrayUtil.getArrayOrDefault(ids, 0, ""));
        setChannelId(StringUtils.parseIntOrDefault(ids, 1, 0));
        OneTouchCallMsgBean oneTouchCallMsgBean = null;
        if (!TextUtils.isEmpty(mMsgContent)) {
            oneTouchCallMsgBean = new Gson().fromJson(mMsgContent, OneTouchCallMsgBean.class);
            setBody(String.valueOf(oneTouchCallMsgBean.getCall_duration()));
        }
        // A CONNECTED conversation gets the connected-call title and is always marked read.
        // Anything else, including empty content, gets the invitation title, and its state follows
        // readStatus.
        if (oneTouchCallMsgBean != null && oneTouchCallMsgBean.getConversation_state().equals
                ("CONNECTED")) {
            mTitle = "视频通话";
            mState = 1;
        } else {
            mTitle = "视频通话邀请";
            mState = readStatus ? 1 : 0;
        }
        setMessageId(mMsgId);
        setTask(false);
        setTaskState(0);
    }

    // Used for system messages. The event type comes from msg_type, the device type from
    // msg_content, and the channel from deviceChannelId, where -1 marks a missing or non-numeric
    // channel part. The title is looked up from that event type.
    public void initDeviceUpgradeMsg(String deviceChannelId, boolean readStatus) {
        setMessageId(getMsgId());
        setEventType(mMsgType);
        String[] ids = deviceChannelId.split("/");
        setDeviceId(ArrayUtil.getArrayOrDefault(ids, 0, ""));
        int channelNo = StringUtils.parseIntOrDefault(ids, 1, -1);
        setChannelId(channelNo);
        setDeviceChannelId(deviceChannelId);
        setDeviceType(getMsgContent());
        Gson gson = new Gson();
        DeviceChannelName channelName = null;
        // Plain text in msg_subject makes Gson throw, which is caught here, and the branch below
        // is used instead. A null subject makes fromJson return null without throwing.
        try {
            channelName = gson.fromJson(mMsgSubject, DeviceChannelName.class);
        } catch (Exception e) {
            Timber.w("msg subject maybe not a json");
        }
        // A JSON subject supplies both names. Otherwise the known channel name is used as the
        // device name when there is a channel, and the raw subject text is used when there is not.
        if (channelName != null) {
            mDeviceName = channelName.getDeviceName();
            mChannelName = channelName.getChannelName();
        } else {
            if (!TextUtils.isEmpty(mChannelName) && channelNo != -1) {
                setDeviceName(mChannelName);
            } else {
                setDeviceName(mMsgSubject);
            }
        }
        setTime(mMsgTime);
        setMessageId(getMsgId());
        setState(readStatus ? 1 : 0);
        mTitle = AlarmTypeSource.INSTANCE.chineseAlarmName(getEventType());
        setBody("");
        setTask(false);
        setTaskState(0);
    }

    // For alarm messages deserialized from JSON. The one URL serves as both thumbnail and large
    // picture, the title comes from computeTitle, and the channel comes from the JSON channel
    // string.
    public void initMessage(String deviceChannelId, String thumbnailUrl, boolean readStatus) {
        setDeviceChannelId(deviceChannelId);
        setThumbnailUrl(thumbnailUrl);
        setPicUrlLarge(thumbnailUrl);
        setState(readStatus ? 1 : 0);
        setTitle(computeTitle());

        setBody("");
        setTask(false);
        setTaskState(0);
        setChannelId(findChannelId());
    }

    /**
     * 获取通道号
     *
     * @return 通道号
     */
    public int findChannelId() {
        int channelId = 0;
        if (TextUtils.isEmpty(mChannelIdStr)) {
            return channelId;
        }
        try {
            channelId = Integer.parseInt(mChannelIdStr);
        } catch (NumberFormatException e) {
            // 非数字通道号按 0 处理
        }
        return channelId;
    }

    /**
     * 取通道名，为空或通道号为 -1 时取设备名
     *
     * @return 通道名
     */
    public String findChannelName() {
        // This also covers upgrade messages with no channel, whose channel id is -1.
        if (TextUtils.isEmpty(mChannelName) || mChannelId == -1) {
            return mDeviceName;
        } else {
            return mChannelName;
        }
    }

    // For third-party intelligent or io events, a non-empty alarm_type_name wins. Every other case
    // looks the title up from the event type.
    public String computeTitle() {
        if (isThirdPartIntelligent() || isIoEvent()) {
            if (!TextUtils.isEmpty(mAlarmTypeName)) {
                return mAlarmTypeName;
            }
        }
        return AlarmTypeSource.INSTANCE.chineseAlarmName(mEventType);
    }

    // Returns "" unless this is a cloud storage message whose content is valid JSON containing the
    // key. For example, {"order_id":"42"} with key "order_id" gives "42". Malformed JSON is only
    // logged.
    private String getCloudStorageMsgContent(String key) {
        if (isCloudStorageMsg() && !TextUtils.isEmpty(mMsgContent)) {
            try {
                JSONObject jsonObject = new JSONObject(mMsgContent);
                return jsonObject.has(key) ? jsonObject.getString(key) : "";
            } catch (JSONException e) {
                Timber.i(e);
            }
        }
        return "";
    }

    public String getCloudStoragePackageName() {
        return getCloudStorageMsgContent("package_name");
    }

    public boolean isIoEvent() {
        return "io_event".equals(mEventType);
    }

    // Matches any msg_type that contains "upgrade", not only an exact value. Null or empty gives
    // false.
    public boolean isUpgradeMsg() {
        if (TextUtils.isEmpty(mMsgType)) {
            return false;
        }
        return mMsgType.contains("upgrade");
    }

    // Matches by substring as well, so both ordering and result variants of the type qualify.
    public boolean isCloudStorageMsg() {
        if (TextUtils.isEmpty(mMsgType)) {
            return false;
        }
        return mMsgType.contains("cloud_storage_package_");
    }

    public boolean isOneTouchCallMsg() {
        if (TextUtils.isEmpty(mMsgType)) {
            return false;
        }
        return mMsgType.contains("one_touch_call");
    }

    public String getCloudStorageOrderId() {
        return getCloudStorageMsgContent("order_id");
    }

    /**
     * 如果是云存储订购、升级成功/失败类型的推送则返回true
     *
     * @return 如果是云存储订购、升级成功/失败类型的推送则返回true
     */
    public boolean isRecognizedSysMsg() {
        return isUpgradeMsg() || isCloudStorageMsg();
    }

    /**
     * 返回yyyy-MM-dd HH:mm:ss时间格式
     *
     * @return yyyy-MM-dd HH:mm:ss 格式时间
     */
    public String getTimeOnly() {
        // Replaces 'T' with a space and drops the last six characters, which are the zone suffix.
        // So "yyyy-MM-ddTHH:mm:ss+hh:mm" becomes "yyyy-MM-dd HH:mm:ss". A string of 6 characters
        // or fewer gives "".
        if (mTime != null && mTime.length() > 6) {
            String time = mTime.replace("T", " ");
            return time.substring(0, time.length() - 6);
        }
        return "";
    }

    /**
     * 返回由日期和时间组成的数组，格式为：
     * new String[]{"yyyy-MM-dd", "HH:mm:ss"}
     *
     * @return res字符串数组
     */
    public String[] getDateAndTime() {
        // Does the same trimming as getTimeOnly, then splits on the space into the date and time
        // parts. Null, empty or short input gives an empty array.
        if (!TextUtils.isEmpty(mTime) && mTime.length() > 6) {
            String time = mTime.replace("T", " ");
            String realTime = time.substring(0, time.length() - 6);
            return realTime.split(" ");
        } else {
            return new String[]{};
        }
    }

    public String getAlarmUuidPic() {
        return mAlarmUuidPic;
    }

    public void setAlarmUuidPic(String alarmUuidPic) {
        mAlarmUuidPic = alarmUuidPic;
    }

    // Falls back to the message id. Otherwise it takes the last path segment and drops everything
    // from its first dot, so "a/b/pic123.jpg" gives "pic123". Splitting a non-empty string always
    // yields at least one element, so index 0 is present.
    public String getPicUUID() {
        String uuid = getMessageId();
        if (!TextUtils.isEmpty(mAlarmUuidPic)) {
            String[] splits = mAlarmUuidPic.split("/");
            if (splits.length > 0) {
                String pic = splits[splits.length - 1];
                String[] picsplits = pic.split("\\.");
                uuid = picsplits[0];
            }
        }
        return uuid;
    }

    public boolean isLatestEleBikeAlarm() {
        return mIsLatestEleBikeAlarm;
    }

    public void setIsLatestEleBikeAlarm(boolean isLatestEleBikeAlarm) {
        mIsLatestEleBikeAlarm = isLatestEleBikeAlarm;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    public void setReadStatus(int readStatus) {
        mReadStatus = readStatus;
    }

    // Prefers the raw channel string and falls back to the stored int. Rows read from Room, where
    // the string is null, therefore still give their channel number.
    public String getChannelIdStrSafe() {
        return !TextUtils.isEmpty(mChannelIdStr) ? mChannelIdStr : String.valueOf(mChannelId);
    }

    // Accepts both the lower-case and the upper-case spelling of the event type.
    public boolean isThirdPartIntelligent() {
        return "thirdparty_intelligent".equals(mEventType)
                || "THIRDPARTY_INTELLIGENT".equals(mEventType);
    }

    /**
     * 设置标志位，表明该事件被取消了
     */
    public void setHasCancelAlarm() {
        mCancelAlarmStatus = 1;
    }

    public int getCancelAlarmStatus() {
        return mCancelAlarmStatus;
    }

    public void setCancelAlarmStatus(int cancelAlarmStatus) {
        mCancelAlarmStatus = cancelAlarmStatus;
    }

    // Parses mTime with an explicit pattern that has a 'T' separator and a zone offset, through
    // DateUtil.parseToMillis.
    public long getAlarmTimeInSeconds() {
        return DateUtil.parseToMillis(mTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    // Two messages are equal when their message ids match, whatever their row id or other fields.
    // This object's message id must not be null, or the comparison throws.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message msg = (Message) o;
        return getMessageId().equals(msg.getMessageId());
    }

    // Uses the same single field as equals, so the two stay consistent in hash-based collections.
    // Objects.hash also accepts a null id.
    @Override
    public int hashCode() {
        return Objects.hash(getMessageId());
    }
}
