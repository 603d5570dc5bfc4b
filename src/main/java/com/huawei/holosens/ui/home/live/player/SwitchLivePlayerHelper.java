/*
 * Drives one live-video tile: it resolves a channel's connect info over the network, opens a
 * player through PlayUtil and reports connection states to a listener. connectPlayer checks the
 * stored channel record and privacy mask. Non-GB28181 channels then refresh channel info in
 * handleChannelInfo before requestConnectInfo(false), while GB28181 channels go straight to
 * requestConnectInfo(true), and fetchConnectInfo stores the result and calls PlayUtil.connect.
 * States live on the shared SwitchPlayItem, and the mDirty flag makes late network responses be
 * dropped after a pause or disconnect. Touches on both the cover image and the surface feed one
 * GestureDetector and one PlayGestureDispatcher, which post gesture events on LiveEventBus.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class SwitchLivePlayerHelper implements IPlayerHelper {
    public SwitchPlayItem mPlayItem;

    public RelativeLayout mContainerLayout;

    public SurfaceView mSurfaceView;

    public RoundedImageView mCoverView;

    public Context mContext;

    public GestureDetector mGestureDetector;

    public PlayGestureDispatcher mPlayGestureDispatcher;

    /**
     * True once markDirty has run; the connect-info callback checks it to drop responses that
     * arrive after a pause or disconnect. It is reset to false only in connectPlayer, once the
     * channel record is found.
     */
    public boolean mDirty;

    public OnConnectStateChangeListener mListener;

    /**
     * The pending connect-info request. Only one is kept, because fetchConnectInfo cancels the
     * previous one before it subscribes.
     */
    public Subscription mConnectSubscription;

    public SwitchLivePlayerHelper(SwitchPlayItem playItem, RoundedImageView imageView,
                                  RelativeLayout containerLayout, OnConnectStateChangeListener listener) {
        mPlayItem = playItem;

        mCoverView = imageView;

        mListener = listener;

        mContainerLayout = containerLayout;

        // Application context, used for resource strings and for the GestureDetector.
        mContext = App.getContext();

        initGestureDetector();

        initGestureDispatcher();

        // The touch listener reads the detector and the dispatcher at touch time, and both are
        // created just above.
        initTouchListener();
    }

    /**
     * The container may differ from the one passed to the constructor. surfaceView must be
     * non-null, because bindSurfaceTouch dereferences it right away.
     */
    public void bindViews(SurfaceView surfaceView, RelativeLayout containerLayout) {
        mSurfaceView = surfaceView;
        mContainerLayout = containerLayout;

        bindSurfaceTouch();
    }

    /**
     * Chooses the state after a stop from the item's paused flag: a user pause shows as 38 with no
     * text, anything else as 37 with the disconnected text.
     */
    public final void reportPauseState() {
        if (mPlayItem == null) {
            return;
        }

        // 38: paused, 37: disconnected
        if (mPlayItem.isPaused()) {
            notifyState(38, "");
        } else {
            notifyState(37, ResUtils.getString(R.string.disconnected));
        }
    }

    /**
     * Stores the state on the play item and forwards it only when it differs from the current one,
     * so two failures in a row with 36 reach the listener once. With no listener, the state is not
     * stored either.
     */
    public void notifyState(int state, String reason) {
        if (mListener == null) {
            return;
        }

        int preConnectState = getConnectState();

        if (preConnectState == state) {
            return;
        }

        applyConnectState(state);

        mListener.onConnectStateChanged(this, state, reason);

    }

    /**
     * Does nothing when there is no request or it has already finished. The field is cleared only
     * when an active subscription is cancelled.
     */
    public final void cancelConnectRequest() {
        if (null != mConnectSubscription && !mConnectSubscription.isUnsubscribed()) {
            mConnectSubscription.unsubscribe();
            mConnectSubscription = null;
        }
    }

    /**
     * 连接播放器
     */
    public void connectPlayer() {
        // When the item reports that it cannot connect, nothing changes, neither the paused flag
        // nor mDirty.
        if (!mPlayItem.isCanConnect()) {
            Timber.d("[MultiView] player is connecting and no need to do again.");
            return;
        }

        // Cleared before the lookup, so even the early returns below leave the item unpaused.
        mPlayItem.setPaused(false);

        // Reads the stored channel record on the calling thread. Without a record the call ends
        // silently and no state is reported.
        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());
        if (channel == null) {
            return;
        }
        // Cleared only once the record exists, so the response of this attempt is accepted by
        // fetchConnectInfo.
        mDirty = false;

        String maskMode = channel.getMaskMode();

        // 49: covered by the privacy mask
        if (StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode)) {
            notifyState(49, mContext.getResources().getString(R.string.privacy_mask_covering));
            return;
        }

        Timber.d("is preparing ");
        // State 16 is sent right after the preparing log, before any request. Because notifyState
        // skips equal states, a retry while still at 16 notifies nothing.
        notifyState(16, "");

        // Non-GB28181 channels fetch fresh channel info first and then ask for plain connect info.
        // GB28181 channels ask for jvmp connect info directly.
        if (!mPlayItem.getChannel().isGB28181()) {
            JumpLiveBroadUtil.getHoloChannelInfo(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId()).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                @Override
                public void call(ResponseData<HoloChannelInfo> responseData) {
                    handleChannelInfo(responseData);
                }
            });
        } else {
            requestConnectInfo(true);
        }
    }

    /**
     * 断开连接
     */
    public void disconnectPlayer() {
        // Marking dirty first cancels the pending connect-info request and makes any response
        // already in flight be ignored.
        markDirty();

        // A player id of 0 or less means no player is open.
        int playerId = mPlayItem.getPlayerId();
        if (playerId <= 0) {
            Timber.d("[MultiView] not connecting, no need to disconnect.");

            // With no player open, a state is still reported when the item is paused but not yet
            // in the pause state, or when it is in any state other than default, mask or
            // disconnected.
            boolean pause = !mPlayItem.isPauseState() && mPlayItem.isPaused();
            boolean state = !mPlayItem.isDefaultState()

                    && !mPlayItem.isMaskState()

                    && !mPlayItem.isDisconnectedState();

            if (pause || state) {
                reportPauseState();
            }
            return;
        }

        // The scene snapshot is saved while playerId still refers to the open player, before
        // disconnect closes it.
        PlayUtil.saveSceneSnapshot(playerId, mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());

        PlayUtil.disconnect(playerId);
        // -1 marks the item as having no player, so a later disconnect takes the early branch
        // above.
        mPlayItem.setPlayerId(-1);
        reportPauseState();
    }

    /**
     * Builds a one-element channel list with device id, channel id and stream, tags it with the
     * jvmp protocol when asked, and sends it with the enterprise id and token headers read from
     * LocalStore.
     */
    public final void requestConnectInfo(boolean isJVMP) {
        List<MtsJvmpRequestBean> channels = new ArrayList<>();
        MtsJvmpRequestBean bean = new MtsJvmpRequestBean(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId(), mPlayItem.getStream());
        if (isJVMP) {
            bean.setProtocol("jvmp");
        }
        channels.add(bean);

        BaseRequestParam param = new BaseRequestParam();
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;

        params.put("enterprise_id", localStore.getString("current_enterprirse"));
        // fastjson converts the list into a JSON array object, so the body carries an array rather
        // than a string.
        params.put("channels", JSON.toJSON(channels));

        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(localStore.getString("token")));

        fetchConnectInfo(param, isJVMP);
    }

    public final void fetchConnectInfo(BaseRequestParam param, boolean isJVMP) {
        // Captures the item at request time; it is used only in the log, to compare with the item
        // current when the response arrives.
        SwitchPlayItem preItem = mPlayItem;

        // Starting a new request drops the callback of the older one.
        cancelConnectRequest();
        mConnectSubscription = Api.Imp.getLivestreamJvmp(param, isJVMP).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> responseData) {
                Timber.d("[MultiView] connect info is ready, cur = %s, pre = %s", mPlayItem.getSimpleSnapshot(), preItem.getSimpleSnapshot());

                // A response that arrives after markDirty is dropped, so a paused or disconnected
                // tile does not reconnect.
                if (isFinished()) {
                    Timber.d("[MultiView] helper is finished, ignore connect request");
                    return;
                }

                if (responseData.isFailed()) {
                    handleConnectError(responseData);
                    return;
                }

                // The delay report and the connected state 32 come before the connect info is
                // checked, so a response with no usable URL shows 32 and then 36.
                reportPlayDelay(responseData);
                // 32: connected, 36: connect failed
                notifyState(32, "");
                saveConnectInfo(responseData, isJVMP);

                // The connect info is empty when the response has no channels or both URLs are
                // empty.
                if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                    notifyState(36, mContext.getResources().getString(R.string.connect_failed));
                    return;
                }

                int channelNum = mPlayItem.getChannelNum();
                // PlayUtil.connect is taken to succeed only when it returns a positive id; 0 or
                // less is handled below as a failure.
                int playerId = PlayUtil.connect(mPlayItem.getConnectInfo(), channelNum, mPlayItem.getStream(), "SwitchPlayViewActivity");

                if (playerId <= 0) {
                    mPlayItem.setPlayerId(-1);
                    notifyState(36, mContext.getResources().getString(R.string.connect_failed));
                } else {
                    mPlayItem.setPlayerId(playerId);
                    Timber.d("playItem : %s", mPlayItem.getPlayerId());
                    // Without a container the player stays connected but is not shown.
                    if (mContainerLayout == null) {
                        return;
                    }
                    // Passes null as the surface argument, with the container's layout-param width
                    // and height.
                    PlayUtil.showWithSurface(mPlayItem.getPlayerId(), null, mContainerLayout.getLayoutParams().width, mContainerLayout.getLayoutParams().height);
                }
            }
        });
    }

    public int getConnectState() {
        return mPlayItem.getConnectState();
    }

    /**
     * Maps server codes to states. 3000 gives 40 with the network-error text, 22092 or 22130 give
     * 41 with the device-offline text, and any other failure gives 36 with the connect-failed
     * text.
     */
    public final void handleConnectError(ResponseData<MtsJvmpListBean> responseData) {
        if (responseData.getCode() == 3000) {
            notifyState(40, mContext.getResources().getString(R.string.network_error));
        } else if (responseData.getCode() == 22092 || responseData.getCode() == 22130) {
            notifyState(41, mContext.getResources().getString(R.string.device_offline));
        } else {
            notifyState(36, mContext.getResources().getString(R.string.connect_failed));
        }
    }

    /**
     * Code 4000 shows the server's own message with state 36, and other failures or missing data
     * show 36 with no text. On success the stored channel record is refreshed and the item takes
     * the updated record before connect info is requested.
     */
    public final void handleChannelInfo(ResponseData<HoloChannelInfo> responseData) {
        if (responseData.getCode() == 4000) {
            notifyState(36, responseData.getMsg());
            return;
        } else if (responseData.isFailed()) {
            notifyState(36, "");
            return;
        }

        HoloChannelInfo info = responseData.getData();
        if (null == info) {
            notifyState(36, "");
            return;
        }

        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());
        if (channel != null) {
            channel.setChannelName(info.getChannelName());
            channel.setStorageCardStatus(info.getStorageCardStatus());

            // For IPC parents the device name follows the channel name.
            if (DeviceType.isIpc(channel.getParentDeviceType())) {
                channel.setParentDeviceName(info.getChannelName());
            }

            AppDatabase.getInstance().channelDao().updateChannel(channel);
            mPlayItem.setChannel(channel);
        }

        // Runs even when no stored record was found; the item then keeps its previous channel.
        requestConnectInfo(false);
        return;
    }

    public boolean isFinished() {
        return mDirty;
    }

    public boolean isPausedState() {
        return mPlayItem.isPauseState();
    }

    public void markDirty() {
        Timber.d("markDirty");
        mDirty = true;

        cancelConnectRequest();
    }

    /**
     * The paused flag is written only when it is not already set, so a recorded pause stays even
     * if false is passed. disconnectPlayer then reports 38 when paused and 37 otherwise.
     */
    public void pauseVideo(boolean isPausedState) {
        Timber.d("pauseVideo %s", mPlayItem);
        if (!mPlayItem.isPaused()) {
            mPlayItem.setPaused(isPausedState);
        }

        disconnectPlayer();
    }

    /**
     * Posts a timing record for the first returned channel on play_delay_report. Nothing is posted
     * when the response has no channels.
     */
    public final void reportPlayDelay(ResponseData<MtsJvmpListBean> response) {
        if (response == null || response.getData() == null || response.getData().getChannels() == null || response.getData().getChannels().size() <= 0) {
            return;
        }

        PlayDelayReportBean playerDelayReportBean = new PlayDelayReportBean();
        MtsJvmpListBean mainData = response.getData();
        playerDelayReportBean.setRequestId(mainData.getRequestId()).setBeginTime(System.currentTimeMillis()).setDeviceId(mainData.getChannels().get(0).getDevice_id()).setChannelId(mainData.getChannels().get(0).getChannel_id());
        LiveEventBus.get("play_delay_report").post(playerDelayReportBean);
    }

    public void applyConnectState(int state) {
        mPlayItem.setConnectState(state);
    }

    public final void initGestureDetector() {
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Taps go out on their own LiveEventBus keys, type 2 for double and 1 for single,
                // with no change amount and no points.
                LiveEventBus.get("play_gesture_event_double").post(new SwitchPlayGestureEvent(mPlayItem, 2, 0, null, null));
                return super.onDoubleTap(e);
            }

            @Override
            @SingleClick(2000)
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event_single").post(new SwitchPlayGestureEvent(mPlayItem, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    public final void initGestureDispatcher() {
        mPlayGestureDispatcher = new PlayGestureDispatcher(new PlayGestureDispatcher.OnGestureListener() {
            @Override
            public void onGesture(int gestureType, int changed, Point startPoint, Point endPoint) {
                // single (1) and double (2) taps are posted by the gesture detector
                if (gestureType == 1 || gestureType == 2) {
                    return;
                }

                // All other gesture types go out on play_gesture_event with the change amount and
                // the start and end points.
                LiveEventBus.get("play_gesture_event").post(new SwitchPlayGestureEvent(mPlayItem, gestureType, changed, startPoint, endPoint));
            }
        });
    }

    public final void initTouchListener() {
        mCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both handlers see every event, and returning true consumes it, so the cover
                // keeps receiving the rest of each gesture.
                mGestureDetector.onTouchEvent(event);
                mPlayGestureDispatcher.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * For jvmp requests the connect info is reset to empty first, so a response with no channels
     * leaves it empty and fetchConnectInfo reports 36.
     */
    public final void saveConnectInfo(ResponseData<MtsJvmpListBean> data, boolean isJVMP) {
        if (isJVMP) {
            mPlayItem.setConnectInfo("");
            if (data.isDataNull() || ArrayUtil.isCollectionEmpty(data.getData().getChannels())) {
                return;
            }

            // The jvmp URL is preferred, with the plain URL as fallback. If both are empty, the
            // connect info stays empty.
            if (!TextUtils.isEmpty(data.getData().getChannels().get(0).getJvmp_url())) {
                mPlayItem.setConnectInfo(data.getData().getChannels().get(0).getJvmp_url());
            } else if (!TextUtils.isEmpty(data.getData().getChannels().get(0).getUrl())) {
                mPlayItem.setConnectInfo(data.getData().getChannels().get(0).getUrl());
            } else {
                Timber.d("Unexpected playItem info found");
            }
        } else {
            // Plain requests store the whole response serialized by Gson. Since the response here
            // is non-null, the string is never empty, and these requests always go on to
            // PlayUtil.connect.
            mPlayItem.setConnectInfo(new Gson().toJson(data));
        }
    }

    /**
     * Uses the same gesture handling as the cover view. mSurfaceView must already be set, which
     * bindViews does just before this call.
     */
    public final void bindSurfaceTouch() {
        this.mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mPlayGestureDispatcher.onTouchEvent(event);
                return true;
            }
        });
    }

}
