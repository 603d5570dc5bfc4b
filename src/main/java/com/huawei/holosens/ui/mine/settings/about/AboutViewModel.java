/*
 * Exposes the About screen's two server calls as LiveData. Each request method subscribes to an
 * AboutRepository Observable and posts each emitted ResponseData into its own MutableLiveData,
 * which the activity observes. Only read-only LiveData views are handed out.
 */
package com.huawei.holosens.ui.mine.settings.about;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.about.data.AboutRepository;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;

import rx.functions.Action1;

/**
 * ViewModel of AboutActivity.
 *
 */
public class AboutViewModel extends BaseViewModel {
    /**
     * Each field holds the latest response of one call; LiveData hands the held value to any
     * observer registered later, such as a recreated activity.
     */
    private final MutableLiveData<ResponseData<AppVersionBean>> appVersionLiveData =
        new MutableLiveData<>();
    private final MutableLiveData<ResponseData<DownloadPathBean>> downloadPathLiveData =
        new MutableLiveData<>();

    private final AboutRepository repository;

    public AboutViewModel(AboutRepository repository) {
        super();
        this.repository = repository;
    }

    public LiveData<ResponseData<AppVersionBean>> getAppVersionLiveData() {
        return appVersionLiveData;
    }

    public LiveData<ResponseData<DownloadPathBean>> getDownloadPathLiveData() {
        return downloadPathLiveData;
    }

    public void requestAppVersion() {
        repository.fetchAppVersion()
            .subscribe(new Action1<ResponseData<AppVersionBean>>() {
                @Override
                public void call(ResponseData<AppVersionBean> responseData) {
                    // postValue rather than setValue, so emissions may arrive on any thread;
                    // LiveData applies the value on the main thread.
                    appVersionLiveData.postValue(responseData);
                }
            });
    }

    public void requestDownloadPath(String fileKey, int expire) {
        repository.fetchDownloadPath(fileKey, expire)
            .subscribe(new Action1<ResponseData<DownloadPathBean>>() {
                @Override
                public void call(ResponseData<DownloadPathBean> responseData) {
                    downloadPathLiveData.postValue(responseData);
                }
            });
    }
}
