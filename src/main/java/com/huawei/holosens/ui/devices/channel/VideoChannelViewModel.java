/*
 * Holds the LiveData that screens observe for channel lists, combined device-and-channel data and
 * an auth toggle. It starts repository queries whose Rx results are posted into that LiveData.
 * Channel list loads feed channelListLiveData, and queryDeviceChannel zips a device-info query
 * with a channel list query into devChannelLiveData. The target-auth methods hand back repository
 * observables for the caller to subscribe to. authLiveData changes only through toggleAuth and is
 * read by isAuthEnabled.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 摄像头列表viewModel
 */
public class VideoChannelViewModel extends BaseViewModel {

    public final VideoChannelRepository repository;
    /**
     * Observed by the channel fragment; receives every result of loadChannelListWithParams.
     */
    public final MutableLiveData<ResponseData<ChannelListResult>> channelListLiveData = new MutableLiveData<>();
    /**
     * Filled by VideoChannelViewModel$2.
     */
    public final MutableLiveData<ResponseData<ChannelListBean>> channelBeanLiveData = new MutableLiveData<>();
    /**
     * Filled by VideoChannelViewModel$3.
     */
    public MutableLiveData<ResponseData<DevInfoBean>> devInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevChannelBean>> devChannelLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Boolean>> authLiveData = new MutableLiveData<>();

    public boolean needRefresh;

    public VideoChannelViewModel(VideoChannelRepository repository) {
        this.repository = repository;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelListResult() {
        return channelListLiveData;
    }

    public MutableLiveData<ResponseData<DevChannelBean>> getDevChannelData() {
        return devChannelLiveData;
    }

    public MutableLiveData<ResponseData<Boolean>> getAuthData() {
        return authLiveData;
    }

    /**
     * 查询通道列表
     *
     * @param isClearCache 是否清缓存
     */
    public void loadChannelList(boolean isClearCache) {
        // Uses fixed defaults: no natural-attribute filter, not a search, and isNode true.
        loadChannelListWithParams(isClearCache, null, false, true);
    }

    /**
     * 查询通道列表
     *
     * @param isClearCache     是否清缓存
     * @param naturalAtrribute 自然属性数据
     * @param isSearch         是否在搜索页面
     */
    public void loadChannelListWithParams(boolean isClearCache, Map<String, Object> naturalAtrribute, boolean isSearch, boolean isNode) {
        repository.getChannelList(isClearCache, naturalAtrribute, isSearch, isNode)
                .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> queryListData) {
                        // postValue is accepted from any thread. If several values arrive before
                        // the main thread runs, observers see only the latest one.
                        channelListLiveData.postValue(queryListData);
                    }
                });
    }

    /**
     * Hands back the repository observable without subscribing, so the caller decides when it runs
     * and how its result is used.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String devID, String channelIDs, List<String> targets) {
        return repository.setTargetsAuth(devID, channelIDs, targets);
    }

    public Observable<ResponseData<GetTargetsAuthVo>> fetchTargetsAuth(String devID, String channelIDs) {
        return repository.getTargetsAuth(devID, channelIDs);
    }

    /**
     * Returns false when no value has been set or its data is null, and otherwise the stored flag.
     */
    public boolean isAuthEnabled() {
        if (authLiveData.getValue() == null || authLiveData.getValue().getData() == null) {
            return false;
        }

        return authLiveData.getValue().getData();
    }

    /**
     * With no value yet, the first call sets false rather than flipping. Later calls invert the
     * data inside the same ResponseData object and set it again so observers are notified;
     * setValue means this runs on the main thread.
     */
    public void toggleAuth() {
        ResponseData<Boolean> responseData = new ResponseData<>();
        if (authLiveData.getValue() == null) {
            responseData.setData(false);
            authLiveData.setValue(responseData);
            return;
        }

        responseData = authLiveData.getValue();
        if (responseData.getData()) {
            responseData.setData(false);
        } else {
            responseData.setData(true);
        }
        authLiveData.setValue(responseData);
    }

    public void queryDeviceChannel(String devID, boolean isQueryDevNet, boolean isClearCache,
                                   Map<String, Object> naturalAttributeData, boolean isSearch, boolean isNode) {
        // zip emits once both queries have emitted, pairing their results one to one.
        Observable.zip(repository.getDevInfo(devID, isQueryDevNet),
                repository.getChannelList(isClearCache, naturalAttributeData, isSearch, isNode),
                new Func2<ResponseData<DevInfoBean>, ResponseData<ChannelListResult>, ResponseData<DevChannelBean>>() {
                    @Override
                    public ResponseData<DevChannelBean> call(ResponseData<DevInfoBean> devInfoResponse,
                                                             ResponseData<ChannelListResult> channelListResponse) {
                        ResponseData<DevChannelBean> responseData = new ResponseData<>();
                        // The device-info error is checked first, so when both queries fail only
                        // its error info is copied.
                        if (devInfoResponse.getCode() != ResponseData.SUCCESS_CODE) {
                            responseData.copyAllErrorInfo(devInfoResponse);
                            return responseData;
                        }

                        if (channelListResponse.getCode() != ResponseData.SUCCESS_CODE) {
                            responseData.copyAllErrorInfo(channelListResponse);
                            return responseData;
                        }
                        DevChannelBean devChannelBean = new DevChannelBean();
                        // A missing data part is left unset, so the bean can carry code 1000 with
                        // a null device info or channel result.
                        if (devInfoResponse.isDataNotNull()) {
                            DevInfoBean devInfoBean = devInfoResponse.getData();
                            devChannelBean.setDevInfo(devInfoBean);
                        }

                        if (channelListResponse.isDataNotNull()) {
                            ChannelListResult channelListResult = channelListResponse.getData();
                            devChannelBean.setChannelListResult(channelListResult);
                        }

                        responseData.setData(devChannelBean);
                        responseData.setCode(1000);
                        return responseData;
                    }
                }).subscribe(new Action1<ResponseData<DevChannelBean>>() {
            @Override
            public void call(ResponseData<DevChannelBean> devChannelBeanResponseData) {
                devChannelLiveData.postValue(devChannelBeanResponseData);
            }
        });
    }
}
