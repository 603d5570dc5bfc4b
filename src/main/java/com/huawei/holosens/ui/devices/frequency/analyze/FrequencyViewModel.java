/*
 * Runs the two frequency-screen queries, visit frequency and face groups, and hands each result to
 * observers through LiveData. Each query method subscribes to the injected repository's observable
 * and writes every emitted response into its own LiveData. The screen observes these through the
 * getters, so it should attach before calling a query. Results are held, so a late observer still
 * gets the latest one.
 */
package com.huawei.holosens.ui.devices.frequency.analyze;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;

import java.io.Serializable;

import rx.functions.Action1;

public class FrequencyViewModel extends BaseViewModel implements Serializable {
    private FrequencyRepository mFrequencyRepository;
    /**
     * Both LiveData fields are created at construction, so the getters never return null even
     * before any query runs.
     */
    private MutableLiveData<ResponseData<FrequencyFaceListBean>> mFrequencyResult = new MutableLiveData<>();
    private MutableLiveData<ResponseData<FaceGroupListBean>> mFaceGroupResult = new MutableLiveData<>();

    /**
     * The repository is supplied by the caller and used for both queries.
     */
    public FrequencyViewModel(FrequencyRepository frequencyRepository) {
        this.mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<FaceGroupListBean>> getFaceGroupResult() {
        return mFaceGroupResult;
    }

    public MutableLiveData<ResponseData<FrequencyFaceListBean>> getFrequencyResult() {
        return mFrequencyResult;
    }

    /**
     * 查询人脸来访频率
     */
    public void queryFrequencyList(String projectId, BaseRequestParam requestParam) {
        // MutableLiveData.setValue throws when called off the main thread, so this stream must
        // emit on the main thread.
        mFrequencyRepository.queryFrequencyList(projectId, requestParam).subscribe(new Action1<ResponseData<FrequencyFaceListBean>>() {
            @Override
            public void call(ResponseData<FrequencyFaceListBean> responseData) {
                mFrequencyResult.setValue(responseData);
            }
        });
    }

    /**
     * 查询人脸分组
     */
    public void queryFaceGroupList(String projectId, BaseRequestParam requestParam) {
        mFrequencyRepository.queryFaceGroup(projectId, requestParam).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {
            @Override
            public void call(ResponseData<FaceGroupListBean> responseData) {
                mFaceGroupResult.setValue(responseData);
            }
        });
    }

}
