/*
 * Holds the changing state of one live or playback tile: the bound channel, player and caller ids,
 * connection status codes, playback date, source and time range, resolution choice, video size and
 * UI flags such as pause, recording, talk and PTZ. Most members are plain accessors; the logic
 * sits in the connection-status checks, the delay timer started by fixBeginTime and tested by
 * reachMaxDelayTime, and the favorite list. Favorites are one comma-separated string of
 * device-channel ids in a static field shared by every instance; initialFavChannelIds loads it
 * from the local store, and updateFavChannelIds writes each change back. Fields marked transient
 * are skipped by Java serialization, so a deserialized copy holds default values for them rather
 * than their initializers.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.data.model.AVStreamBean;
import com.huawei.holosens.ui.home.data.model.Resolution;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.dratelor.jvplay.PlayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 直播和回放的 item 信息
 */
public class PlayItem implements Serializable {
    // 最大等待时间，单位秒
    public static final int MAX_DELAY_TIME = 5;
    /**
     * Comma-separated device-channel ids, static so every PlayItem sees the same favorites; it
     * stays null until initialFavChannelIds runs.
     */
    private static String mFavChannelIds;
    private boolean isPause = false;
    private boolean isCalling;
    private boolean isCurrent;
    private boolean isPtzOpening;
    private boolean isListening;
    private boolean isRecording;
    private int type;
    private Channel mChannel;
    private int playerId;
    private int callerId;
    /**
     * Stream selector: getStreamStr maps 1 to the secondary stream and any other value to the
     * primary stream, while getStream reports 0 for GB28181 channels whatever this holds.
     */
    private int stream = 1;
    private String connectInfo;
    private int orientation;
    private boolean deprecated = false;
    private String playDate; // 当前播放item的日期
    private int status = -1;
    private String recordName;
    /**
     * Wall-clock milliseconds when the delay timer started, or 0 when it is stopped;
     * isFixBeginTime tests it against 0.
     */
    private long fixBeginTime;
    private boolean canSwitch = true;
    private String alarm;
    private String beginTime;
    private String startTime;
    private String endTime;
    private int pageNo;
    private boolean isFromCloud; // 是否是云端录像
    private int recordTime;
    private int mRecordRequestId; // 录像请求id
    private boolean mFilled = true;
    private String mResolutionInfo;  // 当前的分辨率信息，如高清，标清
    /**
     * Status code read by isCanConnect, isCanDisconnect, isIFrameReceive and isPlayOver; its start
     * value of 1 passes isCanConnect and fails isCanDisconnect.
     */
    private int mConnectStatus = 1; // 连接状态
    private int speed = 0;
    private int mIsConnectCompleted; // 连接结果：0 未完成，1 成功，-1 失败
    private boolean mIsScaling; // 当前是否处于缩放操作
    private String ptzControlToken = "";

    private transient LiveData<Channel> mLiveChannel;
    private transient String mTodoFunc;
    private transient int mResolutionLevel; // 当前的分辨率level
    /**
     * Ordered resolution options, and isLowestResolution treats the last entry as the lowest
     * level; setCurResolutionList replaces it with the caller's list.
     */
    private transient List<Resolution> mCurResolutionList = new ArrayList<>();
    private transient boolean mShowDetectArea;
    private transient PerimeterRegionBean mPerimeterRegionBean; // 当前设备侦测区域设置的数据
    private transient LiveData<AVStreamBean> mLiveAVStreamBean;
    private transient LocalRecordDatesRequest mLocalRecordDatesRequest;

    // 默认实时分辨率为"自动"
    private String definition = ResUtils.getString(R.string.default_auto);
    // 加载视频progress状态
    private boolean mLoadingVideoProgress;
    private boolean mIsTvlEnable;
    private boolean mSwitchStream;
    private boolean mNetworkQualityDetectable;
    private boolean mMultiScreenMode = false;
    private boolean mPreListening;
    private int mVideoWidth;
    private int mVideoHeight;
    private String statusStr;
    private boolean mAutoMode;

    /**
     * Replaces the shared favorite list for all items with the value stored under the same key
     * that updateFavChannelIds writes.
     */
    public static void initialFavChannelIds() {
        mFavChannelIds = LocalStore.INSTANCE.getScopedString("favorite_channel_ids");
    }

    public static boolean isFavReachMaxCount() {
        // Counts entries by splitting on commas, so "a,b" gives 2; at 20 or more the list counts
        // as full, and a null or empty list never does.
        return !TextUtils.isEmpty(mFavChannelIds) && mFavChannelIds.split(",").length >= 20;
    }

    /**
     * Formats one flag for getTestStatus.
     */
    private String isOrNot(boolean is) {
        return is ? "*IS*" : "*NOT*";
    }

    public void addFavChannel() {
        // Appends this channel's id after a comma, or starts the list when it is empty; there is
        // no check for an existing entry, so calling it twice stores the id twice.
        String newFavIds = TextUtils.isEmpty(mFavChannelIds) ? mChannel.getDeviceChannelId() : mFavChannelIds + "," + mChannel.getDeviceChannelId();

        updateFavChannelIds(newFavIds);
    }

    public boolean canSwitch() {
        return canSwitch;
    }

    public void delFavChannel() {
        if (TextUtils.isEmpty(mFavChannelIds)) {
            return;
        }

        String channelId = mChannel.getDeviceChannelId();
        // A list holding only this id is cleared outright.
        if (TextUtils.equals(mFavChannelIds, channelId)) {
            updateFavChannelIds("");
            return;
        }

        // The list and id are wrapped in commas so only a whole entry matches; the index found in
        // the wrapped list equals the entry's start in the unwrapped list.
        int index = ("," + mFavChannelIds + ",").indexOf("," + channelId + ",");
        // The id is not in the list, so nothing is written.
        if (index < 0) {
            return;
        }

        String newFavIds;
        // End of the id in the unwrapped list, pointing at the comma after it unless the id is
        // last.
        int channelIdEnd = index + channelId.length();
        // First entry: drop the id and the comma after it; removing "a" from "a,b,c" gives index
        // 0, end 1, and substring(2) is "b,c".
        if (index == 0) {
            newFavIds = mFavChannelIds.substring(channelIdEnd + 1);
        } else if (channelIdEnd == mFavChannelIds.length()) {
            newFavIds = mFavChannelIds.substring(0, index - 1);
        } else {
            newFavIds = mFavChannelIds.substring(0, index) + mFavChannelIds.substring(channelIdEnd + 1);
        }

        updateFavChannelIds(newFavIds);
    }

    public void disableSwitch() {
        canSwitch = false;
    }

    /**
     * True starts the timer read by reachMaxDelayTime and false stops it.
     */
    public void fixBeginTime(boolean isFix) {
        if (isFix) {
            fixBeginTime = System.currentTimeMillis();
        } else {
            fixBeginTime = 0;
        }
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

    public Channel getChannel() {
        return mChannel;
    }

    /**
     * GB28181 channels give 0, and a channel id that isn't a number also falls back to the
     * starting 0; the channel must be set first.
     */
    public int getChannelNum() {
        if (mChannel.isGB28181()) {
            return 0;
        }

        int num = 0;
        try {
            num = Integer.parseInt(getChannel().getChannelId());
        } catch (NumberFormatException ignored) {
        }

        return num;
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public int getConnectStatus() {
        return mConnectStatus;
    }

    public String getDefinition() {
        return definition;
    }

    @NonNull
    public DeviceChannelIdBean getDeviceAndChannelId() {
        if (mChannel == null) {
            return new DeviceChannelIdBean("", "");
        }
        // Uses the parent device id with the channel id, while the favorite methods use the
        // combined device-channel id.
        return new DeviceChannelIdBean(mChannel.getParentDeviceId(), mChannel.getChannelId());
    }

    public String getEndTime() {
        return endTime;
    }

    public LiveData<Channel> getLiveChannel() {
        return mLiveChannel;
    }

    public LocalRecordDatesRequest getLocalRecordDatesRequest() {
        return mLocalRecordDatesRequest;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Null when no region is stored; otherwise returns what JsonUtil.convert yields for the stored
     * region, not the field itself.
     */
    public PerimeterRegionBean getPerimeterRegionBean() {
        if (mPerimeterRegionBean == null) {
            return null;
        }

        return JsonUtil.convert(mPerimeterRegionBean, PerimeterRegionBean.class);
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
        // Needs a non-null channel; GB28181 channels report stream 0, and others report the stored
        // value, which starts at 1.
        if (mChannel.isGB28181()) {
            return 0;
        }

        return stream;
    }

    /**
     * Reads the raw field, so the name ignores the GB28181 rule that getStream applies.
     */
    public String getStreamStr() {
        if (stream == 1) {
            return "SECONDARY_STREAM_1";
        } else {
            return "PRIMARY_STREAM";
        }
    }

    /**
     * Debug summary; the I-frame part is derived from the connection status, not from a separate
     * flag.
     */
    public String getTestStatus() {
        return String.format(Locale.ROOT,
                "id = %d, callerId = %d, %s calling, %s pause, %s IFrameReceive",
                playerId,
                callerId,
                isOrNot(isCalling),
                isOrNot(isPause),
                isOrNot(isIFrameReceive()));
    }

    public String getTodoFunc() {
        return mTodoFunc;
    }

    public int getType() {
        return type;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * False when the list is not loaded, is empty or no channel is set; otherwise true only on a
     * whole-entry match after splitting on commas.
     */
    public boolean isAlreadyFavorite() {
        if (TextUtils.isEmpty(mFavChannelIds) || mChannel == null) {
            return false;
        }

        for (String favId : mFavChannelIds.split(",")) {
            if (TextUtils.equals(favId, mChannel.getDeviceChannelId())) {
                return true;
            }
        }

        return false;
    }

    public boolean isAutoMode() {
        return mAutoMode;
    }

    public boolean isCalling() {
        return isCalling;
    }

    public boolean isCanConnect() {
        // The codes that allow a new connection include the starting value 1 and 54, which
        // isPlayOver also tests.
        return mConnectStatus == 1
                || mConnectStatus == 36
                || mConnectStatus == 37
                || mConnectStatus == 40
                || mConnectStatus == 38
                || mConnectStatus == 48
                || mConnectStatus == 41
                || mConnectStatus == 49
                || mConnectStatus == 54; // 播放结束
    }

    public boolean isCanDisconnect() {
        // True for any status except 1 and 37, both of which isCanConnect accepts.
        return mConnectStatus != 1 && mConnectStatus != 37;
    }

    public boolean isConnectCompleted() {
        // Success (1) and failure (-1) both count as completed; nothing here sets it back to 0, so
        // once set it stays completed.
        return mIsConnectCompleted != 0;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isDetectAreaOpen() {
        // The detection area counts as open exactly when a region is stored, so setting null
        // closes it.
        return mPerimeterRegionBean != null;
    }

    public boolean isFilled() {
        return mFilled;
    }

    public boolean isFixBeginTime() {
        return fixBeginTime != 0;
    }

    public boolean isFromCloud() {
        return isFromCloud;
    }

    public boolean isIFrameReceive() {
        return mConnectStatus == 35;
    }

    public boolean isLandScape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isListening() {
        return isListening;
    }

    public boolean isLoadingVideoProgress() {
        return mLoadingVideoProgress;
    }

    public boolean isLowestResolution() {
        // False when there are no options or no level has been set (0 or below); levels [3, 2, 1]
        // with current level 1 give true.
        if (mCurResolutionList.isEmpty() || mResolutionLevel <= 0) {
            return false;
        }

        return mCurResolutionList.get(mCurResolutionList.size() - 1).getLevel() == mResolutionLevel;
    }

    public boolean isMultiScreenMode() {
        return mMultiScreenMode;
    }

    public boolean isNetworkQualityDetectable() {
        return mNetworkQualityDetectable;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlayOver() {
        return mConnectStatus == 54;
    }

    public boolean isPlayback() {
        return type == PlayType.PLAY_TYPE_PLAYBACK;
    }

    public boolean isPreListening() {
        return mPreListening;
    }

    public boolean isPtzOpening() {
        return isPtzOpening;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isScaling() {
        return mIsScaling;
    }

    public boolean isShowDetectArea() {
        return mShowDetectArea;
    }

    public boolean isSwitchStream() {
        return mSwitchStream;
    }

    public boolean isTvlEnable() {
        return mIsTvlEnable;
    }

    /**
     * Takes height before width and is true when either differs from the stored size.
     */
    public boolean isVideoFrameChange(int height, int width) {
        return mVideoHeight != height || mVideoWidth != width;
    }

    public boolean needDisplayAlarm() {
        return mChannel != null && mChannel.isDisplayAlarm();
    }

    public boolean reachMaxDelayTime() {
        // Elapsed seconds are truncated by integer division, so 5000 ms gives 5, which reaches
        // MAX_DELAY_TIME; with the timer stopped at 0 the elapsed time is the whole epoch time, so
        // the result is true.
        long lastTime = System.currentTimeMillis() - fixBeginTime;
        return lastTime / 1000 >= MAX_DELAY_TIME;
    }

    public void registerAvStream(boolean isRegister) {
        // Acts only once a player id above 0 is assigned, and passes the on/off flag to
        // PlayUtil.getAvStream for that player.
        if (playerId > 0) {
            Timber.d("my log playerId : %s, enable : %s", playerId, isRegister);
            PlayUtil.getAvStream(playerId, 3, isRegister);
        }
    }

    public boolean sameDate(String targetDate) {
        // playDate must be set through setDateAndSource first because equals is called on it.
        return playDate.equals(targetDate);
    }

    public boolean sameSource(boolean targetCloud) {
        // True when both sources are cloud or both are local, which means the two flags are equal.
        return (isFromCloud && targetCloud) || (!isFromCloud && !targetCloud);
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setAutoMode(boolean autoMode) {
        mAutoMode = autoMode;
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

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public void setConnectFail() {
        // Marks the attempt as finished with failure, which isConnectCompleted then reports as
        // completed.
        mIsConnectCompleted = -1;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public void setConnectStatus(int status) {
        mConnectStatus = status;
    }

    public void setConnectSuccess() {
        mIsConnectCompleted = 1;
    }

    public void setCurResolutionList(List<Resolution> resolutions) {
        mCurResolutionList = resolutions;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setDateAndSource(String playDate, boolean isFromCloud) {
        // Sets the pair that sameDate and sameSource compare, together.
        this.playDate = playDate;
        this.isFromCloud = isFromCloud;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFilled(boolean filled) {
        mFilled = filled;
    }

    public void setIsPreListening(boolean isPreListening) {
        mPreListening = isPreListening;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }

    public void setLiveChannel(LiveData<Channel> liveChannel) {
        mLiveChannel = liveChannel;
    }

    public void setLoadingVideoProgress(boolean loadingVideoProgress) {
        mLoadingVideoProgress = loadingVideoProgress;
    }

    public void setLocalRecordDatesRequest(LocalRecordDatesRequest localRecordDatesRequest) {
        mLocalRecordDatesRequest = localRecordDatesRequest;
    }

    public void setMultiScreenMode(boolean multiScreen) {
        mMultiScreenMode = multiScreen;
    }

    public void setNetworkQualityDetectable(boolean networkQualityDetectable) {
        mNetworkQualityDetectable = networkQualityDetectable;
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

    public void setPerimeterRegionBean(PerimeterRegionBean perimeterRegionBean) {
        mPerimeterRegionBean = perimeterRegionBean;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setPtzControlToken(String ptzControlToken) {
        this.ptzControlToken = ptzControlToken;
    }

    public void setPtzOpening(boolean ptzOpening) {
        isPtzOpening = ptzOpening;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordRequestId(int id) {
        mRecordRequestId = id;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setResolutionInfo(String resolutionInfo) {
        this.mResolutionInfo = resolutionInfo;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.mResolutionLevel = resolutionLevel;
    }

    public void setScaling(boolean scaling) {
        this.mIsScaling = scaling;
    }

    public void setShowDetectArea(boolean showDetectRegion) {
        mShowDetectArea = showDetectRegion;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String status) {
        statusStr = status;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public void setSwitchStream(boolean switchStream) {
        mSwitchStream = switchStream;
    }

    public void setTodoFunc(String todoFunc) {
        mTodoFunc = todoFunc;
    }

    public void setTvlEnable(boolean tvlEnable) {
        mIsTvlEnable = tvlEnable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public void updateFavChannelIds(String favIds) {
        // Replaces the shared list for every item and stores it under the key initialFavChannelIds
        // reads; an empty string clears the stored list.
        mFavChannelIds = favIds;
        LocalStore.INSTANCE.putScopedString("favorite_channel_ids", mFavChannelIds);
    }
}
