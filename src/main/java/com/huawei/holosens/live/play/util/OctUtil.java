/*
 * Static helpers drive a native playback library through Jni for a split-screen window: connect a
 * window to a device channel (with or without a render surface), close and reopen or switch its
 * stream, and send a remote-configuration JSON. Each call turns the app's zero-based channel index
 * into the one-based number the native calls receive and logs the native return code. The connect
 * methods return -1 without any native call when required channel fields are missing. Two helpers
 * count string length with wider weights for characters in a high code range.
 */
package com.huawei.holosens.live.play.util;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.bean.Channel;
import com.huawei.holosens.bean.Device;
import com.huawei.holosens.live.play.bean.Glass;
import com.dratelor.Jni;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class OctUtil {
    /**
     * Stream value passed to both connect calls.
     */
    public static final int OCT_DEFAULT_STREAM = 2;

    private static final String TAG = "OctUtil";

    public static int connectC2Device(Glass selectedGlass, Surface inputSurface) {
        var result = -1;
        var device = selectedGlass.getChannel().getParent();
        var channel = selectedGlass.getChannel();
        // Both MTS address and token must be non-empty; otherwise result stays -1 and nothing is
        // logged.
        if (device != null && channel != null && !TextUtils.isEmpty(channel.getMts()) && !TextUtils.isEmpty(channel.getToken())) {
            // Snapshot path uses the zero-based channel, e.g. SN "A1" and channel 0 give
            // SCENE_PATH + "A1_0.jpg".
            var scenePath = AppConsts.SCENE_PATH + device.getSn() + "_" + channel.getChannel() + ".jpg";
            // The native call gets channel + 1, so channel 0 becomes 1, and a null JVMP URL or
            // working key is sent as an empty string.
            result = Jni.connectByMtsJvmp(selectedGlass.getNo(), 1, channel.getChannel() + 1, "",
                    0, device.getUser(), device.getPwd(),
                    0, "", 1, 5, inputSurface,
                    false, scenePath, 1, 3, true, device.getSn(),
                    OCT_DEFAULT_STREAM, channel.getMts(), channel.getToken(),
                    channel.getJvmpUrl() == null ? "" : channel.getJvmpUrl(),
                    channel.getWorkIngKey() == null ? "" : channel.getWorkIngKey());
            Log.e(TAG, "connectC2Device By Yst:" +
                    "deviceId=" + device.getSn() +
                    ";window=" + selectedGlass.getNo() +
                    ";user=" + device.getUser() +
                    ";deviceId=" + device.getSn() +
                    ";channelId=" + (channel.getChannel() + 1) +
                    ";mts=" + channel.getMts() +
                    ";result=" + result);
        }
        return result;
    }

    /**
     * C2播放
     *
     * @param glassNo 分屏索引
     * @param sn      设备Sn
     * @param channel 通道数据
     */
    public static int connectC2Device(int glassNo, String sn, Channel channel) {
        int result = -1;
        if (!TextUtils.isEmpty(sn) && channel != null && !TextUtils.isEmpty(channel.getMts()) && !TextUtils.isEmpty(channel.getToken())) {
            // Unlike the Glass overload, this passes a null surface, empty credentials and a null
            // snapshot path, and it needs only a non-empty SN rather than a Device object.
            result = Jni.connectOnlyByMtsJvmp(glassNo, 1, channel.getChannel() + 1, "",
                    0, "", "",
                    0, "", 1, 5, null,
                    false, null, 1, 3, true, sn, OCT_DEFAULT_STREAM,
                    channel.getMts(), channel.getToken(),
                    channel.getJvmpUrl() == null ? "" : channel.getJvmpUrl(),
                    channel.getWorkIngKey() == null ? "" : channel.getWorkIngKey());
            Log.e(TAG, "connectC2Device no Video By Yst:" +
                    "deviceId=" + sn
                    + ";window=" + glassNo
                    + ";channelId=" + (channel.getChannel() + 1)
                    + ";mts=" + channel.getMts()
                    + ";result=" + result);
        }
        return result;
    }

    /**
     * @param window  分屏索引
     * @param channel 通道索引
     * @param stream  码流
     */
    public static boolean changeStream(int window, int channel, int stream) {
        boolean result = false;
        // The current stream must close with code 0 before a new one is opened.
        int closeRes = Jni.octStreamClose(window);
        int openRes = -1;
        if (closeRes == 0) {
            openRes = Jni.octStreamOpen(window, channel + 1, stream, 0);
            // Success needs a positive open result; if the close failed, openRes stays -1 in the
            // log and false is returned.
            result = openRes > 0;
        }
        Log.e(TAG, "octChangeStream:" + "stream=" + stream + ";closeRes=" + closeRes + ";openRes=" + openRes);
        return result;
    }

    /**
     * 切换码流-YST
     *
     * @param winNo  分屏窗格索引值
     * @param stream 码流
     */
    public static void mtsChangeStream(int winNo, int stream) {
        // The native return code is only logged, so callers cannot see a failure.
        int changeRes = Jni.mtsChangeStream(winNo, stream);

        Log.e(TAG, "octChangeStream:" + "stream=" + stream + ";changeRes=" + changeRes);
    }

    /**
     * 远程配置
     */
    public static void octRemoteConfig(int glassNo, String dataJson) {
        // Runs on a new thread so the native call does not block the caller; the result is only
        // logged and exceptions are printed, never passed back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configJson = new String(dataJson.getBytes(), StandardCharsets.UTF_8);
                    int res = Jni.octRemoteConfig(glassNo, 0, 1,
                            configJson,
                            configJson.getBytes(StandardCharsets.UTF_8.toString()).length);
                    Log.v(TAG, "octRemoteConfig_thread:" +
                            "window=" + glassNo
                            + ";configJson=" + configJson
                            + ";res=" + res);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 长度
     */
    public static int length(String value) {
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches("[\u0391-\uFFE5]")) {
                length += 3;
            } else {
                length += 1;
            }
        }
        return length;
    }


    /**
     * @param value 输入字符串
     * @return 占位长度
     */
    public static int length2(String value) {
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * @param window      分屏窗格索引
     * @param channel     通道索引
     * @param stream      码流值
     * @param onlyKeyIRap 是否只显示关键帧
     */
    public static int octOpenLiveStream(int window, int channel, int stream, int onlyKeyIRap) {
        // Converts the zero-based channel to one-based, e.g. 0 becomes 1, before opening.
        int baseChannel = channel + 1;
        int result = Jni.octStreamOpen(window, baseChannel, stream, onlyKeyIRap);
        Log.e(TAG, "octOpenLiveStream:"
                + "window=" + window
                + ";channel=" + baseChannel
                + ";subStream=" + stream
                + ";onlyKeyFrame=" + onlyKeyIRap
                + ";result=" + result);
        return result;
    }

    public static int octCloseLiveStream(int window) {
        // The native close code is returned unchanged; changeStream treats 0 as success.
        int result = Jni.octStreamClose(window);
        Log.e(TAG, "octCloseLiveStream:"
                + "result=" + result);
        return result;
    }

    /**
     * Builds {"channelid": channel}; a JSONException is printed and the object is returned as it
     * stands.
     */
    private static JSONObject getBaseParamsJSONObject(int channel) {
        JSONObject data = new JSONObject();
        try {
            data.put("channelid", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
