/*
 * Drives one live-view tile by requesting a stream address from the server, connecting a player
 * through PlayUtil, and tracking the result as a connect status on the shared PlayItem. connect()
 * builds the request and subscribes to Api. Its asynchronous callback picks a connect string,
 * stores the player id (or -1) and reports every status change through updateConnectStatus to the
 * listener. Touches reach handleTouch, which feeds the tap detector, the pinch detector and the
 * gesture dispatcher in turn. Taps are posted on the "play_gesture_event" bus, while double taps,
 * pinches and single-finger scrolls edit the shared zoom state (scale, offsets, content size) that
 * drag, scaleAt and applyZoom each push to PlayUtil.scaleShow.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.live.ParamAction;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.PlayResultState;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.MathUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LivePlayerHelper implements IPlayerHelper {
    public PlayItem playItem;
    public Context context;
    public final GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public PlayGestureDispatcher gestureDispatcher;
    /**
     * Current zoom multiplier, 1 at original size. A double tap toggles it between 1 and 3, and a
     * pinch multiplies it by each applied factor.
     */
    public float scale = 1.0f;
    /**
     * Offsets of the content rectangle inside the view, kept by drag between (view size minus
     * content size) and 0. The Y formulas flip the focus point with viewHeight - centerY, so
     * offsetY is measured upward from the bottom edge.
     */
    public float offsetX = 0, offsetY = 0;
    public RelativeLayout layout;
    /**
     * Negated into playItem.setScaling after each zoom change; it stays true until a zoom makes
     * the content larger than the view.
     */
    public boolean mIsOriginalSize = true;
    public SurfaceView surfaceView;
    /**
     * Content width and height stay 0 until the first pinch or applyZoom, and drag refuses to move
     * while either is 0.
     */
    public float contentWidth;
    public float contentHeight;
    /**
     * Receives status messages. When it is also a PlayHelperListener it additionally gets the
     * visible rectangle after every zoom or pan.
     */
    public OnConnectStateChangeListener connectStateListener;

    /**
     * A null view skips touch binding. In multi-screen mode the pinch detector and dispatcher are
     * never created, so handleTouch null-checks both.
     */
    public LivePlayerHelper(PlayItem item, View view, Context context, RelativeLayout layout, OnConnectStateChangeListener connectStateListener) {
        this.context = context;
        playItem = item;
        this.connectStateListener = connectStateListener;
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event").post(new PlayGestureEvent(playItem, 1, 0, null, null));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // In multi-screen mode a double tap is only forwarded as event type 2. Otherwise
                // it zooms in place, which needs the SurfaceView that bindTouchListener sets.
                if (playItem.isMultiScreenMode()) {
                    LiveEventBus.get("play_gesture_event").post(new PlayGestureEvent(playItem, 2, 0, null, null));
                } else {
                    if (surfaceView == null) {
                        return false;
                    }
                    // Any scale above 1 (including 2.4 left by a pinch) resets to 1, and 1 becomes
                    // 3. The int cast gives applyZoom exactly 1 or 3, the only values it accepts.
                    scale = scale > 1.0f ? 1.0f : 3.0f;
                    applyZoom(e.getX(), e.getY(), (int) scale);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (playItem != null) {
                    if (playItem.isMultiScreenMode()) {
                        // Long presses are forwarded only for multi-screen items whose type is
                        // neither 6 nor 4; all others are ignored.
                        if (playItem.getType() != 6 && playItem.getType() != 4) {
                            LiveEventBus.get("play_gesture_event").post(new PlayGestureEvent(playItem, 9, 0, null, null));
                            super.onLongPress(e);
                        }
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Multi-finger moves are left to the pinch detector; only one-finger scrolls pan
                // the picture, and drag's return value says whether anything moved.
                if (e2.getPointerCount() != 1) {
                    return false;
                }
                return drag(distanceX, distanceY);
            }
        });
        if (!playItem.isMultiScreenMode()) {
            gestureDispatcher = new PlayGestureDispatcher(new PlayGestureDispatcher.OnGestureListener() {
                @Override
                public void onGesture(int gestureType, int count, Point start, Point end) {

                    // Types 1 and 2 from the dispatcher are dropped here, since the
                    // GestureDetector above already posts type 1 on single tap and handles double
                    // taps itself.
                    if (gestureType == 1 || gestureType == 2) {
                        return;
                    }
                    LiveEventBus.get("play_gesture_event").post(new PlayGestureEvent(playItem, gestureType, count, start, end));

                }
            });
            scaleGestureDetector = new ScaleGestureDetector(this.context, new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (!isScaleChanged(detector)) {
                        return false;
                    }
                    float scaleFactor = detector.getScaleFactor();
                    scaleAt(detector.getFocusX(), detector.getFocusY(), scaleFactor);
                    // Returning true makes the detector measure from this span next time. Each
                    // callback's factor is then relative to the last event.
                    return true;
                }

                public final boolean isScaleChanged(@NonNull ScaleGestureDetector detector) {

                    // Span changes of 7 pixels or less are ignored. Because onScale then returns
                    // false, the detector keeps the older span, so small moves add up: 300 to 305
                    // is skipped, and a later 311 measured against 300 applies.
                    return Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 7.0f;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    Timber.d("onScaleBegin mIsOriginalSize %s, scaleFactor: %s", mIsOriginalSize, detector.getScaleFactor());
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    Timber.d("onScaleEnd mIsOriginalSize : %s", mIsOriginalSize);

                    // 缩放结束后校正偏移量
                    if (drag(0, 0)) {
                        Timber.d("[onScale] onScaleEnd and relocating");
                    }

                    // drag(0, 0) above only re-clamps offsets after the pinch, and the scaling
                    // flag is then synced with the final size.
                    playItem.setScaling(!mIsOriginalSize);
                }
            });
        }

        if (view != null) {
            bindTouchListener(view, layout);
        }
    }

    /**
     * The delay report is posted only when the response lists at least one channel, and it uses
     * the first channel. connect passes in getParam() of a ParamAction that was built with the
     * subscription time.
     */
    public final void reportPlayDelay(ResponseData<MtsJvmpListBean> jvmpListBeanResponseData, int playerId, long param) {
        if (jvmpListBeanResponseData != null && jvmpListBeanResponseData.getData() != null
            && jvmpListBeanResponseData.getData().getChannels() != null
            && jvmpListBeanResponseData.getData().getChannels().size() > 0) {
            MtsJvmpListBean responseData = jvmpListBeanResponseData.getData();
            // 设备播放延时上报
            LiveEventBus.get("play_delay_report")
                .post(new PlayDelayReportBean().setRequestId(responseData.getRequestId())
                    .setBeginTime(System.currentTimeMillis())
                    .setDeviceId(responseData.getChannels().get(0).getDevice_id())
                    .setChannelId(responseData.getChannels().get(0).getChannel_id()));
        }

        // Runs whether or not a report was posted, so the player always receives the request start
        // time and the connect time.
        PlayUtil.setParam(5, playerId,
            StringUtils.getString(R.string.get_url_time, param, System.currentTimeMillis()));
    }

    /**
     * Each early return leaves the status untouched. The request is sent only for a connectable,
     * unpaused live item with a channel.
     */
    public void connect() {
        // 在暂停和回放时，不可以连接
        if (!playItem.isCanConnect() || playItem.isPause() || playItem.isPlayback()) {
            return;
        }

        Channel channel = playItem.getChannel();

        if (channel == null) {
            return;
        }
        String maskMode = channel.getMaskMode();

        // An open mask on an online channel ends here with status 50 (shared) or 49 and no
        // request. An offline masked channel still sends a request.
        if (StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode) && channel.isOnline()) {
            if (channel.isSharedChannel()) {
                updateConnectStatus(50, context.getResources().getString(R.string.share_mask_covering));
            } else {
                updateConnectStatus(49, context.getResources().getString(R.string.privacy_mask_covering));
            }

            // A player id of -1 means no player. disconnect and pausePlayback do nothing when they
            // see it.
            playItem.setPlayerId(-1);
            return;
        }

        // Status 16 is reported before the request; updateConnectStatus skips the listener if the
        // status is already 16.
        updateConnectStatus(16, "");

        boolean isGb28181 = channel.isGB28181();
        List<MtsJvmpRequestBean> mtsJvmpRequestBeans = new ArrayList<>();
        MtsJvmpRequestBean mtsJvmpRequestBean = new MtsJvmpRequestBean(channel.getParentDeviceId(),
            channel.getChannelId(), playItem.getStream());
        // GB28181 channels ask for the "jvmp" protocol and pass the same flag to
        // getLivestreamJvmp.
        if (isGb28181) {
            mtsJvmpRequestBean.setProtocol("jvmp");
        }

        mtsJvmpRequestBeans.add(mtsJvmpRequestBean);

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("channels", JSON.toJSON(mtsJvmpRequestBeans));
        param.putAll(params);
        Map<String, Object> headers = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);

        Api.Imp.getLivestreamJvmp(param, isGb28181)
            .subscribe(new ParamAction<ResponseData<MtsJvmpListBean>, Long>(System.currentTimeMillis()) {
                @Override
                public void call(ResponseData<MtsJvmpListBean> responseData) {

                    // 停止播放，直接返回
                    if (playItem.getConnectStatus() == 41 || playItem.getConnectStatus() == 37 || playItem.getConnectStatus() == 38) {
                        // Statuses 41, 37 and 38 are set by the offline branch below and by
                        // disconnect. A response arriving after any of them creates no player and
                        // posts no result.
                        playItem.setPlayerId(-1);
                        return;
                    }

                    if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                        // 获取jpmvurl成功，尝试连接播放
                        updateConnectStatus(32, "");
                        // GB28181 responses use the first channel's jvmp_url, falling back to its
                        // url. Other responses pass the whole serialized response as the connect
                        // string.
                        if (isGb28181) {
                            // 如果28181设备直接请求成功则直接播放
                            playItem.setConnectInfo("");
                            if (responseData.getData() != null && responseData.getData().getChannels() != null
                                && responseData.getData().getChannels().size() > 0) {
                                if (!TextUtils.isEmpty(responseData.getData().getChannels().get(0).getJvmp_url())) {
                                    playItem.setConnectInfo(
                                        responseData.getData().getChannels().get(0).getJvmp_url());
                                } else if (!TextUtils.isEmpty(responseData.getData().getChannels().get(0).getUrl())) {
                                    playItem.setConnectInfo(responseData.getData().getChannels().get(0).getUrl());
                                }
                            }
                        } else {
                            playItem.setConnectInfo(new Gson().toJson(responseData));
                        }

                        // Reached with an empty string when a GB28181 response has no channels or
                        // both URLs are empty.
                        if (TextUtils.isEmpty(playItem.getConnectInfo())) {
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36,
                                context.getResources().getString(R.string.connect_failed));
                            return;
                        }

                        // 获取通道ID
                        int channelNum = playItem.getChannelNum();
                        // 连接播放
                        int id = PlayUtil.connect(playItem.getConnectInfo(), channelNum, playItem.getStream(),
                            "LiveBroadActivity");
                        // 初始播放id
                        if (id <= 0) {
                            // An id of 0 or below counts as failure. Because the response code was
                            // a success, the play_result_status post at the end is skipped.
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36,
                                context.getResources().getString(R.string.connect_failed));
                        } else {
                            // The delay report runs before the id is stored, so it receives the
                            // new id directly.
                            reportPlayDelay(responseData, id, getParam());
                            playItem.setPlayerId(id);
                            Timber.d("PlayItem : %s", playItem.getPlayerId());
                            // 按布局大小设置播放视图
                            if (layout == null) {
                                // Without a layout the player stays connected but showWithSurface
                                // is never called; the surface size comes from the layout params.
                                return;
                            }
                            PlayUtil.showWithSurface(playItem.getPlayerId(), null, layout.getLayoutParams().width,
                                layout.getLayoutParams().height);
                        }

                    } else if (responseData.getCode() == 3000) {
                        // 自定义异常，网络中断
                        playItem.setPlayerId(-1);
                        updateConnectStatus(40,
                            context.getResources().getString(R.string.network_error));
                    } else if (responseData.getCode() == 22001) {
                        // 通道已删除
                        playItem.setPlayerId(-1);
                        updateConnectStatus(36,
                            context.getResources().getString(R.string.error_IVM_10022042_1));
                        // Besides status 36, this posts the channel's device-channel id on the
                        // "delete_channel" bus.
                        LiveEventBus.get("delete_channel", String.class).post(playItem.getChannel().getDeviceChannelId());
                    } else if (responseData.getCode() == 22092
                        || responseData.getCode() == 22130
                        || responseData.getCode() == 22026) {
                        // 设备不在线
                        playItem.setPlayerId(-1);
                        // Status 41 makes isOffline true and makes later responses and disconnects
                        // clear the player id.
                        updateConnectStatus(41,
                            ResUtils.getString(R.string.device_offline_due_to_network_or_power_off));
                        LiveEventBus.get("device_off_line", PlayItem.class).post(playItem);
                    } else if (responseData.getCode() == 22151) {
                        // 隐私屏蔽
                        playItem.setPlayerId(-1);
                        // Same 50/49 split as the check before the request, applied when the
                        // server reports the mask.
                        if (channel.isSharedChannel()) {
                            updateConnectStatus(50, context.getResources().getString(R.string.share_mask_covering));
                        } else {
                            updateConnectStatus(49, context.getResources().getString(R.string.privacy_mask_covering));
                        }
                    } else if (responseData.getCode() == 21037 || "IVM.20000030".equals(responseData.getErrorCode())) {
                        playItem.setPlayerId(-1);
                        updateConnectStatus(36,
                                context.getResources().getString(R.string.error_21037_hint));
                    } else {
                        // 异常都判定为连接失败
                        playItem.setPlayerId(-1);
                        // All remaining codes end at status 36; only 4000 and 2000 get the "please
                        // wait" text.
                        if (responseData.getCode() == 4000 || responseData.getCode() == 2000) {
                            updateConnectStatus(36, ResUtils.getString(R.string.network_error_please_wait));
                        } else {
                            updateConnectStatus(36, ResUtils.getString(R.string.connect_failed));
                        }
                        // The toast is separate from the status text and appears only for codes
                        // ErrorUtil selects.
                        if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }

                    // 通知播放结果
                    if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                        // Every non-success code posts PlayResultState(true), including 3000 and
                        // 22001.
                        LiveEventBus.get("play_result_status").post(new PlayResultState(true));
                    }
                }
            });
    }

    public void disconnect() {
        // 停止播放
        int playId = playItem.getPlayerId();
        if (playId == -1) {
            return;
        }
        // The stored id is cleared only if the status was already 41, 37 or 38 before this call. A
        // first disconnect from any other status closes the player but keeps the id.
        if (playItem.getConnectStatus() == 41 || playItem.getConnectStatus() == 37 || playItem.getConnectStatus() == 38) {
            playItem.setPlayerId(-1);
        }

        // The id saved above is used, so the player is closed even when the id was just reset to
        // -1.
        PlayConnectManager.INSTANCE.disconnectPlayer(playId);

        // A paused item reports status 38 to the listener. Otherwise 37 is set directly, and the
        // listener hears nothing.
        if (playItem.isPause()) {
            updateConnectStatus(38, "");
        } else {
            setConnectStatus(37);
        }
    }

    /**
     * Bypasses the listener and the same-status check in updateConnectStatus.
     */
    public void setConnectStatus(int status) {
        playItem.setConnectStatus(status);
    }

    /**
     * Only a SurfaceView gets full handling. For any other view surfaceView stays null, so
     * double-tap zoom returns false and drag never moves.
     */
    public final void bindTouchListener(View view, RelativeLayout layout) {
        this.layout = layout;
        if (view instanceof SurfaceView) {
            surfaceView = (SurfaceView) view;
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(event);
                }
            });
        } else {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true keeps the view receiving the rest of each gesture after
                    // ACTION_DOWN, which the tap detector needs.
                    return true;
                }
            });
        }
    }

    /**
     * Example: view 1000x600, content 3000x1800, offsetX 0. distanceX 50 gives -50, inside the
     * range -2000..0. distanceX -50 gives 50, clamped back to 0, so nothing changes. At original
     * size the range is 0..0, so every drag returns false.
     */
    public final boolean drag(float distanceX, float distanceY) {
        if (contentWidth == 0 || contentHeight == 0) {
            return false;
        }
        if (surfaceView == null) {
            return false;
        }

        // 更新surfaceView的位置和大小
        int viewWidth = surfaceView.getHolder().getSurfaceFrame().width();
        int viewHeight = surfaceView.getHolder().getSurfaceFrame().height();
        // The previous offsets, kept to detect whether clamping left the position unchanged.
        float deltaX = offsetX;
        float deltaY = offsetY;
        offsetX -= distanceX;
        // X subtracts and Y adds the scroll distance because offsetY runs upward from the bottom.
        offsetY += distanceY;

        if (offsetX + contentWidth <  viewWidth) {
            offsetX = viewWidth - contentWidth;
        } else if (offsetX > 0) {
            offsetX = 0;
        }

        if (offsetY + contentHeight < viewHeight) {
            offsetY = viewHeight - contentHeight;
        } else if (offsetY > 0) {
            offsetY = 0;
        }

        // An unchanged position makes no scaleShow call and returns false, so onScroll reports the
        // event as not consumed.
        if (Float.compare(offsetX, deltaX) == 0 && Float.compare(offsetY, deltaY) == 0) {
            return false;
        }

        // Sends zoom ratios per axis, offsetX, and contentHeight + offsetY. With content 1800 and
        // offsetY -600 the last value is 1200.
        if (connectStateListener instanceof PlayHelperListener) {
            ((PlayHelperListener) connectStateListener).onViewRectChanged(contentWidth / viewWidth,
                    contentHeight / viewHeight, offsetX, contentHeight + offsetY);
        }

        // The rectangle is truncated to ints and may extend past the view on the left and right.
        PlayUtil.scaleShow(playItem.getPlayerId(), surfaceView.getHolder(), (int) offsetX, (int) offsetY, (int) (offsetX + contentWidth), (int) (offsetY + contentHeight));
        return true;
    }

    /**
     * Reads surfaceView without a null check. It is reached only through the pinch detector, which
     * is fed only by handleTouch, and handleTouch is bound only to a SurfaceView.
     */
    public final void scaleAt(float centerX, float centerY, float scaleFactor) {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        int viewWidth = surfaceHolder.getSurfaceFrame().width();
        int viewHeight = surfaceHolder.getSurfaceFrame().height();

        // The first pinch starts from the view size.
        if (contentWidth == 0 || contentHeight == 0) {
            contentWidth = viewWidth;
            contentHeight = viewHeight;
        }

        // At original width a zoom-out does nothing. At 3x width or more a zoom-in does nothing.
        if (MathUtils.compareFloat(contentWidth, viewWidth) == 0 && scaleFactor < 1) {
            return;
        }

        if (contentWidth >= viewWidth * 3 && scaleFactor > 1) {
            return;
        }
        // 计算缩放后的大小
        int resizeWidth = (int) (contentWidth * scaleFactor);
        int resizeHeight = (int) (contentHeight * scaleFactor);

        // Both sides must end larger than the view. Example: content 1200x720 in a 1000x600 view
        // with factor 0.8 gives 960x576, which resets to original size.
        if (resizeWidth > viewWidth && resizeHeight > viewHeight) {
            if (resizeWidth > viewWidth * 3 || resizeHeight > viewHeight * 3) {
                // 保证不能超过最大放大倍数
                float clampedScaleFactor = Math.min(viewWidth * 3.0f / contentWidth, viewHeight * 3.0f / contentHeight);
                // new offset = focus - (focus - old) * factor keeps the content point under the
                // fingers still. Focus 500, offset 0, factor 2 gives -500, and content point 500
                // becomes 1000, drawn at 500.
                offsetX = centerX - (centerX - offsetX) * clampedScaleFactor;
                offsetY = viewHeight - centerY - (viewHeight - centerY - offsetY) * clampedScaleFactor;
                // The int cast drops fractions, so the stored size can sit slightly under the
                // exact product.
                contentWidth = (int) (contentWidth * clampedScaleFactor);
                contentHeight = (int) (contentHeight * clampedScaleFactor);
                mIsOriginalSize = false;
                scale *= clampedScaleFactor;
            } else {
                offsetX = centerX - (centerX - offsetX) * scaleFactor;
                offsetY = viewHeight - centerY - (viewHeight - centerY - offsetY) * scaleFactor;
                contentWidth = resizeWidth;
                contentHeight = resizeHeight;
                mIsOriginalSize = false;
                scale *= scaleFactor;
            }
        } else {
            // Any result not larger than the view on both sides returns to the unzoomed state,
            // including scale 1.
            offsetX = 0;
            offsetY = 0;
            contentWidth = viewWidth;
            contentHeight = viewHeight;
            mIsOriginalSize = true;
            scale = 1.0f;
        }
        // Unlike drag, scaleAt always calls scaleShow, even when the size did not change.
        playItem.setScaling(!mIsOriginalSize);
        if (connectStateListener instanceof PlayHelperListener) {
            ((PlayHelperListener) connectStateListener).onViewRectChanged(contentWidth / viewWidth,
                    contentHeight / viewHeight, offsetX, contentHeight + offsetY);
        }
        PlayUtil.scaleShow(playItem.getPlayerId(), surfaceView.getHolder(), (int) offsetX, (int) offsetY, (int) (offsetX + contentWidth), (int) (offsetY + contentHeight));
    }

    /**
     * Processing order: tap detector, then pinch detector, then dispatcher. The same MotionEvent
     * is reused, so its action is overwritten in between and restored at the end. The touch is
     * always reported as handled.
     */
    public final boolean handleTouch(MotionEvent event) {
        int action = event.getAction();

        boolean isGestureDetectorDevour = gestureDetector.onTouchEvent(event);
        // 已被消费或单指时取消事件
        if (isGestureDetectorDevour || event.getPointerCount() < 2) {
            // The pinch detector receives CANCEL for one-finger events and for events the tap
            // detector consumed, so only unconsumed multi-finger events can drive a pinch.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }

        // 捏合手势是否生效
        boolean isDevour = isGestureDetectorDevour;
        if (scaleGestureDetector != null) {
            // |= makes the pinch detector see every event even when the tap detector already
            // consumed it.
            isDevour |= scaleGestureDetector.onTouchEvent(event);
        }

        if (isDevour) {
            // The dispatcher gets CANCEL for anything a detector consumed, and the real action
            // otherwise.
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else {
            event.setAction(action);
        }

        if (gestureDispatcher != null) {
            gestureDispatcher.onTouchEvent(event);
        }

        // Restores the action the caller passed in.
        event.setAction(action);
        return true;
    }

    public boolean isOffline() {
        // Status 41 is set when the server returns codes 22092, 22130 or 22026.
        return playItem.getConnectStatus() == 41;
    }

    public boolean isPaused() {
        return playItem.getConnectStatus() == 38;
    }

    /**
     * With no player this does nothing. The pause flag is written only if the item is not already
     * paused, so calling with false leaves it unpaused. disconnect then reports 38 only when the
     * flag is set.
     */
    public void pausePlayback(boolean isPause) {
        int playerId = playItem.getPlayerId();
        if (playerId == -1) {
            return;
        }

        if (!playItem.isPause()) {
            playItem.setPause(isPause);
        }

        // 回放模式下不生成最后一帧
        if (!playItem.isPlayback()) {
            // The snapshot, keyed by parent device id and channel id, is taken before disconnect
            // closes the player.
            PlayUtil.saveSceneSnapshot(playerId, playItem.getChannel().getParentDeviceId(),
                    playItem.getChannel().getChannelId());
        }
        disconnect();
    }

    public void resetZoom() {
        scale = 1.0f;
        // Scale 1 ignores the center. If surfaceView is null, applyZoom logs and returns, and the
        // flag set next reflects the unchanged size.
        applyZoom(0f, 0f, 1);
        playItem.setScaling(!mIsOriginalSize);
    }

    public void cancelSwitchStream() {
        playItem.setSwitchStream(false);
    }

    public void resumePlayback() {
        // Pause and scaling are cleared first because connect refuses a paused item; connect still
        // requires isCanConnect and a non-playback item.
        playItem.setPause(false);
        playItem.setScaling(false);
        connect();
    }

    /**
     * The scale parameter hides the field. Only 1 and 3 are handled, and any other value returns
     * without change.
     */
    public final void applyZoom(float centerX, float centerY, int scale) {
        if (surfaceView == null) {
            // Reached through resetZoom, since double tap checks surfaceView first.
            FileUtil.logUnexpectedError(1);
            return;
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        int viewWidth = surfaceHolder.getSurfaceFrame().width();
        int viewHeight = surfaceHolder.getSurfaceFrame().height();
        if (scale == 1) {
            offsetX = 0;
            offsetY = 0;
            contentWidth = viewWidth;
            contentHeight = viewHeight;
            mIsOriginalSize = true;
        } else if (scale == 3) {
            // Example: view 1000x600, center (200,300), offsets 0. offsetX = 200 - 200*3 = -400
            // and offsetY = 300 - 300*3 = -600, inside the ranges -2000..0 and -1200..0.
            offsetX = centerX - (centerX - offsetX) * scale;
            offsetY = viewHeight - centerY - (viewHeight - centerY - offsetY) * scale;
            // The size is set to 3x the view, not 3x the current content, so a double tap after a
            // pinch cannot exceed 3x.
            contentWidth = scale * viewWidth;
            contentHeight = scale * viewHeight;
            mIsOriginalSize = false;
        } else {
            return;
        }
        if (connectStateListener instanceof PlayHelperListener) {
            ((PlayHelperListener) connectStateListener).onViewRectChanged(contentWidth / viewWidth,
                    contentHeight / viewHeight, offsetX, contentHeight + offsetY);
        }
        playItem.setScaling(!mIsOriginalSize);
        PlayUtil.scaleShow(playItem.getPlayerId(), surfaceView.getHolder(), (int) offsetX, (int) offsetY, (int) (offsetX + contentWidth), (int) (offsetY + contentHeight));
    }

    public void updateConnectStatus(int status, String desc) {
        // The same status never re-notifies. Two failures both at 36 deliver only the first
        // message text.
        if (playItem.getConnectStatus() == status) {
            return;
        }
        setConnectStatus(status);
        if (connectStateListener != null) {
            connectStateListener.onConnectStatusMessage(status, desc);
        }
    }
}
