/*
 * Thin network layer for cloud voice files: each method forwards to Api.Imp and returns its RxJava
 * 1 Observable unchanged. Only distributeToChannels reshapes its input, turning Channel objects
 * into DistributeChannel entries. A few fixed values are set here rather than by callers: the
 * state filter "FAILED,DELIVERING" for redelivery and record lookup, and the constants 0 and 100
 * for the device and record lists.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeChannel;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CloudVoiceDataSource {
    /**
     * Returns a new object on every call rather than a shared one; CloudVoiceRepository keeps the
     * single instance the app uses.
     */
    public static CloudVoiceDataSource getInstance() {
        return new CloudVoiceDataSource();
    }

    public Observable<ResponseData<Object>> uploadFile(String path, File file, boolean isOverFile) {
        return Api.Imp.uploadAlarmVoice(path, file, isOverFile);
    }

    public Observable<ResponseData> redeliverFiles(List<CloudVoiceFile> voiceFiles) {
        // Uses the same state filter literal as getDeliverRecords, so the two stay consistent only
        // if both are edited together.
        return Api.Imp.batchDeliverRecords(voiceFiles, "FAILED,DELIVERING");
    }

    public Observable<ResponseData<Object>> deleteFiles(String[] ids) {
        return Api.Imp.deleteAlarmVoices(ids);
    }

    public Observable<ResponseData<DistributeVoiceBatch>> distributeToChannels(String id, List<Channel> channelIds) {
        // Only getDeviceChannelId is carried from each Channel. An empty list still sends a
        // request with no channels, and a null list throws NullPointerException in the loop.
        List<DistributeChannel> channels = new ArrayList<>();
        for (Channel channel : channelIds) {
            channels.add(new DistributeChannel(channel.getDeviceChannelId()));
        }
        return Api.Imp.distributeVoice(id, channels);
    }

    public Observable<ResponseData<CloudVoiceDeviceListBean>> getDeviceList(String id) {
        // The constants 0 and 100 go before the id; no later page is requested here.
        return Api.Imp.getCloudVoiceDevices(0, 100, id);
    }

    public Observable<ResponseData<CloudVoiceFileBean>> getVoiceFile(String name) {
        return Api.Imp.getCloudVoiceFile(name);
    }

    public Observable<ResponseData<DeliverRecordListBean>> getDeliverRecords(String id) {
        // Same filter string as redeliverFiles, followed by the constants 0 and 100.
        return Api.Imp.getDeliverRecordList(id, "FAILED,DELIVERING", 0, 100);
    }

    public Observable<ResponseData<CloudVoiceListBean>> getVoiceList() {
        return Api.Imp.getCloudVoiceList();
    }

    public Observable<ResponseData<Object>> renameFile(String name, String id) {
        return Api.Imp.deleteAlarmVoice(id, name);
    }
}
