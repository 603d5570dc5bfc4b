/*
 * Gives the About screen a single enum-held entry point to the network API, passing each request
 * straight to Api.Imp and returning its Observable unchanged.
 */
package com.huawei.holosens.ui.mine.settings.about.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;

import rx.Observable;

/**
 *  Repository class for pulling data of AboutActivity.
 */
public enum AboutRepository {
    INSTANCE;

    public Observable<ResponseData<AppVersionBean>> fetchAppVersion() {
        return Api.Imp.getAppLastVersion();
    }

    /**
     * fileKey and expire are forwarded exactly as given.
     */
    public Observable<ResponseData<DownloadPathBean>> fetchDownloadPath(String fileKey, int expire) {
        return Api.Imp.getDownloadUrl(fileKey, expire);
    }
}
