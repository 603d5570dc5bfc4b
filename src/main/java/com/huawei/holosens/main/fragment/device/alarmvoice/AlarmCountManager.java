package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.app.Application;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.live.play.event.AlarmUploadEvent;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps, for the whole app, the channels that an alarm voice is being sent to, each with its upload
 * status (2 while uploading), and counts those still uploading for the alarm voice screens.
 */
public class AlarmCountManager {
    private static AlarmCountManager instance;

    private final List<ViewChannelBean> channelList = new ArrayList<>();

    private final Application application;

    private AlarmCountManager(Application application) {
        this.application = application;
    }

    public static synchronized AlarmCountManager getInstance(Application application) {
        if (instance == null) {
            instance = new AlarmCountManager(application);
        }
        return instance;
    }

    /**
     * Sends the voice file to each channel: the channel is listed as uploading (2), then marked
     * succeeded (1) or failed (0) when its reply comes; each change is posted as an AlarmUploadEvent.
     */
    public void startUpload(String fileName, String fileData, String fileMd5, List<ViewChannelBean> channels) {
        AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        String userId = accountInfoBean == null ? "" : accountInfoBean.getUser_id();
        for (ViewChannelBean channel : channels) {
            channel.setUploadStatus(2);
            channelList.add(channel);
            BaseRequestParam baseRequestParam = new BaseRequestParam();
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("device_id", channel.getDevice_id());
            param.put("channel_id", channel.getChannel_id());
            param.put("file_name", fileName);
            param.put("voice", fileData);
            param.put("md5", fileMd5);
            baseRequestParam.putAll(param);
            baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
            AppImpl.getInstance(application).addVoiceToDev(userId, baseRequestParam).subscribe(data -> {
                channel.setUploadStatus(data.getCode() == 1000 ? 1 : 0);
                EventBus.getDefault().post(new AlarmUploadEvent());
            }, error -> {
                channel.setUploadStatus(0);
                EventBus.getDefault().post(new AlarmUploadEvent());
            });
        }
        EventBus.getDefault().post(new AlarmUploadEvent());
    }

    public List<ViewChannelBean> getChannelList() {
        return channelList;
    }

    /**
     * The number of channels whose upload is still running.
     */
    public int getCount() {
        int count = 0;
        for (ViewChannelBean channel : channelList) {
            if (channel.getUploadStatus() == 2) {
                count++;
            }
        }
        return count;
    }
}
