/*
 * Exposes two LiveData holders for a detail screen, one for a command query result and one for a
 * frequency detail result. Each query method subscribes to an observable from the
 * FrequencyRepository passed to the constructor and stores whatever ResponseData it emits in the
 * matching holder. Because setValue is used, emissions are expected on the main thread. Callers
 * observe the getters before or after calling the query methods.
 */
package com.huawei.holosens.ui.devices.frequency.detail;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

import java.io.Serializable;
import java.lang.reflect.Type;

import rx.functions.Action1;

public class FrequencyDetailViewModel extends BaseViewModel implements Serializable {
    /**
     * Filled only by queryCmd; each new emission replaces the previous value.
     */
    private MutableLiveData<ResponseData<CmdResult<Object>>> mCmdResult = new MutableLiveData<>();
    /**
     * Filled only by queryFrequencyDetail.
     */
    private MutableLiveData<ResponseData<FrequencyDetailBean>> mDetailResult = new MutableLiveData<>();
    private FrequencyRepository mFrequencyRepository;

    public FrequencyDetailViewModel(FrequencyRepository frequencyRepository) {
        mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getCmdResult() {
        return mCmdResult;
    }

    public MutableLiveData<ResponseData<FrequencyDetailBean>> getFrequencyDetailResult() {
        return mDetailResult;
    }

    /**
     * The request, ids and Type go unchanged to querySnapFace; only the success emission is
     * handled here.
     */
    public void queryCmd(BaseRequestParam requestParam, String deviceId, String recordId, Type type) {
        mFrequencyRepository.querySnapFace(requestParam, deviceId, recordId, type)
            .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> result) {
                    mCmdResult.setValue(result);
                }
            });
    }

    /**
     * Takes the id first and the request second, the reverse of queryCmd's order.
     */
    public void queryFrequencyDetail(String id, BaseRequestParam requestParam) {
        mFrequencyRepository.queryFrequencyDetail(id, requestParam)
            .subscribe(new Action1<ResponseData<FrequencyDetailBean>>() {
                @Override
                public void call(ResponseData<FrequencyDetailBean> result) {
                    mDetailResult.setValue(result);
                }
            });
    }
}
