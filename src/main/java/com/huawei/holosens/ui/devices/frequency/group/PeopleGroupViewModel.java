/*
 * Holds a device's face-group list as LiveData for PeopleGroupSelectActivity: loadGroups
 * subscribes to the repository query and pushes each response, success or error, into
 * groupsLiveData, which the activity observes.
 */
package com.huawei.holosens.ui.devices.frequency.group;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;

import java.io.Serializable;

import rx.functions.Action1;

public class PeopleGroupViewModel extends BaseViewModel implements Serializable {
  private FrequencyRepository repository;
  /**
   * Created once per view model, so observers keep the same instance across loads.
   */
  private MutableLiveData<ResponseData<FaceGroupListBean>> groupsLiveData = new MutableLiveData<>();

  public PeopleGroupViewModel(FrequencyRepository frequencyRepository) {
    this.repository = frequencyRepository;
  }

  public MutableLiveData<ResponseData<FaceGroupListBean>> getGroupsLiveData() {
    return groupsLiveData;
  }

  /**
   * Each call starts a new subscription, and whichever response arrives last is the value left in
   * the LiveData.
   */
  public void loadGroups(String deviceId) {
    repository
        .getFaceGroups(deviceId)
        .subscribe(
            new Action1<ResponseData<FaceGroupListBean>>() {
              @Override
              public void call(ResponseData<FaceGroupListBean> faceGroupListBeanResponseData) {
                getGroupsLiveData().setValue(faceGroupListBeanResponseData);
              }
            });
  }
}
