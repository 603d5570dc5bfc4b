/*
 * Holds three LiveData streams, for the device list, rename results and delete results, and fills
 * each from one LoginDeviceRepository call. Each action subscribes to the repository's result and
 * hands the response to postValue. postValue may be called from any thread and delivers the value
 * on the main thread. If two posts happen before delivery, observers see only the later one. The
 * getters expose the streams as read-only LiveData so the activity cannot push values into them.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.LoginDeviceRepository;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;

import java.util.List;

public class LoginDeviceViewModel extends BaseViewModel {
  public final MutableLiveData<ResponseData<List<LoginDeviceBean>>> deviceListLiveData = new MutableLiveData<>();
  public MutableLiveData<ResponseData<Object>> modifyResultLiveData = new MutableLiveData<>();
  public MutableLiveData<ResponseData<Object>> deleteResultLiveData = new MutableLiveData<>();
  /**
   * Shared repository instance injected by LoginDeviceViewModelFactory.
   */
  public final LoginDeviceRepository repository;

  public LoginDeviceViewModel(LoginDeviceRepository repository) {
    this.repository = repository;
  }

  public LiveData<ResponseData<List<LoginDeviceBean>>> getDeviceList() {
    return deviceListLiveData;
  }

  public LiveData<ResponseData<Object>> getModifyResult() {
    return modifyResultLiveData;
  }

  public LiveData<ResponseData<Object>> getDeleteResult() {
    return deleteResultLiveData;
  }

  public void loadDeviceList(String userId) {
    // The whole ResponseData is posted, failure codes included; observers check the code
    // themselves.
    repository.getLoginDevices(userId).subscribe(this::postDeviceList);
  }

  public void modifyDeviceName(String input, String id) {
    repository.modifyLoginDevice(input, id).subscribe(this::postModifyResult);
  }

  public void deleteDevice(String id) {
    // Its result arrives through getDeleteResult, which the activity answers by reloading the
    // list.
    repository.deleteLoginDevice(id).subscribe(this::postDeleteResult);
  }

  private void postDeviceList(ResponseData<List<LoginDeviceBean>> data) {
    deviceListLiveData.postValue(data);
  }

  private void postModifyResult(ResponseData<Object> data) {
    modifyResultLiveData.postValue(data);
  }

  private void postDeleteResult(ResponseData<Object> data) {
    deleteResultLiveData.postValue(data);
  }
}
