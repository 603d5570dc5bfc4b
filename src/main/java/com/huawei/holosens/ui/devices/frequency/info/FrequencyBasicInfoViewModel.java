/*
 * Holds the LiveData for adding, editing and fetching targets of one frequency entry, and forwards
 * each request to the repository passed in at construction. Each public request method subscribes
 * to the repository's observable and stores the response in a LiveData that the view observes
 * through the getters. Adding and editing write to the same LiveData, so an observer of
 * getAddTargetLiveData receives both kinds of result and cannot tell them apart.
 * MutableLiveData.setValue must run on the main thread, so these emissions have to arrive there.
 */
package com.huawei.holosens.ui.devices.frequency.info;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;

import java.io.Serializable;

import rx.functions.Action1;

public class FrequencyBasicInfoViewModel extends BaseViewModel implements Serializable {
  private FrequencyRepository mFrequencyRepository;

  public FrequencyBasicInfoViewModel(FrequencyRepository frequencyRepository) {
    this.mFrequencyRepository = frequencyRepository;
  }

  /**
   * Filled by getTarget; each new response replaces the previous value.
   */
  private MutableLiveData<ResponseData<Targets>> mGetTargetLiveData = new MutableLiveData<>();

  /**
   * Shared by addFace and editTarget, so it holds whichever response arrived last.
   */
  private MutableLiveData<ResponseData<FaceAddResult>> mTargetLiveData = new MutableLiveData<>();

  public void addFace(String frequencyId, BaseRequestParam requestParam) {
    // Only the success callback is supplied, so observers are notified of emitted responses and
    // not of stream errors.
    mFrequencyRepository.addFace(frequencyId, requestParam).subscribe(new Action1<ResponseData<FaceAddResult>>() {
      @Override
      public void call(ResponseData<FaceAddResult> faceAddResult) {
        mTargetLiveData.setValue(faceAddResult);
      }
    });
  }

  public MutableLiveData<ResponseData<FaceAddResult>> getAddTargetLiveData() {
    return mTargetLiveData;
  }

  public MutableLiveData<ResponseData<Targets>> getGetTargetLiveData() {
    return mGetTargetLiveData;
  }

  public void getTarget(String frequencyId, BaseRequestParam baseRequestParam) {
    mFrequencyRepository.getTarget(frequencyId, baseRequestParam).subscribe(new Action1<ResponseData<Targets>>() {
      @Override
      public void call(ResponseData<Targets> targetsResponseData) {
        mGetTargetLiveData.setValue(targetsResponseData);
      }
    });

  }

  public void editTarget(String frequencyId, BaseRequestParam requestParam) {
    mFrequencyRepository.editTarget(frequencyId, requestParam).subscribe(new Action1<ResponseData<FaceAddResult>>() {
      @Override
      public void call(ResponseData<FaceAddResult> faceAddResult) {
        // Same LiveData as addFace, so edit results reach the add observers too.
        mTargetLiveData.setValue(faceAddResult);
      }
    });
  }
}
