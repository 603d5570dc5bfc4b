/*
 * Wraps the player and downloader calls of Jni as static methods, adding a play-log line for each
 * call and, for many calls, the time the native call took in milliseconds. Calls that open a
 * session (connect, connectPlayback, startCall, startDownload and the two record queries) pass the
 * returned id to registerPlayer. registerPlayer binds that id to a receiver key in
 * SDKEventManager.INSTANCE so later events for it can be routed. The other methods take that id
 * back to show, hide, pause, resume, seek, record, snapshot or tune the session. Audio focus is
 * shared through one static AudioFocus, chosen once by platform version.
 */
package com.dratelor.jvplay;

import android.os.Build;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ThreadUtil;
import com.huawei.holosens.utils.audio.AudioFocus;
import com.huawei.holosens.utils.audio.AudioFocusHigherImpl;
import com.huawei.holosens.utils.audio.AudioFocusLowerImpl;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PlayUtil {
    public static AudioFocus audioFocus;
    static {
        // The test is strictly greater than O (API 26), so API 27 and up get the higher
        // implementation and Android 8.0 itself falls to the lower one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            audioFocus = new AudioFocusHigherImpl();
        } else {
            audioFocus = new AudioFocusLowerImpl();
        }
    }

    /**
     * 设置解码库属性
     *
     * @param setting 为一个json字符串
     */
    public static void setOctcAttr(String setting) {
        // The JSON string is forwarded unchanged, with no logging and no result check.
        Jni.holosensPlayerSetOctcAttr(setting);
    }

    /**
     * 智能回放-自动模式开关
     *
     * @param open 是否打开
     */
    public static void setAutoMode(int playerId, boolean open) {
        // Builds a flat map that is sent as JSON; with open true it serializes to an object
        // holding event_type 10, event_state 0 and set_app_result "yes", and with open false the
        // last value becomes "no".
        Map<String, Object> set = new HashMap<>();
        set.put("event_type", 10);
        set.put("event_state", 0);
        set.put("set_app_result", open ? "yes" : "no");
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "setAutoMode:playerId=" + playerId + ";setting=" + " %s", JSON.toJSONString(set));
        String set_app_result = JSON.toJSONString(set);
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil setAutoMode \tparams: %s, %s\tcaller: %s", playerId, set_app_result, callerInfo);
        // nanoTime is read right around the native call, so the logged time covers only
        // Jni.holosensPlayerSetAppResult; toMillis truncates, so a call under 1 ms logs as 0 ms.
        long start = System.nanoTime();
        Jni.holosensPlayerSetAppResult(playerId, set_app_result);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil setAutoMode spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms");
    }

    /**
     * 配置录制回放文件路径
     */
    public static int setDownloaderRecordPath(String path) {
        // The native status is returned exactly as received and is otherwise only logged.
        int result = Jni.holosensDownloaderSetRecordPath(path);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "holosensDownloaderSetRecordPath: result=" + result + ", path=" + path);
        return result;
    }

    /**
     * 设置参数
     *
     * @param paramType 设置项
     * @param param     设置参数，为json格式
     */
    public static void setParam(int paramType, int playerId, String param) {
        // Caller info and parameters are logged before the native call, so a call that blocks or
        // never returns still leaves a line naming who made it and with what.
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil setParam " + "\ttype: %s" + "\tplayerId: %s" +
                "\tjson: %s" + "\tcaller: %s", paramType, playerId, param, callerInfo);
        long start = System.nanoTime();
        // The native result is written to the log, but setParam returns nothing, so callers cannot
        // act on it.
        int result = Jni.holosensPlayerSetParam(paramType, playerId, param);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil setParam " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", result);
    }

    /**
     * 修改码流
     *
     * @param playerId     播放 id
     * @param resolutionId 码流 id,为目标码流分辨率等级
     * @return 接口返回0时为true，其余为false
     */
    public static boolean setResolution(int playerId, int resolutionId) {
        // Each map holds a single key, hence capacity 1; with resolutionId 2 the nesting
        // serializes to {"meta":{"video":{"resolution_level":2}}}.
        Map<String, Object> params = new HashMap<>(1);
        Map<String, Object> metaParams = new HashMap<>(1);
        Map<String, Object> videoParams = new HashMap<>(1);
        videoParams.put("resolution_level", resolutionId);
        metaParams.put("video", videoParams);
        params.put("meta", metaParams);
        String setting = JSON.toJSONString(params);
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil setResolution " + "\tparams: %s, %s" + "\tcaller: %s", playerId, resolutionId, callerInfo);
        long start = System.nanoTime();
        int result = Jni.holosensPlayerSetStreamParam(playerId, setting);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil setResolution spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", result);
        // Only a native return of 0 counts as success; every other code, positive or negative,
        // yields false.
        return result == 0;
    }

    /**
     * 配置SurfaceHolder,draw画面
     *
     * @param playerId 播放id
     * @param holder   显示holder
     * @see #showWithSurface(int, Object, int, int)
     */
    public static void showWithHolder(int playerId, SurfaceHolder holder) {
        // The drawing size is the holder's current surface frame; for example, a 1080x607 frame is
        // shown at 1080 by 607 from origin 0,0 through showWithSurface.
        showWithSurface(playerId, holder.getSurface(), holder.getSurfaceFrame().width(),
                holder.getSurfaceFrame().height());
    }

    /**
     * 配置surface,draw
     *
     * @param playerId 播放id
     * @param surface  显示surface
     */
    public static void showWithSurface(int playerId, Object surface, int lenth, int higth) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil show \tparams: player id = %s, surface = %s, %s, %s, %s, %s" +
                "\tcaller: %s", playerId, surface, 0, 0, lenth, higth, callerInfo);
        long start = System.nanoTime();
        // The origin is fixed at 0,0, so the picture is placed from the top-left over the given
        // width and height; scaleShow is the variant that passes its own x and y.
        Jni.holosensPlayerShow(playerId, surface, 0, 0, lenth, higth);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil show spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms");
    }

    /**
     * 按比例显示画面
     *
     * @param playerId 播放id
     * @param radio    显示比例
     */
    public static void showWithRatio(int playerId, int radio) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil showWithRation \tparams: %s, %s" +
                "\tcaller: %s", playerId, radio, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerRatio(playerId, radio);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil showWithRation spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms");
    }

    /**
     * 使用P2P打开P2P对讲
     *
     * @param p2pInfo P2P通道信息，为json字符串
     * @param channel 通道号
     * @return 对讲 ID，大于0时注册到receiver
     */
    public static int startCall(String p2pInfo, int channel, @SDKEventManager.EventReceiver String receiver) {
        // registerPlayer skips ids of 0 or below, so a failed start still returns its code to the
        // caller but leaves nothing registered.
        int result = Jni.holosensPlayerIntercomStart(p2pInfo, channel);
        registerPlayer(result, receiver);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "startCall:playerId=" + result + ";channel=" + channel + ";p2p_info = " + p2pInfo);
        return result;
    }

    /**
     * begin download a file
     * 开始下载
     *
     * @param dev_id            dev_id
     * @param dev_type          设备类型
     * @param channel           通道号
     * @param file_name         用户要下载的文件名
     * @param p2p_params_json
     * @param estimated_records 预估文件大小
     * @param receiver
     * @return downloaderId
     */
    public static int startDownload(String dev_id, String dev_type, int channel, String file_name, String p2p_params_json, int estimated_records, @SDKEventManager.EventReceiver String receiver) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil startDownload \tparams: %s, %s, %s, %s, %s, %s" +
                "\tcaller: %s", dev_id, dev_type, channel, file_name, p2p_params_json, estimated_records, callerInfo);
        long start = System.nanoTime();
        int result = Jni.holosensDownloaderStart(dev_id, dev_type, channel, file_name, p2p_params_json, estimated_records);
        // Registration happens before the timer is read, so the logged time here includes the
        // SDKEventManager bookkeeping and its logState dump.
        registerPlayer(result, receiver);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil startDownload spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", result);
        return result;
    }

    /**
     * Start Record
     * 开始录像
     *
     * @param playerId   播放器ID（connect接口返回的ID）
     * @param deviceIdCh deviceIdCh
     */
    public static void startRecord(int playerId, String streamName, String deviceIdCh) {
        String general_dir_path = AppConsts.VIDEO_PATH;
        // The layout is VIDEO_PATH, user id, current enterprise, stream name with each / turned
        // into _, current date, then device channel with separators stripped. For example, stream
        // "a/b" and channel "dev/1" give .../a_b/<date>/dev1. VIDEO_PATH is joined to the user id
        // with no separator added.
        String dir_path = general_dir_path + LocalStore.INSTANCE.getString("user_id") + File.separator + LocalStore.INSTANCE.getString("current_enterprirse") + File.separator + streamName.replace("/", "_") + File.separator + DateUtil.getCurrentDate() + File.separator + deviceIdCh.replace(File.separator, "");
        // The directory is created before the native call, which receives the directory and the
        // name "video" rather than a full file path.
        FileUtil.ensureDirExists(dir_path);
        Jni.holosensPlayerRecordStart(playerId, 0, dir_path, "video");
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "startRecord:playerId = %s, path = %s", playerId, dir_path);
    }

    /**
     * 停止对讲
     *
     * @param camId 对讲ID
     */
    public static void stopCall(int camId) {
        Jni.holosensPlayerIntercomStop(camId);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "stopCall:callId=%s", camId);
    }

    /**
     * stop a Download
     *
     * @param downloaderId
     */
    public static void stopDownload(int downloaderId) {
        Jni.holosensDownloaderStop(downloaderId);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "stopDownload:playerId=" + downloaderId);
    }

    /**
     * Stop Record
     * 停止录像
     *
     * @param playerId 播放器ID（connect接口返回的ID）
     */
    public static void stopRecord(int playerId) {
        Jni.holosensPlayerRecordStop(playerId);
        long start = System.nanoTime();
        String callerInfo = ThreadUtil.getCallerInfo();
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil stopRecord " + TimeUnit.NANOSECONDS.toMillis(time) + "ms" +
                " params: %s result: " + "\tcaller: %s", playerId, callerInfo);
    }

    /**
     * 设置声音开关
     *
     * @param playerId 播放id
     * @param open     开关声音
     */
    public static void switchAudio(int playerId, boolean open) {
        String callerInfo = ThreadUtil.getCallerInfo();
        // Focus is requested before unmuting and abandoned before muting, so the focus state
        // follows the open flag whatever the native call then does.
        if (open) {
            audioFocus.requestFocus();
        } else {
            audioFocus.abandonFocus();
        }
        long start = System.nanoTime();
        // The native flag is 1 when open is true and 0 when it is false.
        Jni.holosensPlayerMute(playerId, open ? 1 : 0);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil switchAudio " + TimeUnit.NANOSECONDS.toMillis(time) + "ms" +
                " params: %s, %s callerInfo : %s", playerId, open, callerInfo);
    }

    /**
     * 对讲静音开关
     *
     * @param playerId 播放id
     * @param enable   是否静音
     */
    public static void switchIntercomMute(int playerId, boolean enable) {
        // This call is logged through Timber at error level instead of through FileUtil.logPlay
        // like the other calls.
        Jni.holosensPlayerIntercomMute(playerId, enable);
        Timber.e("PlayUtil switchIntercomMute enable:%s", enable);
    }

    /**
     * 控制播放音量
     *
     * @param playerId 播放ID
     * @param gain     音量增益
     */
    public static void adjustAudioVolume(int playerId, float gain) {
        Jni.holosensPlayerAdjustAudioVolume(playerId, gain);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "adjustAudioVolume:playerId=" + playerId + ";gain=" + gain);
    }

    /**
     * 控制发送对讲音量
     *
     * @param gain 音量增益
     */
    public static void adjustVoiceVolume(int camId, float gain) {
        Jni.holosensPlayerAdjustVoiceVolume(camId, gain);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "adjustVoiceVolume:playerId=" + camId + ";gain=" + gain);
    }

    /**
     * 注册 playerId 与 receiver
     */
    public static void registerPlayer(int playerId, @SDKEventManager.EventReceiver String receiver) {
        // Ids of 0 or below are treated as failed starts and are not registered. A positive id is
        // written into two maps: the player-to-receiver map overwrites any earlier receiver for
        // that id, while the receiver's list appends the id even if it is already there.
        if (playerId > 0) {
            Timber.d("==============playerId %s", playerId);
            SDKEventManager.INSTANCE.putPlayerReceiver(playerId, receiver);
            SDKEventManager.INSTANCE.addReceiverId(receiver, playerId);
            // Dumps all three SDKEventManager maps to the debug log on every successful
            // registration.
            SDKEventManager.INSTANCE.logState();
        }
    }

    /**
     * cancel a Download
     *
     * @param downloaderId
     */
    public static void cancelDownload(int downloaderId) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil cancelDownload " + "params: %s \tcaller: %s", downloaderId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensDownloaderCancel(downloaderId);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil cancelDownload spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms");
    }

    /**
     * 播放抓拍
     *
     * @param playerId       播放id
     * @param enter_code     角标
     * @param dev_channel_id
     * @return 图片位置路径
     */
    public static String captureSnapshot(int playerId, String enter_code, String dev_channel_id) {
        String general_dir_path = AppConsts.CAPTURE_PATH;
        // The directory ends with a separator, so file_name can be appended directly; enter_code
        // and dev_channel_id are cleaned the same way as in startRecord.
        String dir_path = general_dir_path + LocalStore.INSTANCE.getString("user_id") + File.separator + LocalStore.INSTANCE.getString("current_enterprirse") + File.separator + enter_code.replace("/", "_") + File.separator + DateUtil.getCurrentDate() + File.separator + dev_channel_id.replace(File.separator, "") + File.separator;
        // The file name has second resolution, as in 14-05-09.jpg; a numeric suffix is added when
        // that path already exists for the same device and day.
        String base_name = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)).toString();
        String file_name = base_name + ".jpg";
        // Probing runs before ensureDirExists, so for a new directory no file exists and the base
        // name is kept. With 14-05-09.jpg and 14-05-09_1.jpg already present, the loop settles on
        // 14-05-09_2.jpg.
        for (int i = 1; new File(dir_path + file_name).exists(); i++) {
            file_name = base_name + "_" + i + ".jpg";
        }
        FileUtil.ensureDirExists(dir_path);
        // The returned path is the one handed to the native snapshot call; the native result is
        // not inspected.
        Jni.holosensPlayerSnapshot(playerId, 1, dir_path + file_name);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "capture : playerId = %s, 截图保持路径：%s，" + "文件名：%s", playerId, dir_path, file_name);
        return dir_path + file_name;
    }

    /**
     * 倍数播放
     *
     * @param playerId
     * @param spend    速度
     */
    public static void changePlaySpeed(int playerId, int spend) {
        Jni.holosensPlayerSetSpeed(playerId, spend);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "changePlaySpeed:playerId=" + playerId + ", speed=" + spend);
    }

    /**
     * 内核日志配置
     *
     * @param absolutePath 绝对路径
     * @param level        日志等级
     */
    public static void configLog(String absolutePath, int level) {
        Jni.holosensPlayerLogConfig(absolutePath, level);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "configLog:log_path=" + absolutePath + ";log_level=" + level);
    }

    /**
     * 建立连接
     */
    public static int connect(String gbId, int gisStatus, int flow, @SDKEventManager.EventReceiver String receiver) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil connect \tparams: %s, %s, %s" + "\tcaller: %s", gbId, gisStatus, flow, callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensPlayerConnect(gbId, gisStatus, flow);
        // The id reaches PlayConnectManager whatever its value, while registerPlayer keeps only
        // positive ids.
        PlayConnectManager.INSTANCE.addPlayer(playerId);
        registerPlayer(playerId, receiver);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil connect " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tplayer_id : %s", playerId);
        return playerId;
    }

    /**
     * 建立回放连接
     */
    public static int connectPlayback(String gbId, int gisStatus, int flow, String handle, @SDKEventManager.EventReceiver String receiver) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil connectPlayback" + " \tparams: %s, %s, %s, %s" + "\tcaller: %s",
                gbId, gisStatus, flow, handle, callerInfo);
        long start = System.nanoTime();
        // Same flow as connect, but for a recorded stream chosen by handle. Here the timer stops
        // before registerPlayer, so the logged time covers the native call and addPlayer only.
        int playerId = Jni.holosensPlayerPlayRecord(gbId, gisStatus, flow, handle);
        PlayConnectManager.INSTANCE.addPlayer(playerId);
        long time = System.nanoTime() - start;
        registerPlayer(playerId, receiver);
        FileUtil.logPlay("PlayUtil connectPlayback spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tplayerId : %s", playerId);
        return playerId;
    }

    /**
     * 远程录像查询：按 P2P 连接信息查询通道在起止时间之间的设备（存储卡）录像，结果回调给 receiver
     */
    public static int playRemoteRecord(String p2pInfo, int channel, int streamType, String startTime, String endTime,
                                       @SDKEventManager.EventReceiver String receiver) {
        // Arguments are passed by position: streamType fills realTime, startTime fills day and
        // endTime fills live in getPlaybackRecordList.
        return getPlaybackRecordList(p2pInfo, channel, streamType, startTime, endTime, receiver);
    }

    /**
     * 断开连接
     */
    public static void disconnect(int playerId) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil disconnect " + "params: %s \tcaller: %s", playerId, callerInfo);
        long start = System.nanoTime();
        // Only the native session is closed; the SDKEventManager entries made by registerPlayer
        // stay until they are removed through that manager.
        Jni.holosensPlayerDisconnect(playerId);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil disconnect spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms");
    }

    /**
     * Applies to player id 0 with the value "1"; the native call runs while the log message is
     * being built, and its result becomes part of that message.
     */
    public static void enableLoadBuffer() {
        // 参数类型 4 对应 HPSPT_OPEN_LOAD_BUFFER
        FileUtil.logPlay("PlayUtil holosensPlayerSetParam" +
                "\tparam_type = HPSPT_OPEN_LOAD_BUFFER" +
                "\tresult = " + Jni.holosensPlayerSetParam(4, 0, "1"));
    }

    /**
     * AI事件开关
     *
     * @param holosensPlayerId 播放id
     * @param b                标识
     */
    public static void enableTlvOverlay(int holosensPlayerId, boolean b) {
        String callerInfo = ThreadUtil.getCallerInfo();
        long start = System.nanoTime();
        Jni.holosensPlayerTlvOverlayEnable(holosensPlayerId, b);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil enableTlvOverlay " + TimeUnit.NANOSECONDS.toMillis(time) + "ms" +
                " params: %s, %s callerInfo : %s", holosensPlayerId, b, callerInfo);
    }

    /**
     * 获取录播日期
     *
     * @param handle 设备句柄
     * @param enter_code 监控角标
     * @param record_type 录播类别
     * @param day 天
     * @param receiver 接收
     */
    public static int getPlaybackRecordDates(String handle, int enter_code, int record_type, String day, String stream_type, @SDKEventManager.EventReceiver String receiver) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil getPlaybackRecordDates \tparams: %s, %s, %s, %s, %s" + "\tcaller: %s", handle, enter_code, record_type, day, stream_type, callerInfo);
        long start = System.nanoTime();
        // The returned query id goes through registerPlayer like a session id; the timer stops
        // before registration, so only the native query is timed.
        int playerId = Jni.holosensPlayerQueryRecordDates(handle, enter_code, record_type, day, stream_type);
        long time = System.nanoTime() - start;
        registerPlayer(playerId, receiver);
        FileUtil.logPlay("PlayUtil getPlaybackRecordDates spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", playerId);
        return playerId;
    }

    /**
     * 查询天录播
     * @param deviceId  监控点id
     * @param channelNo 通道号
     * @param realTime  时间
     * @param live      直播
     * @param receiver 接受
     */
    public static int getPlaybackRecordList(String deviceId, int channelNo, int realTime, String day, String live, @SDKEventManager.EventReceiver String receiver) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil getPlaybackRecordList \tparams: %s, %s, %s, %s, %s" + "\tcaller: %s", deviceId, channelNo, realTime, day, live, callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensPlayerQueryRecords(deviceId, channelNo, realTime, day, live);
        long time = System.nanoTime() - start;
        registerPlayer(playerId, receiver);
        FileUtil.logPlay("PlayUtil getPlaybackRecordList spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", playerId);
        return playerId;
    }

    /**
     * 获取分辨率
     *
     * @param playerId 播放id
     * @return 是否成功
     */
    public static boolean getResolution(int playerId) {
        // Only a return of 0 is logged as ok and returned as true.
        int result = Jni.holosensPlayerGetDevResolutionInfo(playerId);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "getResolution:playerId=" + playerId + ";status=" + (result == 0 ? "ok" : "error"));
        return result == 0;
    }

    /**
     * 隐藏view
     *
     * @param playerId 播放id
     */
    public static void hide(int playerId) {
        Jni.holosensPlayerHide(playerId);
        FileUtil.logPlay("PlayUtil pause" + ":playerId=" + playerId);
    }

    /**
     * 初始化
     *
     * @param context 传入的context
     * @return 初始化的结果
     */
    public static int init(Object context) {
        // The native init runs first. Then, for a logged-in user only, the stored token is read
        // and written back through setToken; when no one is logged in that step is skipped but
        // initRes is still returned.
        int initRes = Jni.holosensPlayerInit(context);
        if (AppUtils.isLoggedIn()) {
            LocalStore.INSTANCE.setToken(LocalStore.INSTANCE.getString("token"));
        }
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "init:initRes=%s", initRes);
        return initRes;
    }

    /**
     * 暂停视频播放器
     *
     * @param playerId 播放id
     */
    public static void pause(int playerId) {
        Jni.holosensPlayerPause(playerId);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "pause" + ":playerId=%s", playerId);
    }

    /**
     * pause a Download
     *
     * @param downloaderId downloaderId
     */
    public static void pauseDownload(int downloaderId) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil pauseDownload \tparams: %s" + "\tcaller: %s", downloaderId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensDownloaderPause(downloaderId);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil pauseDownload spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", "");
    }

    /**
     * 播放定位
     *
     * @param playerId   播放id
     * @param playAtTime 播放时间
     */
    public static void playAtTime(int playerId, String playAtTime) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil playAtTime \tparams: %s, %s" +
                "\tcaller: %s", playerId, playAtTime, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerSkip(playerId, playAtTime);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil playAtTime spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", "");
    }

    public static void getAvStream(int playerId, int periodInSec, boolean saveToFile) {
        Jni.holosensPlayerGetAvStream(playerId, periodInSec, saveToFile);
        FileUtil.logPlay("PlayUtil holosensPlayerGetAvStream" + "\tplayerId: " + playerId +
                "\tperiodSec: " + periodInSec +
                "\tenable: " + saveToFile);
    }

    public static void releaseAudioFocus() {

        // Drops the shared focus without changing any player's mute state, unlike switchAudio with
        // open false.
        audioFocus.abandonFocus();
    }

    /**
     * 恢复视频播放器
     *
     * @param playerId 播放id
     */
    public static void resume(int playerId) {
        Jni.holosensPlayerResume(playerId);
        FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "resume" + ":playerId=%s", playerId);
    }

    /**
     * resume a Download
     *
     * @param downloaderId downloaderId
     */
    public static void resumeDownload(int downloaderId) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil resumeDownload \tparams: %s" + "\tcaller: %s", downloaderId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensDownloaderResume(downloaderId);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil resumeDownload spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms" +
                "\tresult : %s", "");
    }

    /**
     * 缩放展示画面
     *
     * @param playerId 播放id
     * @param holder   holder
     * @param x        x
     * @param y        y
     * @param width    width
     * @param higth    higth
     */
    public static void scaleShow(int playerId, SurfaceHolder holder, int x, int y, int width, int higth) {
        String callerInfo = ThreadUtil.getCallerInfo();
        FileUtil.logPlay("PlayUtil scaleShow \tparams: %s, %s, %s, %s, %s, %s" +
                "\tcaller: %s", playerId, holder.getSurface(), x, y, width, higth, callerInfo);
        long start = System.nanoTime();
        // Unlike showWithSurface, the caller's x, y, width and height reach the native show call
        // unchanged, so the picture need not start at 0,0.
        Jni.holosensPlayerShow(playerId, holder.getSurface(), x, y, width, higth);
        long time = System.nanoTime() - start;
        FileUtil.logPlay("PlayUtil scaleShow spend " + TimeUnit.NANOSECONDS.toMillis(time) + " ms");
    }

    /**
     * 场景保存抓拍
     *
     * @param playerId      播放id
     * @param lables        标签
     * @param dev_channelId devChannelId
     */
    public static void saveSceneSnapshot(int playerId, String lables, String dev_channelId) {
        // Does nothing for ids of 0 or below, or when the snapshot_taking_switch preference is
        // off.
        if (playerId > 0) {
            Boolean switchState = AppDatabase.getInstance().preferenceDao().getBoolean("snapshot_taking_switch");
            if (switchState) {
                String general_dir_path = AppConsts.SCENE_PATH;
                File f = new File(general_dir_path);
                // SCENE_PATH is created, with a trailing separator, only when it is missing; the
                // snapshot itself goes wherever SCENE_PATH_FORMAT points.
                if (!f.exists()) {
                    FileUtil.ensureDirExists(general_dir_path + File.separator);
                }
                // Locale.ROOT keeps the path formatting independent of the device language.
                String filePath = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, lables, dev_channelId);
                Jni.holosensPlayerSnapshot(playerId, 1, filePath);
                FileUtil.logPlay("PlayUtil " + DateUtil.getCurrentTime() + "scene:playerId=" + playerId + ";filePath=" + filePath);
            }
        }
    }
}
