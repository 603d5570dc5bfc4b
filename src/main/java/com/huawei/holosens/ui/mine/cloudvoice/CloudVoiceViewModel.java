/*
 * Connects the cloud voice screens to the repository, and gives each operation its own LiveData
 * that receives the raw ResponseData through postValue. Two flows also use the local database.
 * distributeFile saves the returned batch id and the channel count for the file. queryVoiceList
 * later reads those records back into fileCache, which is keyed by file id, and copies them onto
 * the server's file list so the adapter can show distribution status. queryChannels returns the
 * locally stored channels when any match the server's channel ids; otherwise it returns channels
 * built from the server response.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDevice;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.cloudvoice.data.CloudVoiceRepository;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CloudVoiceViewModel extends BaseViewModel {
    public final MutableLiveData<ResponseData<CloudVoiceListBean>> voiceListResult = new MutableLiveData<>();
    public CloudVoiceRepository repository;
    public MutableLiveData<ResponseData> renameResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData> deleteResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DistributeVoiceBatch>> distributeResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<List<Channel>>> channelsResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CloudVoiceFileBean>> fileDetailResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData> uploadResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DeliverRecordListBean>> deliverRecordResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData> cancelResult = new MutableLiveData<>();
    /**
     * Keyed by file id and holds the local database records; it is rebuilt only by queryVoiceList
     * and emptied by clearFileCache.
     */
    public Map<String, CloudVoiceFile> fileCache = new HashMap<>();

    public CloudVoiceViewModel(CloudVoiceRepository repository) {
        this.repository = repository;
    }

    public void queryVoiceList() {
        repository.getVoiceList()
            .flatMap((Func1<ResponseData<CloudVoiceListBean>, Observable<ResponseData<CloudVoiceListBean>>>) result -> {
                // The cache and the merge only run on a success code with a non-empty list;
                // otherwise the response passes through unchanged, and the cache keeps its earlier
                // contents.
                if (result.getCode() == ResponseData.SUCCESS_CODE) {
                    CloudVoiceListBean data = result.getData();
                    if (data != null && data.getVoices() != null && !data.getVoices()
                        .isEmpty()) {
                        fileCache.clear();
                        List<CloudVoiceFile> list = AppDatabase.getInstance()
                            .cloudVoiceFileDao()
                            .getAll();
                        for (CloudVoiceFile file : list) {
                            fileCache.put(file.getFileId(), file);
                        }

                        // Server results lack local distribution state, so each file with a
                        // matching local record takes its transfer count and batch id, e.g. a
                        // record with batch id B and count 2 makes that row show the batch block
                        // and a "2" badge.
                        for (CloudVoiceFile file : data.getVoices()) {
                            CloudVoiceFile cache = fileCache.get(file.getFileId());
                            if (cache != null) {
                                file.setTransferCount(cache.getTransferCount());
                                file.setBatchId(cache.getBatchId());
                            }
                        }
                    }
                }
                return Observable.just(result);
            })
            .subscribe(listResponseData -> voiceListResult.postValue(listResponseData));
    }

    public LiveData<ResponseData<CloudVoiceListBean>> getVoiceListResult() {
        return voiceListResult;
    }

    public void renameFile(String fileId, String fileName) {
        // The repository takes the new name first and the id second, which is the reverse of this
        // method's parameters.
        repository.renameFile(fileName, fileId)
            .subscribe((Action1<ResponseData<Object>>) responseData -> renameResult.postValue(responseData));
    }

    public LiveData<ResponseData> getRenameResult() {
        return renameResult;
    }

    public void deleteFiles(String[] fileUris) {
        repository.deleteFiles(fileUris)
            .subscribe((Action1<ResponseData<Object>>) responseData -> deleteResult.postValue(responseData));
    }

    public LiveData<ResponseData> getDeleteResult() {
        return deleteResult;
    }

    public void queryChannels(String deviceId) {
        repository.getDeviceList(deviceId)
            .flatMap(new Func1<ResponseData<CloudVoiceDeviceListBean>, Observable<ResponseData<List<Channel>>>>() {
                @Override
                public Observable<ResponseData<List<Channel>>> call(ResponseData<CloudVoiceDeviceListBean> response) {
                    ResponseData<List<Channel>> responseData = new ResponseData<>();
                    // The code is copied first, so a failed query still tells observers why, with
                    // data left null.
                    responseData.setCode(response.getCode());
                    if (response.getCode() == ResponseData.SUCCESS_CODE && response.getData() != null
                        && response.getData()
                        .getChannels() != null && response.getData()
                        .getChannels()
                        .size() != 0) {
                        // The ids are collected in the server's order so they can be used to look
                        // up matching rows in the local channel table.
                        List<String> deviceChannelIds = new ArrayList<>();
                        List<Channel> cloudVoiceChannels = new ArrayList<>();
                        for (CloudVoiceDevice device : response.getData()
                            .getChannels()) {
                            deviceChannelIds.add(device.getDeviceChannelId());
                            cloudVoiceChannels.add(
                                new Channel(device.getDeviceChannelId(), device.getChannelName(), device.getDeviceId(), device.getChannelId()));
                        }

                        // 在查询出来的结果集中取出保存在本地的数据
                        List<Channel> localVoiceChannels =
                            AppDatabase.getInstance().channelDao().getChannelsByDeviceChannelIds(deviceChannelIds);
                        // The local result replaces the server list only when it is non-empty, and
                        // it may be shorter. For example, if the server returns 3 channels and 1
                        // is stored locally, observers receive just that 1 channel.
                        if (localVoiceChannels == null || localVoiceChannels.size() == 0) {
                            responseData.setData(cloudVoiceChannels);
                        } else {
                            responseData.setData(localVoiceChannels);
                        }
                    } else {
                        responseData.setCode(response.getCode());
                    }
                    return Observable.just(responseData);
                }
            })
            .subscribe(data -> channelsResult.postValue(data));
    }

    public LiveData<ResponseData<List<Channel>>> getChannelsResult() {
        return channelsResult;
    }

    public void distributeFile(CloudVoiceFile cloudVoiceFile, List<Channel> channels) {
        repository.distributeToChannels(cloudVoiceFile.getFileUri(), channels)
            .flatMap(new Func1<ResponseData<DistributeVoiceBatch>, Observable<ResponseData<DistributeVoiceBatch>>>()
            {
                @Override
                public Observable<ResponseData<DistributeVoiceBatch>> call(ResponseData<DistributeVoiceBatch> response) {
                    // A local record is written only for a successful response that carries a
                    // non-empty batch id; other responses are only posted.
                    if (response.getCode() == ResponseData.SUCCESS_CODE && response.getData() != null && !TextUtils.isEmpty(
                        response.getData()
                            .getBatchId())) {
                        // The transfer count stored is the number of target channels, e.g. 4
                        // channels gives a count of 4, which queryVoiceList later merges back into
                        // the list.
                        CloudVoiceFile file =
                            new CloudVoiceFile(cloudVoiceFile.getFileId(), cloudVoiceFile.getFileName(), response.getData()
                                .getBatchId(), channels.size());
                        AppDatabase.getInstance()
                            .cloudVoiceFileDao()
                            .insert(file);
                    }
                    return Observable.just(response);
                }
            })
            .subscribe(data -> distributeResult.postValue(data));
    }

    public LiveData<ResponseData<DistributeVoiceBatch>> getDistributeResult() {
        return distributeResult;
    }

    public void queryFileDetail(String fileId) {
        repository.getVoiceFile(fileId)
            .subscribe((Action1<ResponseData<CloudVoiceFileBean>>) fileBeanResponseData -> fileDetailResult.postValue(fileBeanResponseData));
    }

    public LiveData<ResponseData<CloudVoiceFileBean>> getFileDetailResult() {
        return fileDetailResult;
    }

    public void clearFileDetail() {
        // setValue rather than postValue, so this must be called on the main thread, and observers
        // then receive null and must handle it.
        fileDetailResult.setValue(null);
    }

    public void clearFileCache() {
        fileCache.clear();
    }

    public void uploadFile(String deviceId, File file) {
        // Differs from uploadFileForce only in the false flag passed to the repository; both post
        // to the same uploadResult.
        repository.uploadFile(deviceId, file, false)
            .subscribe((Action1<ResponseData<Object>>) responseData -> uploadResult.postValue(responseData));
    }


    public void uploadFileForce(String deviceId, File file) {
        repository.uploadFile(deviceId, file, true)
            .subscribe((Action1<ResponseData<Object>>) responseData -> uploadResult.postValue(responseData));
    }

    public LiveData<ResponseData> getUploadResult() {
        return uploadResult;
    }

    public LiveData<ResponseData<DeliverRecordListBean>> getDeliverRecordResult() {
        return deliverRecordResult;
    }

    public void queryDeliverRecords(String batchId) {
        repository.getDeliverRecords(batchId)
            .subscribe((Action1<ResponseData<DeliverRecordListBean>>) recordListBeanResponseData -> deliverRecordResult.postValue(
                recordListBeanResponseData));
    }

    public void cancelFiles(List<CloudVoiceFile> files) {
        // The result is posted to cancelResult, though the call made is the repository's
        // redeliverFiles.
        repository.redeliverFiles(files)
            .subscribe((Action1<ResponseData>) responseData -> cancelResult.postValue(responseData));
    }

    public LiveData<ResponseData> getCancelResult() {
        return cancelResult;
    }
}
