package com.huawei.holosens.ui.discovery.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;

import rx.Observable;

/**
 * Enum singleton, so one repository and one data source exist per process and are created when the
 * enum class is first used.
 */
public enum DiscoveryRepository {

    INSTANCE(DiscoveryDataSource.create());

    /**
     * Public and final: callers may reach the data source directly, but it cannot be swapped after
     * creation.
     */
    public final DiscoveryDataSource dataSource;

    DiscoveryRepository(DiscoveryDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 获取资讯列表
     * 
     * @param page 页码
     * @param count 每页最大数量
     * @return result
     */
    public Observable<ResponseData<InformationListBean>> getInformationList(Integer page, Integer count) {
        // Pure delegation; paging rules live with the caller and the server.
        return dataSource.getInformationList(page, count);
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
        // Same delegation as the information list; errors arrive through the observable, not as
        // exceptions here.
        return dataSource.getVideoList(name, page, count);
    }

}
