/*
 * Holds the state of one tile in a multi-picture player: the channel it shows, player and caller
 * IDs, stream and resolution settings, one integer connection code and several UI flags. The
 * channel is loaded lazily from the app database by device-channel ID and then cached. Every isXxx
 * predicate tests the one connection code against fixed values, and the named setters write those
 * values. Only setConnectState logs a change. Storing a positive player ID also makes a PlayUtil
 * stream call.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ThreadUtil;
import com.dratelor.jvplay.PlayUtil;

import java.io.Serializable;

import timber.log.Timber;

/**
 * 多画面播放item.
 */
public class SwitchPlayItem implements Serializable {
    private int mPageNo;

    /** 播放ID */
    private int mPlayerId;
    private int mCallerId;

    /** 码流 */
    private int mStream = 1;

    private int mResolutionLevel;
    /**
     * Key that getChannel uses to load the channel while mChannel is null. Changing it later does
     * not refresh a channel that is already cached.
     */
    private String mDeviceChannelId;
    /**
     * Lazily filled cache that setChannel overwrites directly.
     */
    private Channel mChannel;
    /** 连接状态 */
    private int mConnectState = 1;
    private String mConnectInfo;
    /** 连接状态 */
    private String mConnectStateStr;

    /** 正在呼叫 */
    private boolean mIsCalling;

    private boolean mIsSelected;

    /** 正在听中 */
    private boolean mIsListening;

    /** 是否暂停预览 */
    private boolean mIsPaused = false;

    /** 是否需要重新检测通道名称 */
    private boolean mNeedRecheckName;

    /**
     * Goes through getChannel, so it can trigger the database lookup. setConnectState logging and
     * getSimpleSnapshot both use it.
     */
    private String getChannelName() {
        if (getChannel() == null) {
            return "";
        }
        return StringUtils.orEmpty(getChannel().getChannelName());
    }

    public boolean canConnect() {
        // Accepts the same codes as isCanConnect plus 49, which setPrivacyMask sets. A
        // privacy-masked tile therefore passes this test but fails isCanConnect.
        return mConnectState == 1 || mConnectState == 36 ||
                mConnectState == 37 || mConnectState == 40 ||
                mConnectState == 38 || mConnectState == 41 ||
                mConnectState == 49;
    }

    public int getCallerId() {
        return mCallerId;
    }

    public Channel getChannel() {
        // 通道为空时按设备通道ID从数据库加载
        if (mChannel == null) {
            // If the lookup returns null, the field stays null and the next call queries again.
            // Once the field is non-null, later calls return the cached object without a query.
            mChannel = AppDatabase.getInstance().channelDao().findByDeviceChannelId(mDeviceChannelId);
        }
        return mChannel;
    }

    public int getChannelNum() {
        // GB28181 channels use their stored index, and other channels parse the channel ID as a
        // decimal integer.
        if (getChannel().isGB28181()) {
            return getChannel().getChannelIndex();
        }
        int channelNum = 0;
        try {
            // A non-numeric ID falls back to 0, so "12" yields 12 and "A1" yields 0.
            channelNum = Integer.parseInt(getChannel().getChannelId());
        } catch (NumberFormatException ignored) {
        }
        return channelNum;
    }

    public String getConnectInfo() {
        return mConnectInfo;
    }

    public int getConnectState() {
        return mConnectState;
    }

    public String getConnectStateStr() {
        return mConnectStateStr;
    }

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public int getResolutionLevel() {
        return mResolutionLevel;
    }

    public String getSimpleSnapshot() {
        // The name comes from getChannelName, so a missing channel prints as an empty name.
        return StringUtils.format("snapshot : {pageNo = %d, playerId = %d, channelName = %s, connectState = %s, connectStr = %s}",
                mPageNo, mPlayerId, getChannelName(), mConnectState, mConnectStateStr);
    }

    public int getStream() {
        return mStream;
    }

    public String getStreamStr() {
        return "SECONDARY_STREAM_1";
    }

    public boolean isCalling() {
        return mIsCalling;
    }

    public boolean isCanConnect() {
        // Codes 1, 36, 37, 40, 38 and 41 are the ones set by setInitialize, setConnectFail,
        // setDisconnected, setConnectNoNet, setPauseState and setConnectOffline.
        return mConnectState == 1 || mConnectState == 36 ||
                mConnectState == 37 || mConnectState == 40 ||
                mConnectState == 38 || mConnectState == 41;
    }

    public boolean isConnectSuccess() {
        return mConnectState == 35;
    }

    public boolean isConnecting() {
        // isPreparedState also checks 16. No named setter here writes 32 to 34, so those arrive
        // only through setConnectState.
        return mConnectState == 16 || mConnectState == 32 ||
                mConnectState == 33 || mConnectState == 34;
    }

    public boolean isDefaultState() {
        return mConnectState == 1;
    }

    public boolean isDisconnectedState() {
        return mConnectState == 37;
    }

    public boolean isListening() {
        return mIsListening;
    }

    public boolean isMaskState() {
        // Covers the codes set by setConnectNoNet, setConnectOffline and setPrivacyMask.
        return mConnectState == 40 || mConnectState == 41 ||
                mConnectState == 49;
    }

    public boolean isPauseState() {
        return mConnectState == 38;
    }

    public boolean isPaused() {
        // This flag is independent of code 38 from setPauseState, and changing one leaves the
        // other as it was.
        return mIsPaused;
    }

    public boolean isPreparedState() {
        return mConnectState == 16;
    }

    public boolean isPrivacyMask() {
        return mConnectState == 49;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public boolean needRecheckName() {
        return mNeedRecheckName;
    }

    public void setCallerId(int callerId) {
        this.mCallerId = callerId;
    }

    public void setCalling(boolean calling) {
        mIsCalling = calling;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    public void setConnectFail() {
        mConnectState = 36;
    }

    public void setConnectInfo(String connectInfo) {
        mConnectInfo = connectInfo;
    }

    public void setConnectNoNet() {
        mConnectState = 40;
    }

    public void setConnectOffline() {
        mConnectState = 41;
    }

    public void setConnectState(int connectState) {
        // The log is written before the assignment and resolves the channel name, which may query
        // the database. The named setters such as setConnectFail assign silently.
        Timber.d("[MultiView] connectState changed = %s, channelName = %s, caller = %s", connectState,
                getChannelName(), ThreadUtil.getCallerName());
        this.mConnectState = connectState;
    }

    public void setConnectStateStr(String connectState) {
        this.mConnectStateStr = connectState;
    }

    public void setConnectSuccess() {
        mConnectState = 35;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        this.mDeviceChannelId = deviceChannelId;
    }

    public void setDisconnected() {
        mConnectState = 37;
        // Unlike the other named setters, this one also replaces the state text with the localized
        // disconnected string.
        mConnectStateStr = AppUtils.getStringById(R.string.disconnected);
    }

    public void setInitialize() {
        mConnectState = 1;
    }

    public void setListening(boolean listening) {
        this.mIsListening = listening;
    }

    public void setNeedRecheckName(boolean needRecheckName) {
        mNeedRecheckName = needRecheckName;
    }

    public void setPageNo(int pageNo) {
        this.mPageNo = pageNo;
    }

    public void setPauseState() {
        mConnectState = 38;
    }

    public void setPaused(boolean paused) {
        mIsPaused = paused;
    }

    public void setPlayerId(int playerId) {
        // Zero or negative IDs are stored without calling PlayUtil.
        if (playerId > 0) {
            PlayUtil.getAvStream(playerId, 3, true);
        }
        this.mPlayerId = playerId;
    }

    public void setPrivacyMask() {
        mConnectState = 49;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.mResolutionLevel = resolutionLevel;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public void setStream(int stream) {
        this.mStream = stream;
    }
}
