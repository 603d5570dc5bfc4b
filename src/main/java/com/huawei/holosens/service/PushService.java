/*
 * Android service that connects a push client and turns incoming push messages into sound,
 * vibration and app events. Each start command reads the stored server address, loads a CA
 * certificate from raw resources and starts BizPush with it. The public callbacks OnBizPushPush
 * and OnBizPushReg handle incoming messages and token registration. Message handling uses the
 * vibrator and sound helper created in onCreate and released in onDestroy, so it relies on
 * onCreate having run first.
 */
package com.huawei.holosens.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.Installation;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.PushMessageBean;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.xiaowei.push.BizPush;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.message.AlarmDataHelper;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * app推送
 */

public class PushService extends Service {
    private final String TAG = "PushService";
    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;

    /**
     * Runs initBizPush on every start command, so repeated starts call BizPush.start again; the
     * start mode comes from the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initBizPush();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binding is not supported; clients can only start the service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BizPush.stop(); //停止
        mVibrator.cancel();
        mSoundUtil.release();
    }

    /**
     * Reads the whole stream as UTF-8, line by line, adding "\n" after each line, so "a\r\nb"
     * becomes "a\nb\n" and an empty stream gives "". An IOException is only printed, and the text
     * read so far is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void initBizPush() {
        // xltoken is the installation id with a fixed suffix appended.
        String xltoken = Installation.id(this) + "samplevendor";
        String path = AppConsts.LOG_PATH_EXT;
        FileUtil.ensureDirExists(path);
        // Without a stored address under "xd_ts_dz" the push client is not started.
        String xd_dz = LocalStore.INSTANCE.getString("xd_ts_dz");
        if (TextUtils.isEmpty(xd_dz)) {
            return;
        }
        String serverIp = xd_dz.split("//")[1];
        String substring = serverIp.split(":")[0];
        int port = Integer.parseInt(serverIp.split(":")[1]);
        // The client starts only while the current time is at or before this fixed cutoff; after
        // it, the method ends without starting.
        if (System.currentTimeMillis() <= DateUtil.string2Millis("2041-11-28 07:34:23", "yyyy-MM-dd HH:mm:ss")) {
            // The stream is closed in finally, so it is released even if reading fails.
            InputStream caIn = getResources().openRawResource(R.raw.cacert);
            String caPem;
            try {
                caPem = getString(caIn);
            } finally {
                try {
                    caIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BizPush.start(16, 0, xltoken, path, this, substring, port, "holoapp", LocalStore.INSTANCE.getString("tiken"), caPem);
        }
    }

    private void tapNotification(PushMessageBean pushMessageBean) {
        String alarmType = AlarmTypeUtil.mapAlarmType(pushMessageBean.getAlarm_type(), this);
        // Sound and vibration play only when no type is resolved, or when the user has not masked
        // pushes of the type's category. A masked category stays silent here.
        if (TextUtils.isEmpty(alarmType) || AlarmDataHelper.getAlarmItem(this, alarmType) != null && !AlarmDataHelper.getAlarmItem(this, alarmType).isMaskOn()) {
            // Throttles alerts to one per 1000 ms, using a timestamp kept in LocalStore so it
            // survives service restarts. With a last time of 5000 and now 5800 the gap is 800, so
            // nothing plays and the timestamp stays at 5000.
            long shockLastTime = LocalStore.INSTANCE.getLong("push_shock_last_time", 0L);
            if (System.currentTimeMillis() - shockLastTime > 1000) {
                LocalStore.INSTANCE.putLong("push_shock_last_time", System.currentTimeMillis());
                // Both the sound and vibration switches default to on when unset.
                if (LocalStore.INSTANCE.getBoolean("push_sound_switch", true)) {
                    mSoundUtil.play(1, 0);
                }
                if (LocalStore.INSTANCE.getBoolean("push_shock_switch", true)) {
                    mVibrator.vibrate(1000);
                }
            }
        }
        //更新未读信息数量
        MsgEvent msgTabEvent = new MsgEvent();
        msgTabEvent.setMsgTag(12);
        JSONObject attachment = new JSONObject();
        try {
            attachment.put("unreadTotal", pushMessageBean.getUnread_total());
            attachment.put("newMessage", new Gson().toJson(pushMessageBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgTabEvent.setAttachment(attachment.toString());
        EventBus.getDefault().post(msgTabEvent);
        MsgEvent predictReceivedEvent = new MsgEvent();
        predictReceivedEvent.setMsgTag(21);
        // Both events carry the same attachment string, under tags 12 and 21.
        predictReceivedEvent.setAttachment(attachment.toString());
        EventBus.getDefault().post(predictReceivedEvent);
    }

    private void updateToken(String token) {
        // An empty token is not sent to the server.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", token);
        // Sends the push token with token_type 0, using auth headers built from the stored "token"
        // value.
        params.put("token_type", 0);
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(PushService.this).updateToken(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        // The response code is read but not acted on.
                        responseData.getCode();
                    }
                });
    }

    public void OnBizPushPush(String data) {
        // Only tapNotification is inside the try, so a parse failure from fromJson reaches the
        // caller.
        PushMessageBean pushMessageBean = new Gson().fromJson(data, PushMessageBean.class);
        try {
            tapNotification(pushMessageBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The version argument is ignored; only the token is forwarded.
     */
    public void OnBizPushReg(int version, String token) {
        updateToken(token);
    }
}
