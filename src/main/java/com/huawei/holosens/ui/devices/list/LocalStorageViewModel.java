/*
 * Holds the single LiveData that the storage settings screen observes and fills it from the
 * repository. loadStorage posts the fetched storage state, and updateRecordMode sends a new mode
 * and posts the reply, so reads and writes reach the same observer. fetchStorage hands back the
 * Observable without subscribing, so the caller handles the result.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.LocalStorageRepository;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;

import rx.Observable;
import rx.functions.Action1;

public class LocalStorageViewModel extends ViewModel {
  public LocalStorageRepository repository;
  /**
   * Filled with postValue, which can be called from any thread and delivers on the main thread to
   * active observers.
   */
  public MutableLiveData<ResponseData<LocalStorageBean>> storageLiveData =
      new MutableLiveData<>();

  public LocalStorageViewModel(LocalStorageRepository repo) {
    this.repository = repo;
  }

  public LiveData<ResponseData<LocalStorageBean>> getStorageLiveData() {
    return storageLiveData;
  }

  public void loadStorage(String deviceId, String channelId) {
    repository.getLocalStorage(deviceId, channelId).subscribe(new Action1<ResponseData<LocalStorageBean>>() {
      @Override
      public void call(ResponseData<LocalStorageBean> localStorageBeanResponseData) {
        storageLiveData.postValue(localStorageBeanResponseData);
      }
    });
  }

  public Observable<ResponseData<LocalStorageBean>> fetchStorage(String deviceId, String channelId) {
    return repository.getLocalStorage(deviceId, channelId);
  }

  public void updateRecordMode(String deviceId, String channelId, final String recordMode) {
    repository.getLocalStorageWithCode(deviceId, channelId, recordMode)
        .subscribe(new Action1<ResponseData<LocalStorageBean>>() {
          @Override
          public void call(ResponseData<LocalStorageBean> localStorageBeanResponseData) {
            // The requested mode is written into the reply, so the observer shows, for example,
            // "MOTION_RECORD" after that request; a reply without data is posted as it is.
            if (localStorageBeanResponseData.getData() != null) {
              localStorageBeanResponseData.getData().setRecordMode(recordMode);
            }
            storageLiveData.postValue(localStorageBeanResponseData);
          }
        });
  }

}
