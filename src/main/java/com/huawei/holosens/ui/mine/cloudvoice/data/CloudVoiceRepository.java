/*
 * Singleton enum used as the entry point for cloud voice requests; every method delegates
 * one-to-one to the CloudVoiceDataSource passed in when the enum constant is created. It adds no
 * caching, threading or mapping, so callers get back exactly the Observable the data source
 * returns.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;

import java.io.File;
import java.util.List;

import rx.Observable;

public enum  CloudVoiceRepository {
    /**
     * The single constant takes a fresh data source from getInstance during enum initialization,
     * and every caller then shares that one object.
     */
    INSTANCE(CloudVoiceDataSource.getInstance());

    /**
     * Public and final, so callers can reach the data source directly; its methods match the ones
     * below, so either path gives the same request.
     */
    public final CloudVoiceDataSource dataSource;

    CloudVoiceRepository(CloudVoiceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> uploadFile(String path, File file, boolean isOverFile) {
        return dataSource.uploadFile(path, file, isOverFile);
    }

    public Observable<ResponseData> redeliverFiles(List<CloudVoiceFile> voiceFiles) {
        return dataSource.redeliverFiles(voiceFiles);
    }

    public Observable<ResponseData<Object>> deleteFiles(String[] ids) {
        return dataSource.deleteFiles(ids);
    }

    /**
     * Despite the parameter name, this takes whole Channel objects; the data source extracts the
     * device channel ids.
     */
    public Observable<ResponseData<DistributeVoiceBatch>> distributeToChannels(String id, List<Channel> channelIds) {
        return dataSource.distributeToChannels(id, channelIds);
    }

    public Observable<ResponseData<CloudVoiceDeviceListBean>> getDeviceList(String id) {
        return dataSource.getDeviceList(id);
    }

    public Observable<ResponseData<CloudVoiceFileBean>> getVoiceFile(String name) {
        return dataSource.getVoiceFile(name);
    }

    public Observable<ResponseData<CloudVoiceListBean>> getVoiceList() {
        return dataSource.getVoiceList();
    }

    /**
     * Passes only the id; the state filter and the constants 0 and 100 are added in the data
     * source.
     */
    public Observable<ResponseData<DeliverRecordListBean>> getDeliverRecords(String id) {
        return dataSource.getDeliverRecords(id);
    }

    public Observable<ResponseData<Object>> renameFile(String name, String id) {
        return dataSource.renameFile(name, id);
    }

}
