/*
 * Manages the connection lifecycle of one live-stream tile and routes its touch gestures to
 * event-bus channels. connect() checks the state and the privacy mask, then may fetch channel info
 * to check the storage card. doConnect() then requests a stream address and passes it to
 * PlayUtil.connect, storing the returned player id in the PlayItem1. updateConnectState notifies
 * the listener, while disconnect() and destroy() write the state directly without notifying it.
 * mConnectState is shared with the asynchronous reply callbacks, which read it to drop replies
 * that arrive after a disconnect or destroy.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.JvmpBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent1;
import com.huawei.holosens.ui.home.live.bean.PlayItem1;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class LivePlayerHelper1 implements IPlayerHelper {
    /**
     * Connection state code read by every lifecycle method; its initial value 1 is one of the
     * states from which connect() will proceed.
     */
    public int mConnectState = 1;
    public PlayItem1 mPlayItem;
    public SurfaceView mSurfaceView;
    public RoundedImageView mIvScene;
    private GestureDetector mGestureDetector;
    private PlayGestureDispatcher mGestureDispatcher;
    public OnConnectStateChangeListener mConnectStateChangeListener;
    public Context mContext;

    /**
     * The context comes from the surface view, so it must be non-null. Touches on both the surface
     * and the scene image feed the same gesture detector and dispatcher.
     */
    public LivePlayerHelper1(PlayItem1 playItem, SurfaceView surfaceView, RoundedImageView ivScene, OnConnectStateChangeListener listener) {
        this.mPlayItem = playItem;
        this.mSurfaceView = surfaceView;
        this.mIvScene = ivScene;
        this.mConnectStateChangeListener = listener;
        mContext = mSurfaceView.getContext();
        setSurfaceView();
        setGestureDetector();
        setGestureDispatcher();
        setIvScene();
    }


    /**
     * In this constructor mSurfaceView stays null and setSurfaceView is not called, so only the
     * scene image receives touch handling.
     */
    public LivePlayerHelper1(PlayItem1 playItem, RoundedImageView ivScene, OnConnectStateChangeListener listener) {
        this.mPlayItem = playItem;
        this.mIvScene = ivScene;
        this.mConnectStateChangeListener = listener;
        mContext = mIvScene.getContext();
        setGestureDetector();
        setGestureDispatcher();
        setIvScene();
    }

    public int getConnectState() {
        return mConnectState;
    }

    public void setConnectState(int connectState) {
        mConnectState = connectState;
    }

    public void setPlayItem(PlayItem1 playItem) {
        mPlayItem = playItem;
    }

    /**
     * A call with the current state is ignored, so the listener fires only on real transitions.
     * For example, two failures that both map to 36 report only once.
     */
    public void updateConnectState(int state, String msg) {
        if (mConnectState == state) {
            return;
        }
        setConnectState(state);
        if (mConnectStateChangeListener != null) {
            mConnectStateChangeListener.onConnectStateChanged(this, mConnectState, msg);
        }
    }

    /**
     * Only states 1, 36, 37, 38 and 40 allow a new connection; from any other state connect()
     * returns silently.
     */
    public boolean isCanConnect() {
        return mConnectState == 1 || mConnectState == 36 || mConnectState == 37 || mConnectState == 40 || mConnectState == 38;
    }

    public boolean isCanDisconnect() {
        return mConnectState != 1 && mConnectState != 37;
    }

    public boolean isConnected() {
        return mConnectState == 35;
    }

    public boolean isPauseState() {
        return mConnectState == 38;
    }

    public void connect() {
        if (!isCanConnect()) {
            return;
        }
        // When the channel's mask mode is "OPEN", the state becomes 49 with the privacy-mask
        // message and no request is made.
        String maskMode = mPlayItem.getChannel().getMaskMode();
        if (StringUtils.isNotBlank(maskMode) && "OPEN".equals(maskMode)) {
            updateConnectState(49, mContext.getResources().getString(R.string.privacy_mask_covering));
            return;
        }
        // State 16 is set before any request, and 16 is not accepted by isCanConnect, so a
        // repeated connect() is ignored until a reply moves the state on.
        updateConnectState(16, "");
        boolean isGb28181 = mPlayItem.getChannel().isGB28181();
        //个人版非GB28181设备 需要先判断sd卡状态
        if (isGb28181 || !AppUtils.isPersonalVersion()) {
            // GB28181 channels, and all channels outside the personal version, skip the
            // channel-info lookup.
            doConnect(isGb28181);
        } else {
            JumpLiveBroadUtil.getHoloChannelInfo(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId()).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                @Override
                public void call(ResponseData<HoloChannelInfo> responseData) {
                    // Code 4000 passes the server message to the listener; other failures and a
                    // null payload report state 36 with an empty message.
                    if (responseData.getCode() == 4000) {
                        updateConnectState(36, responseData.getMsg());
                        return;
                    }
                    if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                        updateConnectState(36, "");
                        return;
                    }
                    HoloChannelInfo data = responseData.getData();
                    if (data == null) {
                        updateConnectState(36, "");

                        return;
                    }
                    //更新缓存中的 通道数据
                    Channel channel = AppDatabase.getInstance().getChannelDao().getByParentAndChannelId(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());
                    if (channel != null) {
                        channel.setChannelName(data.getChannelName());
                        channel.setStorageCardStatus(data.getStorageCardStatus());
                        // 同步父设备名称
                        if (DeviceType.isIpc(channel.getParentDeviceType())) {
                            channel.setParentDeviceName(channel.getChannelName());
                        }
                        AppDatabase.getInstance().getChannelDao().updateChannel(channel);
                    }
                    // 存储卡状态为 3 时不连接
                    if (responseData.isDataNotNull() && responseData.getData().getStorageCardStatus() != 3) {
                        doConnect(isGb28181);
                    } else {
                        updateConnectState(51, "");
                    }
                }
            });
        }
    }

    public void pause() {

    }

    /**
     * The pause flag is cleared before connect(), which still does nothing unless the current
     * state allows it, such as 38 after a paused disconnect.
     */
    public void resume() {
        mPlayItem.setPause(false);
        connect();
    }

    public void disconnect() {
        // The player id is read before it may be reset, so PlayUtil.disconnect still receives the
        // old id even when the stored id becomes -1.
        int playerId = mPlayItem.getPlayerId();
        if (mConnectState == 41 || mConnectState == 37 || mConnectState == 38) {
            mPlayItem.setPlayerId(-1);
        }
        PlayUtil.disconnect(playerId);
        // The pause flag chooses the resulting state: 38 when paused, otherwise 37. It is set
        // without notifying the listener.
        if (mPlayItem.isPause()) {
            setConnectState(38);
        } else {
            setConnectState(37);
        }
    }

    public void destroy() {
        Timber.d("destroy");
        // Only the state changes here, with no listener call and no player disconnect. A pending
        // doConnect reply that sees 41 then stores -1 instead of starting playback.
        setConnectState(41);
    }

    public void pauseVideo(boolean isFullScreen) {
        Timber.d("pauseVideo %s", mPlayItem);
        mPlayItem.setPause(false);
        // The snapshot is saved while the player id is still set, because disconnect() may reset
        // it to -1.
        PlayUtil.saveSceneSnapshot(mPlayItem.getPlayerId(), mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());
        disconnect();
    }

    private void setSurfaceView() {
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

            }
        });
        // Returning true consumes every event, so both the detector and the dispatcher receive the
        // whole touch sequence from down to up.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mGestureDispatcher.onTouchEvent(event);
                return true;
            }
        });
    }

    private void doConnect(boolean isGb28181) {
        // The request body is the enterprise id from local storage plus a one-element channel list
        // of device, channel and stream. GB28181 requests are marked with protocol "jvmp", and the
        // stored token goes into the headers.
        List<MtsJvmpRequestBean> requestBeanList = new ArrayList<>();
        MtsJvmpRequestBean requestBean = new MtsJvmpRequestBean(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId(), mPlayItem.getStream());
        if (isGb28181) {
            requestBean.setProtocol("jvmp");
        }
        requestBeanList.add(requestBean);
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> rootNode = new LinkedHashMap<>();
        rootNode.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        rootNode.put("channels", JSON.toJSON(requestBeanList));
        requestParam.putAll(rootNode);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Api.Imp.getLivestreamJvmp(requestParam, isGb28181).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> responseData) {
                // 已销毁、断开或暂停时不再播放
                if (mConnectState == 41 || mConnectState == 37 || mConnectState == 38) {
                    mPlayItem.setPlayerId(-1);
                    return;
                }
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    // The delay report is posted when the address reply succeeds, before the
                    // player connects, so its begin time is taken at that moment.
                    sendPlayDelayData(responseData);
                    updateConnectState(32, "");
                    // For GB28181, the connect info is the first channel's jvmp_url, else its url,
                    // else it stays empty. For other devices, the whole response serialised by
                    // Gson becomes the connect info.
                    if (isGb28181) {
                        mPlayItem.setConnectInfo("");
                        if (responseData.getData() != null && responseData.getData().getChannels() != null && responseData.getData().getChannels().size() > 0) {
                            if (!TextUtils.isEmpty(responseData.getData().getChannels().get(0).getJvmp_url())) {
                                mPlayItem.setConnectInfo((responseData.getData().getChannels().get(0).getJvmp_url()));
                            } else if (!TextUtils.isEmpty(responseData.getData().getChannels().get(0).getUrl())) {
                                mPlayItem.setConnectInfo(responseData.getData().getChannels().get(0).getUrl());
                            }
                        }
                    } else {
                        mPlayItem.setConnectInfo(new Gson().toJson(responseData));
                    }
                    // Empty connect info becomes state 36 without calling the player.
                    if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                        updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                    } else {
                        int nChannelNum = mPlayItem.getChannelNum();
                        // A player id of zero or below counts as failure and is stored as -1. On
                        // success the state stays at 32 and the new id is kept for disconnect and
                        // snapshots.
                        int playerId = PlayUtil.connect(mPlayItem.getConnectInfo(), nChannelNum, mPlayItem.getStream(), "SwitchPlayViewActivity");
                        if (playerId <= 0) {
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                        } else {
                            mPlayItem.setPlayerId(playerId);
                            Timber.d("PlayItem1 : %s", mPlayItem.getPlayerId());
                        }
                    }
                } else if (responseData.getCode() == 3000) {
                    updateConnectState(40, mContext.getResources().getString(R.string.network_error));
                } else if (responseData.getCode() == 22092 || responseData.getCode() == 22130) {
                    updateConnectState(41, mContext.getResources().getString(R.string.device_offline));
                } else {
                    updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                }
            }
        });
    }

    private void sendPlayDelayData(ResponseData<MtsJvmpListBean> responseData) {
        // The report is sent only when at least one channel is present. It carries the request id
        // and the first channel's device and channel ids, posted on "play_delay_report".
        if (responseData != null && responseData.getData() != null && responseData.getData().getChannels() != null && responseData.getData().getChannels().size() > 0) {
            MtsJvmpListBean mtsJvmpListBean = responseData.getData();
            PlayDelayReportBean playDelayReportBean = new PlayDelayReportBean()
                    .setRequestId(mtsJvmpListBean.getRequestId())
                    .setBeginTime(System.currentTimeMillis())
                    .setDeviceId(mtsJvmpListBean.getChannels().get(0).getDevice_id())
                    .setChannelId(mtsJvmpListBean.getChannels().get(0).getChannel_id());
            LiveEventBus.get("play_delay_report").post(playDelayReportBean);
        }
    }

    private void setGestureDetector() {
        // A single tap is posted only once it is confirmed as not part of a double tap, so a
        // double tap never also posts a single-tap event. Both post with distance 0 and no points.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LiveEventBus.get("play_gesture_event_double").post(new PlayGestureEvent1(mPlayItem, 2, 0, null, null));
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event_single").post(new PlayGestureEvent1(mPlayItem, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    private void setGestureDispatcher() {
        mGestureDispatcher = new PlayGestureDispatcher(new PlayGestureDispatcher.OnGestureListener() {
            @Override
            public void onGesture(int eventType, int distance, Point fingerDown, Point fingerUp) {
                // 单击和双击由 GestureDetector 处理
                if (eventType == 1 || eventType == 2) {
                    return;
                }
                LiveEventBus.get("play_gesture_event").post(new PlayGestureEvent1(mPlayItem, eventType, distance, fingerDown, fingerUp));
            }
        });
    }

    private void setIvScene() {
        // Same routing as the surface touch listener; returning true keeps the full event sequence
        // coming to both handlers.
        mIvScene.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mGestureDispatcher.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Only the flag changes; disconnect() later reads it to choose between states 38 and 37.
     */
    public void setPlayItemPause(boolean isPause) {
        mPlayItem.setPause(isPause);
    }
}
