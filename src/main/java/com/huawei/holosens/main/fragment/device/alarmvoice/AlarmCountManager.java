package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.app.Application;

import com.huawei.holobase.bean.ViewChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, for the whole app, the channels that an alarm voice is being sent to, each with its upload
 * status (2 while uploading), and counts those still uploading for the alarm voice screens.
 */
public class AlarmCountManager {
    private static AlarmCountManager instance;

    private final List<ViewChannelBean> channelList = new ArrayList<>();

    private AlarmCountManager() {
    }

    public static synchronized AlarmCountManager getInstance(Application application) {
        if (instance == null) {
            instance = new AlarmCountManager();
        }
        return instance;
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
