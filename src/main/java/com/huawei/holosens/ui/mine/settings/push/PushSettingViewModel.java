/*
 * Holds four LiveData holders for push and alarm settings results, plus the repository given at
 * construction. The Action1 callbacks reach three of these holders through the static getters and
 * post responses into them with postValue, so observers receive each result on the main thread.
 */
package com.huawei.holosens.ui.mine.settings.push;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.PushSettingRepository;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;

public class PushSettingViewModel extends BaseViewModel {

    public final MutableLiveData<ResponseData<Object>> pushConfigResult;

    public final MutableLiveData<ResponseData<PushSwitchBean>> pushSwitch;

    public final MutableLiveData<ResponseData<Object>> alarmConfigResult;

    public final MutableLiveData<ResponseData<AlarmSwitch>> alarmSwitch;

    public final PushSettingRepository repository;

    /**
     * Every holder starts with no value, so observers get nothing until a response is posted.
     */
    public PushSettingViewModel(PushSettingRepository repository) {
        pushConfigResult = new MutableLiveData<>();
        pushSwitch = new MutableLiveData<>();
        alarmConfigResult = new MutableLiveData<>();
        alarmSwitch = new MutableLiveData<>();
        this.repository = repository;
    }

    /**
     * Returns the raw type, so a callback can post any ResponseData without a generic cast; a null
     * model throws NullPointerException.
     */
    public static MutableLiveData getPushConfigResult(PushSettingViewModel model) {
        return model.pushConfigResult;
    }

    public static MutableLiveData getPushSwitch(PushSettingViewModel model) {
        return model.pushSwitch;
    }

    public static MutableLiveData getAlarmConfigResult(PushSettingViewModel model) {
        return model.alarmConfigResult;
    }
}
