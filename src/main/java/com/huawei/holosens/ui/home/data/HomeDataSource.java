/*
 * Holds the home page's network reads: the device list comes from Api.Imp, and group and scene
 * calls come from ApiForPersonalHome.INSTANCE. Each is returned as the API's Observable.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.data.model.GroupListBean;

import java.util.List;

import rx.Observable;

/**
 * 主页面数据源。
 *
 */
public class HomeDataSource {

    public static HomeDataSource create() {
        return new HomeDataSource();
    }

    public Observable<ResponseData<DeviceListBean>> getDevices() {
        return Api.Imp.getAllDevices();
    }

    /**
     * Forwards groupId and checkId to the personal-home API's modifyGroup and returns its untyped
     * ResponseData<Object>.
     */
    public Observable<ResponseData<Object>> getHomeData(String groupId, String checkId) {
        return ApiForPersonalHome.INSTANCE.modifyGroup(groupId, checkId);
    }

    /**
     * parentId goes to getSceneList, whose result is typed as a GroupListBean.
     */
    public Observable<ResponseData<GroupListBean>> getGroupList(String parentId) {
        return ApiForPersonalHome.INSTANCE.getSceneList(parentId);
    }

    public Observable<ResponseData<List<Scene>>> getScenes() {
        return ApiForPersonalHome.INSTANCE.getGroupList();
    }
}
