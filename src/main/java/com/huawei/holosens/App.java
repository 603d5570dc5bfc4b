/*
 * The application entry point that sets up storage, logging, the play SDK and event buses when the
 * app starts, and keeps static handles to itself and its context. It also receives the play SDK's
 * event callbacks (OnEvent). Each event is logged, handled directly (token renewal, download
 * results) or routed to a listener. The listener is found through SDKEventManager's two maps:
 * player id to receiver name, and receiver name to listener. The add and delete methods keep those
 * maps in step, so that stale player ids do not point at a replaced listener.
 */
package com.huawei.holosens;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.EasyAp;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CrashHandler;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ReportUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.log.MyDebugTree;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.dratelor.jvplay.PlayUtil;
import com.dratelor.jvplay.SDKEventManager;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 自定义Application
 */
public class App extends Application {
    private static Context sContext;
    private static App sInstance;
    //监听网络状态
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Reads LiveEventBusCore's private "receiver" field by reflection and unregisters it if it is
     * a BroadcastReceiver. If the field is missing or cannot be read, this is only logged and
     * startup continues.
     */
    private void disableEventBusIPCMsg() {
        LiveEventBusCore core = LiveEventBusCore.get();
        Class clazz = core.getClass();
        try {
            Field field = clazz.getDeclaredField("receiver");
            field.setAccessible(true);
            Object value = field.get(core);
            if (value instanceof BroadcastReceiver) {
                unregisterReceiver((BroadcastReceiver) value);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Timber.e(e.toString());
        }
    }

    public static void exit(boolean isQuit) {
        // A non-quit exit logs an unexpected-error record with code 1 before the activities are
        // finished and the process is killed.
        if (!isQuit) {
            FileUtil.logUnexpectedError(1);
        }
        ActivityManager.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Context getContext() {
        return sContext;
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * 断开sdk播放器连接
     * @param playerId 播放器id
     * @param eventType 事件类型
     * @param eventState 事件状态
     */
    private void release(int playerId, int eventType, int eventState) {
        // Only the combination of event type 0 and state 7 disconnects the player; every other
        // event leaves the connection alone.
        if (eventType == 0 && eventState == 7) {
            PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
        }
    }

    public synchronized void OnEvent(int playerId, int eventType, int eventState, String eventData) {
        // Event types 3, 7, 9 and 10 are left out of the SDK event log; all other types are logged
        // with their JSON data.
        if (eventType != 3 && eventType != 10
                && eventType != 7 && eventType != 9) {
            FileUtil.logSdkEvent("playerId : %s, eventType: %s, eventState: %s, jsonData: %s", playerId,
                    eventType, eventState, eventData);
        }

        // Type 16 triggers an asynchronous token renewal. On success it stores the new token, the
        // current time and both expiry values. It returns before listener dispatch and reporting,
        // so this event is never reported.
        if (eventType == 16) {
            //重新获取token
            Api.Imp.renewToken().subscribe(new Action1<ResponseData<LoginBean>>() {
                @Override
                public void call(ResponseData<LoginBean> ResponseData) {
                    if (ResponseData.isSuccess()) {
                        LocalStore.INSTANCE.setToken(ResponseData.getData().getToken());
                        LocalStore.INSTANCE.putLong("token_time", System.currentTimeMillis());
                        LocalStore.INSTANCE.putInt("token_expire_time", ResponseData.getData().getTokenExpiresIn());
                        LocalStore.INSTANCE.putInt("tiken_expire_time", ResponseData.getData().getTikenExpiresIn());
                    }
                }
            });
            return;
        }

        //录像下载结果
        if (eventType == 13) {
            PlayEvent event = new PlayEvent(playerId, eventType, eventState, eventData);
            LiveEventBus.get("play_back_download_result", PlayEvent.class).post(event);
            return;
        }

        // A two-step lookup: the player id gives a receiver name, and the name gives the listener.
        String listener = SDKEventManager.INSTANCE.getPlayerReceiver(playerId);
        OnSdkPlayEventListener weakListener = SDKEventManager.INSTANCE.getReceiver(listener);
        // When no listener is registered, the player may still be released by the type 0/state 7
        // rule, and the event is still reported.
        if (weakListener == null) {
            Timber.d("weak listener is null or empty");
            release(playerId, eventType, eventState);
            ReportUtil.reportPlayEvent(eventType, eventState, eventData);
            return;
        }
        weakListener.onPlayEvent(eventType, playerId, eventState, eventData);
        ReportUtil.reportPlayEvent(eventType, eventState, eventData);
    }

    public synchronized void OnFrame(int playerId, int eventType, byte[] frameData, int frameLen, int width, int height) {
    }

    /**
     * Re-adding the same instance under a name does nothing. Otherwise the old registration's
     * player-id mappings are removed first, so no stale ids point at the new listener.
     */
    public void addOnSdkPlayEventListener(String playName, OnSdkPlayEventListener onSdkPlayEventListener) {
        if (onSdkPlayEventListener == SDKEventManager.INSTANCE.getReceiver(playName)) {
            return;
        }
        deleteSdkPlayEventListener(playName);
        SDKEventManager.INSTANCE.putReceiver(playName, onSdkPlayEventListener);
    }

    public void deleteSdkPlayEventListener(String playName, OnSdkPlayEventListener onSdkPlayEventListener) {
        // Removal happens only when the given listener is the one currently registered under that
        // name. This means an older owner cannot remove a newer registration.
        if (onSdkPlayEventListener != null && SDKEventManager.INSTANCE.getReceiver(playName) == onSdkPlayEventListener) {
            deleteSdkPlayEventListener(playName);
        }
    }

    private void deleteSdkPlayEventListener(String receiverName) {
        for (Integer playerId : SDKEventManager.INSTANCE.getReceiverIds(receiverName)) {
            // A null id stops the method at once, so the receiver's id list and the receiver
            // itself stay registered.
            if (playerId == null) {
                return;
            }
            SDKEventManager.INSTANCE.removePlayerReceiver(playerId);
        }
        SDKEventManager.INSTANCE.removeReceiverIds(receiverName);
        SDKEventManager.INSTANCE.removeReceiver(receiverName);
    }

    public ConnectivityManager.NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance and context are set first, so the static getters work for every
        // initializer that follows.
        sInstance = this;
        sContext = getApplicationContext();

        // Turns on fastjson's global safe mode, which turns off autoType, before any JSON parsing.
        ParserConfig.getGlobalInstance().setSafeMode(true);
        MMKV.initialize(this);

        CrashHandler.INSTANCE.init();
        if (AppUtils.isDebuggable()) {
            Timber.plant(new MyDebugTree());
        }
        AppUtils.setUserTypeByPackage();
        FileUtil.checkLogFileSizes();

        LiveEventBus.config().enableLogger(false);
        ScreenUtils.init();
        // Log configuration and parameter 9 are set on PlayUtil before init. Record paths and
        // buffering are configured after it.
        PlayUtil.configLog(AppConsts.LOG_CLOUD_PATH, 1);
        PlayUtil.setParam(9, 0, "{\"open\" : true}");
        PlayUtil.init(getInstance());
        //设置下载录像列表
        PlayUtil.setDownloaderRecordPath(AppConsts.DOWNLOAD_RECORD_LIST_FILE);
        PlayUtil.enableLoadBuffer();

        ReportUtil.init();

        // Clears the AP_PATH directory on every launch.
        FileUtil.deleteRecursivelyByPath(AppConsts.AP_PATH);
        EasyAp.native_SetLogPath(AppConsts.LOG_APP_PATH);

        // Runs last, after the event bus has been configured.
        disableEventBusIPCMsg();
    }

    public void setNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        mNetworkCallback = callback;
    }
}
