/*
 * Starts, resumes and pauses recorded-video playback for one PlayItem on top of LivePlayerHelper.
 * connect() checks preconditions, sets status 16 and picks one of four request paths by source:
 * cloud storage (one path on official builds, another otherwise), GB28181 channels, or P2P
 * channels. Each path asks LiveBroadDataSource for connection data, and its callback opens a
 * player with PlayUtil.connectPlayback, storing the returned ID on the PlayItem, or -1 on any
 * failure, and reporting progress through updateConnectStatus. The player ID on the PlayItem is
 * the shared state from which resumePlay and pausePlayback choose between reconnecting, resuming,
 * pausing or skipping.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.P2PDevicesResp;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.LiveBroadDataSource;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.live.ParamAction;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

/**
 * 录像回放管理类
 */
public class PlaybackPlayerHelper extends LivePlayerHelper {

    /**
     * Passes null as the parent's fourth constructor argument; the other values go straight
     * through.
     */
    public PlaybackPlayerHelper(PlayItem playItem,
                                View renderer, Context context, OnConnectStateChangeListener connectStateChangeListener) {
        super(playItem, renderer, context, null, connectStateChangeListener);
    }

    /**
     * 开始云存储下的回放view启播
     */
    public final void startCloudJvmpPlay() {
        // The callback reads playItem state at the time it runs, which can differ from the state
        // when connect() made the request.
        LiveBroadDataSource
                .INSTANCE
                .queryCloudJvmpRecords(playItem)
                .subscribe(new ParamAction<ResponseData<CloudJvmpBean>, Long>(System.currentTimeMillis()) {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> bean) {
                        // 如果播放请求时断开连接，则放弃此次连接
                        if (playItem.getConnectStatus() == 41 || playItem.getConnectStatus() ==
                                37 || playItem.getConnectStatus() == 38) {
                            // The status is checked when the response arrives, so if pausePlayback
                            // set 38, or 37 or 41 was set in the meantime, the response is dropped
                            // and the ID set to -1, which makes a later resumePlay reconnect.
                            playItem.setPlayerId(-1);
                            return;
                        }

                        if (bean.getCode() == ResponseData.SUCCESS_CODE) {
                            // Status 32 is set before the URL is checked, so an empty URL moves
                            // the item from 32 straight to 36.
                            updateConnectStatus(32, "");
                            playItem.setConnectInfo(bean.getData().getUrl());
                            if (TextUtils.isEmpty(playItem.getConnectInfo())) {
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string
                                        .video_nodata_failed));
                                return;
                            }
                            int channel = playItem.getChannelNum();
                            // The item's connectInfo, channel number, stream and begin time go to
                            // PlayUtil; a returned ID of zero or less counts as failure.
                            int playerId = PlayUtil.connectPlayback(playItem.getConnectInfo(), channel,
                                    playItem.getStream(), playItem.getBeginTime(), "LiveBroadActivity");
                            if (0 >= playerId) {
                                // 播放器ID
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                            } else {
                                // Before the ID is stored, the new player gets a formatted string
                                // built from getParam() and the current time, passed to
                                // PlayUtil.setParam with 5.
                                PlayUtil.setParam(5, playerId, StringUtils.getFormattedString(R.string.get_url_time,
                                        getParam(), System.currentTimeMillis()));
                                // 播放器ID
                                playItem.setPlayerId(playerId);
                            }
                        } else if (bean.getCode() == 3000) {
                            // Code 3000 is the only case in this callback that ends in status 40
                            // rather than 36.
                            playItem.setPlayerId(-1);
                            updateConnectStatus(40,
                                    context.getResources().getString(R.string.network_error));
                        } else if (bean.getCode() == 22092 || bean.getCode() == 22130) {
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36,
                                    context.getResources().getString(R.string.device_offline));
                            // Besides the status, the item is posted on the device_off_line event
                            // bus channel so other observers learn the device is offline.
                            LiveEventBus.get("device_off_line", PlayItem.class).post(playItem);
                        } else {
                            // 播放器ID
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * 开始GB28181设备的回放
     */
    public final void startGb28181Play() {
        // Same flow as startCloudJvmpPlay, but it calls queryCloudJvmp, has no 3000 branch and
        // takes its offline and error text through ResUtils.
        LiveBroadDataSource
                .INSTANCE
                .queryCloudJvmp(playItem)
                .subscribe(new ParamAction<ResponseData<CloudJvmpBean>, Long>(System.currentTimeMillis()) {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> bean) {
                        // 如果播放请求时断开连接，则放弃此次连接
                        if (playItem.getConnectStatus() == 41 || playItem.getConnectStatus() ==
                                37 || playItem.getConnectStatus() == 38) {
                            playItem.setPlayerId(-1);
                            return;
                        }

                        if (bean.getCode() == ResponseData.SUCCESS_CODE) {
                            updateConnectStatus(32, "");
                            playItem.setConnectInfo(bean.getData().getUrl());
                            if (TextUtils.isEmpty(playItem.getConnectInfo())) {
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string
                                        .video_nodata_failed));
                                return;
                            }
                            int channel = playItem.getChannelNum();
                            int playerId = PlayUtil.connectPlayback(playItem.getConnectInfo(), channel,
                                    playItem.getStream(), playItem.getBeginTime(), "LiveBroadActivity");
                            if (0 >= playerId) {
                                // 播放器ID
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                            } else {
                                PlayUtil.setParam(5, playerId, StringUtils.getFormattedString(R.string.get_url_time,
                                        getParam(), System.currentTimeMillis()));
                                // 播放器ID
                                playItem.setPlayerId(playerId);
                            }
                        } else if (bean.getCode() == 22092 || bean.getCode() == 22130) {
                            // Codes 22092 and 22130 report the device offline with the
                            // network-or-power text and also post the item on the offline event
                            // channel.
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36,
                                    ResUtils.getString(R.string.device_offline_due_to_network_or_power_off));
                            LiveEventBus.get("device_off_line", PlayItem.class).post(playItem);
                        } else {
                            // 播放器ID
                            playItem.setPlayerId(-1);
                            // Codes 4000 and 2000 pick the network-wait text; any other failing
                            // code picks connect_failed, with status 36 in both cases.
                            updateConnectStatus(36,
                                    ResUtils.getString(bean.getCode() == 4000 || bean.getCode() == 2000 ?
                                            R.string.network_error_please_wait : R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * 开始P2P接入方式的回放
     */
    public final void startP2pPlay() {
        // Device and channel IDs come from the item's channel, and the stream is sent in its
        // string form.
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String dataType = playItem.getStreamStr();
        LiveBroadDataSource
                .INSTANCE
                .queryP2pChannels(deviceId, channelId, dataType)
                .subscribe(new ParamAction<ResponseData<P2PResp>, Long>(System.currentTimeMillis()) {
                    @Override
                    public void call(ResponseData<P2PResp> bean) {
                        // 如果播放请求时断开连接，则放弃此次连接
                        if (playItem.getConnectStatus() == 41 || playItem.getConnectStatus() ==
                                37 || playItem.getConnectStatus() == 38) {
                            playItem.setPlayerId(-1);
                            return;
                        }
                        if (bean.getCode() == ResponseData.SUCCESS_CODE) {
                            // A success code without data, or with an empty connection list, is
                            // still treated as a failure.
                            if (bean.isDataNull() || ArrayUtil.isCollectionEmpty(bean.getData().getP2p_connections())) {
                                // 播放器ID
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                                return;
                            }

                            // Only the first connection entry is checked; any others are ignored.
                            P2PDevicesResp p2pDevicesResp = bean.getData().getP2p_connections().get(0);
                            if (TextUtils.equals(p2pDevicesResp.getDevice_state(), "ONLINE")) {
                                updateConnectStatus(32, "");
                                // Here connectInfo is the whole response serialized to JSON rather
                                // than a URL, and that JSON is what connectPlayback receives.
                                String url = new Gson().toJson(bean.getData());
                                playItem.setConnectInfo(url);
                                if (TextUtils.isEmpty(playItem.getConnectInfo())) {
                                    playItem.setPlayerId(-1);
                                    updateConnectStatus(36, context.getResources().getString(R.string
                                            .connect_failed));
                                    return;
                                }
                                int channel = playItem.getChannelNum();
                                int playerId = PlayUtil.connectPlayback(playItem.getConnectInfo(), channel,
                                        playItem.getStream(), playItem.getBeginTime(), "LiveBroadActivity");
                                if (0 >= playerId) {
                                    playItem.setPlayerId(-1);
                                    updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                                } else {
                                    PlayUtil.setParam(5, playerId, StringUtils.getFormattedString(R.string.get_url_time,
                                            getParam(), System.currentTimeMillis()));
                                    playItem.setPlayerId(playerId);
                                }
                            } else if (ErrorUtil.INSTANCE.isErrorCode10022042(p2pDevicesResp.getErrorCode())) {
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36,
                                        context.getResources().getString(R.string.error_IVM_10022042_1));
                            } else {
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36,
                                        context.getResources().getString(R.string.device_offline));
                                LiveEventBus.get("device_off_line", PlayItem.class).post(playItem);
                            }
                        } else if (bean.getCode() == 3000) {
                            playItem.setPlayerId(-1);
                            // As in the cloud records path, code 3000 gives status 40 with the
                            // network error text.
                            updateConnectStatus(40, context.getResources().getString(R
                                    .string.network_error));
                        } else {
                            // 播放器ID
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36,
                                    context.getResources().getString(R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * 开始云存储下的回放（通过回放地址）
     */
    public final void startCloudPlaybackPlay() {
        // Used instead of startCloudJvmpPlay on official builds; the address comes from
        // getPlayback_url rather than getUrl.
        LiveBroadDataSource
                .INSTANCE
                .getCloudPlayUrl(playItem)
                .subscribe(new ParamAction<ResponseData<CloudPlayUrlBean>, Long>(System.currentTimeMillis()) {
                    @Override
                    public void call(ResponseData<CloudPlayUrlBean> bean) {
                        // 如果播放请求时断开连接，则放弃此次连接
                        if (playItem.getConnectStatus() == 41 || playItem.getConnectStatus() ==
                                37 || playItem.getConnectStatus() == 38) {
                            playItem.setPlayerId(-1);
                            return;
                        }

                        if (bean.getCode() == ResponseData.SUCCESS_CODE) {
                            updateConnectStatus(32, "");
                            playItem.setConnectInfo(bean.getData().getPlayback_url());
                            if (TextUtils.isEmpty(playItem.getConnectInfo())) {
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string
                                        .video_nodata_failed));
                                return;
                            }
                            // Channel is fixed at 0 here, while the other three paths pass the
                            // item's channel number.
                            int playerId = PlayUtil.connectPlayback(playItem.getConnectInfo(), 0,
                                    playItem.getStream(), playItem.getBeginTime(), "LiveBroadActivity");
                            if (0 >= playerId) {
                                // 播放器ID
                                playItem.setPlayerId(-1);
                                updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                            } else {
                                PlayUtil.setParam(5, playerId, StringUtils.getFormattedString(R.string.get_url_time,
                                        getParam(), System.currentTimeMillis()));
                                // 播放器ID
                                playItem.setPlayerId(playerId);
                            }
                        } else if (bean.getCode() == 22092 || bean.getCode() == 22130) {
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36, context.getResources().getString(R.string.device_offline));
                            LiveEventBus.get("device_off_line", PlayItem.class).post(playItem);
                        } else if (ErrorUtil.INSTANCE.isErrorCode10022042(bean.getErrorCode())) {
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36,
                                    context.getResources().getString(R.string.error_IVM_10022042_1));
                        } else {
                            // 播放器ID
                            playItem.setPlayerId(-1);
                            updateConnectStatus(36, context.getResources().getString(R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * Resumes the existing player when the item holds a positive ID, otherwise starts a fresh
     * connection through connect().
     */
    public void resumePlay() {
        // The pause flag must be cleared first, since connect() returns at once while the item is
        // paused.
        playItem.setPause(false);
        // Zero or less covers the -1 that every failure path stores, as well as an ID never set.
        if (playItem.getPlayerId() <= 0) {
            playItem.setScaling(false);
            connect();
        } else {
            // 如果有播放器ID，直接开启播放
            int playId = playItem.getPlayerId();
            PlayUtil.resume(playItem.getPlayerId());
            // The resumed player gets the item's current listening flag and speed applied before
            // status 35 is set.
            PlayUtil.switchAudio(playId, playItem.isListening());
            PlayUtil.changePlaySpeed(playId, playItem.getSpeed());
            setConnectStatus(35);
        }
    }

    @Override
    public void connect() {
        // Returns without touching the player ID or status when the item cannot connect or is
        // paused.
        if (!playItem.isCanConnect() || playItem.isPause()) {
            return;
        }

        if (TextUtils.isEmpty(playItem.getBeginTime())) {
            playItem.setPlayerId(-1);
            // A missing begin time fails at once with status 36 and an empty message, before any
            // request is made.
            updateConnectStatus(36, "");
            return;
        }

        playItem.fixBeginTime(true);
        // Status 16 marks the request as sent; the chosen path's callback later sets 32, 36 or 40,
        // unless it drops the response.
        updateConnectStatus(16, "");

        // Routing example: a cloud item on a non-official build goes to startCloudJvmpPlay, and a
        // device item whose channel is not GB28181 goes to startP2pPlay.
        if (playItem.isFromCloud()) {
            if (AppUtils.isOfficialBuild()) {
                startCloudPlaybackPlay();
            } else {
                startCloudJvmpPlay();
            }
        } else {
            if (playItem.getChannel().isGB28181()) {
                startGb28181Play();
            } else {
                startP2pPlay();
            }
        }
    }

    @Override
    public void pausePlayback(boolean continuePlay) {
        // Only -1 skips; any other ID, including 0, goes on to pause or to the parent.
        if (playItem.getPlayerId() == -1) {
            return;
        }

        // With continuePlay the player stays open and paused under status 38, so resumePlay can
        // resume the same ID; otherwise the parent's pausePlayback(false) handles it.
        if (continuePlay) {
            playItem.setPause(true);
            PlayUtil.pause(playItem.getPlayerId());
            setConnectStatus(38);
        } else {
            super.pausePlayback(false);
        }
    }
}
