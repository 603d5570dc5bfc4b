package com.huawei.holosens.ui.discovery.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;

import rx.Observable;

/**
 * Thin wrapper over the network API; each call returns the API observable unchanged, so
 * subscribing and threading are left to the caller.
 */
public class DiscoveryDataSource {

    public static DiscoveryDataSource create() {
        return new DiscoveryDataSource();
    }

    /**
     * 获取资讯列表
     * 
     * @param page 页码
     * @param count 每页最大数量
     * @return result
     */
    public Observable<ResponseData<InformationListBean>> getInformationList(Integer page, Integer count) {
        // Page and count pass through as given, including null; no defaults are applied here.
        return Api.Imp.getInformations(page, count);
    }

    /**
     * 获取视频列表
     * 
     * @param name 视频名称
     * @param page 页码
     * @param count 每页最大数量
     * @return result
     */
    public Observable<ResponseData<VideoListBean>> getVideoList(String name, Integer page, Integer count) {
        // The name filter is forwarded as is; null and empty values reach the API untouched.
        return Api.Imp.getDiscoverVideos(name, page, count);
    }

}
