/*
 * Holds the mutable state of one player slot for live view or playback: the bound channel,
 * connection and stream status, playback date and source, and UI flags such as recording,
 * listening, calling and PTZ. The channel is loaded lazily from the local database by device
 * channel ID and cached in the channel field, and getDatabaseChannel forces a reload.
 * CountDownTimer1 writes the delay counter once a second, and reachMaxDelayTime checks it against
 * that class's MAX_DELAY_TIME. Setting a positive player handle also calls PlayUtil.getAvStream
 * before the handle is stored.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.content.res.Configuration;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.live.player.CountDownTimer1;
import com.dratelor.jvplay.PlayUtil;

import java.io.Serializable;

public class PlayItem1 implements Serializable {

    private String alarm;
    private String beginTime;
    private int callerId;
    private ViewChannelBean channel;
    private String connectInfo;
    /**
     * Raw connection status code; isIFrameReceive reports true only when it equals 35.
     */
    private int connectStatus;
    private String definition;
    private String endTime;
    /**
     * record or play is/not paused
     */
    private boolean isPause = false;
    /**
     * Written together with playDate by setDateAndSource and compared by sameSource.
     */
    private boolean isFromCloud;
    private boolean isPtzOpening;

    /**
     * 当前播放器的屏幕方向
     */
    private int orientation;
    /**
     * whether recording
     */
    private boolean isRecording;
    private boolean isListening;
    private boolean 		isCalling;
    /**
     * player need reConnected
     */
    private boolean deprecated = false;
    /**
     * have display the playItem
     */
    private boolean isCurrent;

    /**
     * the position of the playItem on the gridView
     */
    private int no;
    private int pageNo;
    /**
     * Player handle, set only through setPlayerId, which may also call PlayUtil before storing it.
     */
    private int playerId;
    private int recordTime;
    /**
     * isPlayback treats only the value 2 as playback; every other value counts as not playback.
     */
    private int type;

    private int speed = 0;

    private String playDate;
    private String startTime;
    /**
     * Stream selector as stored. getStream may report 1 instead, and getStreamStr maps 1 to the
     * secondary label and every other value to the primary one.
     */
    private int stream = 0;

    /**
     * infer whether network delay occurs
     */
    private int mDelayTime = 0;

    /**
     * 支持网络质量检测
     */
    private boolean mNetworkQualityDectectable;

    /**
     * 报警显示状态：1 显示，-1 不显示，0 待查询
     */
    private int mDisplayAlarm;

    private String recordName;
    private String ptzControlToken;

    /**
     * 是否支持画质 true 支持 false 不支持
     */
    private boolean mSwitchStream;

    /**
     * 画质优先级
     */
    private int mResolutionLevel;

    /**
     * 画质信息
     */
    private String mResolutionInfo;

    /**
     * 视频状态提示信息
     */
    private String statusStr;

    /**
     * 视频状态
     */
    private int status = -1;

    /**
     * 拉流请求id
     */
    private int mRecordRequestId;

    /**
     * Starts true. disableSwitch clears it and nothing in this class sets it back, so disabling
     * lasts for the life of the object.
     */
    private boolean canSwitch = true;

    /**
     * Only a flag, set by fixBeginTime and read by isFixBeginTime; it does not change beginTime
     * itself.
     */
    private boolean fixBeginTime;

    /**
     * Three-state connect result: 0 until an attempt finishes, 1 after setConnectSuccess, -1 after
     * setConnectFail.
     */
    private int mIsConnectCompleted;

    /**
     * Defaults to true, so isFilled reports filled until setFilled(false) is called.
     */
    private boolean mFilled = true;

    /**
     * 预加载标识
     */
    private boolean mPreListening;

    /**
     * 设备通道ID
     */
    private String mDeviceChannelId;

    /**
     * 是否是智能模式
     */
    private boolean mIntelligentMode;

    /**
     * Creates an empty item in which every field keeps its declared default: status is -1,
     * canSwitch and mFilled are true, and the display-alarm state is 0 (pending query). No channel
     * exists until getChannel loads one or setChannel supplies one.
     */
    public PlayItem1() {
    }

    public boolean canSwitch() {
        return canSwitch;
    }

    public void disableSwitch() {
        canSwitch = false;
    }

    public void fixBeginTime(boolean fix) {
        fixBeginTime = fix;
    }

    public String getAlarm() {
        return alarm;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getCallerId() {
        return callerId;
    }

    /**
     * Queries the database only while the cached channel is null. A null lookup result is not
     * cached, so the next call queries again.
     */
    public ViewChannelBean getChannel() {
        if (channel == null) {
            channel = loadChannelFromDB(mDeviceChannelId);
        }
        return channel;
    }

    /**
     * 国标设备返回通道索引，否则返回解析后的通道ID
     *
     * @return int 通道号，解析失败时为0
     */
    public int getChannelNum() {
        // This reads the channel through getChannel, so it is loaded lazily from the database
        // when none has been loaded or set yet.
        if (getChannel().isGB28181()) {
            return getChannel().getChannelIndex();
        }
        // Falls back to 0 when the ID is not a decimal integer. For example "12" gives 12, while
        // "A1" or a null ID makes parseInt throw NumberFormatException and the method returns 0.
        int channelIndex = 0;
        try {
            channelIndex = Integer.parseInt(getChannel().getChannelId());
        } catch (NumberFormatException ignore) {
        }
        return channelIndex;
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    /**
     * Unlike getChannel, this always queries and overwrites the cache, even with null. That drops
     * any channel set earlier by setChannel, and a later getChannel call then retries the lookup.
     */
    public ViewChannelBean getDatabaseChannel() {
        channel = loadChannelFromDB(mDeviceChannelId);
        return channel;
    }

    /**
     * Null when the database holds no such channel.
     */
    private static ViewChannelBean loadChannelFromDB(String deviceChannelId) {
        Channel dbChannel = SqlUtil.getChannel(deviceChannelId);
        // A missing row maps to null; only a found Channel is converted through BeanTransformUtil.
        return dbChannel == null ? null : BeanTransformUtil.channelToViewChannelBean(dbChannel);
    }

    public String getDefinition() {
        return definition;
    }

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getPlayDate() {
        return playDate;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getPtzControlToken() {
        return ptzControlToken;
    }

    public String getRecordName() {
        return recordName;
    }

    public int getRecordRequestId() {
        return mRecordRequestId;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getResolutionInfo() {
        return mResolutionInfo;
    }

    public int getResolutionLevel() {
        return mResolutionLevel;
    }

    public int getSpeed() {
        return speed;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public int getStream() {
        // Reads the cached field directly instead of calling getChannel, so no database load
        // happens here. A GB28181 channel forces 1 only after it has been loaded or set; otherwise
        // the stored stream is returned.
        if (channel != null && channel.isGB28181()) {
            return 1;
        }
        return stream;
    }

    public String getStreamStr() {
        // Uses the raw stream field rather than getStream, so a GB28181 channel whose stream is 0
        // still yields the primary label.
        if (stream == 1) {
            return "SECONDARY_STREAM_1";
        }
        return "PRIMARY_STREAM";
    }

    public int getType() {
        return type;
    }

    public boolean isCalling() {
        return isCalling;
    }

    public boolean isConnectCompleted() {
        // True for both outcomes, because 1 (success) and -1 (failure) are both nonzero. This
        // means an attempt has finished, not that it succeeded; only the initial 0 gives false.
        return mIsConnectCompleted != 0;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * 是否有画面填充
     *
     * @return true:有填充; false:无填充
     */
    public boolean isFilled() {
        return mFilled;
    }

    public boolean isFixBeginTime() {
        return fixBeginTime;
    }

    public boolean isFromCloud() {
        return isFromCloud;
    }

    public boolean isIFrameReceive() {
        return connectStatus == 35;
    }

    public boolean isIntelligentMode() {
        return mIntelligentMode;
    }

    public boolean isLandScape() {
        // orientation has to hold Configuration orientation constants. The default 0
        // (ORIENTATION_UNDEFINED) reads as not landscape.
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isListening() {
        return isListening;
    }

    public boolean isNetworkQualityDectectable() {
        return mNetworkQualityDectectable;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlayback() {
        return type == 2;
    }

    /**
     * Get是否是预加载视频
     *
     * @return boolean true：预加载视频，false：非预加载视频。
     */
    public boolean isPreListening() {
        return mPreListening;
    }

    public boolean isPtzOpening() {
        return isPtzOpening;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isSwitchStream() {
        return mSwitchStream;
    }

    public boolean needDisplayAlarm() {
        return mDisplayAlarm == 1;
    }

    public boolean needSearchDisplayAlarm() {
        // Before any setDisplayAlarm call the state is 0, so this returns true while
        // needDisplayAlarm returns false. After setDisplayAlarm the state is 1 or -1 and this
        // stays false.
        return mDisplayAlarm == 0;
    }

    public boolean reachMaxDelayTime() {
        // With MAX_DELAY_TIME at 5, a counter of 5 returns true and 4 returns false.
        // CountDownTimer1 stops right after writing 5, so its ticks never push the value past that
        // threshold.
        return mDelayTime >= CountDownTimer1.MAX_DELAY_TIME;
    }

    public void resetDelayTime() {
        // Puts the counter back to 0, so reachMaxDelayTime reads false until a timer counts up
        // again.
        setDelayTime(0);
    }

    public boolean sameDate(String date) {
        // Calls equals on playDate, so playDate must already be set, for example through
        // setDateAndSource. A null argument then simply gives false.
        return playDate.equals(date);
    }

    /**
     * 判断云端录像状态是否相同
     *
     * @param isFromCloud 是否 from 云端录像
     * @return boolean true：相同状态，false：不同状态。
     */
    public boolean sameSource(boolean isFromCloud) {
        // True when both flags agree, either cloud with cloud or local with local; this is the
        // same as this.isFromCloud == isFromCloud.
        return (this.isFromCloud && isFromCloud) || (!this.isFromCloud && !isFromCloud);
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
    }

    /**
     * 播放视频绑定新通道
     *
     * @param channel
     */
    public void setChannel(ViewChannelBean channel) {
        // Replaces the cached channel without touching mDeviceChannelId, so the two can name
        // different channels until getDatabaseChannel reloads from the ID.
        this.channel = channel;
    }

    public void setConnectFail() {
        // Any nonzero value makes isConnectCompleted true, so a failure also marks the attempt as
        // completed.
        mIsConnectCompleted = -1;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setConnectSuccess() {
        mIsConnectCompleted = 1;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setDateAndSource(String date, boolean isFromCloud) {
        // Sets the two values used by sameDate and sameSource in a single call.
        this.playDate = date;
        this.isFromCloud = isFromCloud;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * Set延迟时间
     *
     * @param delayTime 延迟时间;int
     */
    public void setDelayTime(int delayTime) {
        this.mDelayTime = delayTime;
    }

    public void setDeprecated(boolean needReConnected) {
        this.deprecated = needReConnected;
    }

    /**
     * 设置设备通道ID
     *
     * @param deviceChannelId 设备通道ID
     */
    public void setDeviceChannelId(String deviceChannelId) {
        // This ID is the key that both lazy and forced channel loads pass to the database lookup.
        // Changing it does not clear a cached channel, so getChannel keeps returning the old one
        // until getDatabaseChannel or setChannel replaces it.
        mDeviceChannelId = deviceChannelId;
    }

    public void setDisplayAlarm(boolean displayAlarm) {
        // Stores only 1 or -1. No setter returns the state to 0, so needSearchDisplayAlarm stays
        // false from then on.
        mDisplayAlarm = displayAlarm ? 1 : -1;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFilled(boolean filled) {
        mFilled = filled;
    }

    /**
     * 设置是否为智能模式
     *
     * @param mode 模式
     */
    public void setIntelligentMode(boolean mode) {
        mIntelligentMode = mode;
    }

    /**
     * 设置为预加载视频
     *
     * @param isPreListening true：预加载视频，false：非预加载视频。;boolean
     */
    public void setIsPreListening(boolean isPreListening) {
        this.mPreListening = isPreListening;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }


    public void setNetworkQualityDectectable(boolean state) {
        this.mNetworkQualityDectectable = state;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * 设置播放器句柄
     *
     * @param playerId 播放器句柄
     */
    public void setPlayerId(int playerId) {
        // Only a positive handle is passed to PlayUtil.getAvStream. 0 or a negative value is stored without
        // that call.
        if (playerId > 0) {
            PlayUtil.getAvStream(playerId, 3, true);
        }
        this.playerId = playerId;
    }

    public void setPtzControlToken(String ptzControlToken) {
        this.ptzControlToken = ptzControlToken;
    }

    public void setPtzOpening(boolean tip) {
        isPtzOpening = tip;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordRequestId(int mRecordRequestId) {
        this.mRecordRequestId = mRecordRequestId;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setResolutionInfo(String resolutionInfo) {
        mResolutionInfo = resolutionInfo;
    }

    public void setResolutionLevel(int level) {
        mResolutionLevel = level;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int mStatusCode) {
        status = mStatusCode;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setStream(int stream) {
        // Stores the raw value; getStream can still report 1 for a loaded GB28181 channel whatever
        // is set here.
        this.stream = stream;
    }

    public void setSwitchStream(boolean switchStream) {
        mSwitchStream = switchStream;
    }

    public void setType(int type) {
        this.type = type;
    }
}
