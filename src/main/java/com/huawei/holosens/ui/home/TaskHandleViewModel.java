package com.huawei.holosens.ui.home;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.home.adapter.TaskStatus;
import com.huawei.holosens.ui.home.data.TaskHandleRepository;

public class TaskHandleViewModel extends BaseViewModel {

    /**
     * Nothing is kept: the LiveData instances and the status local are discarded, and the
     * repository is unused.
     */
    public TaskHandleViewModel(TaskHandleRepository repository) {
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        TaskStatus status = TaskStatus.UNHANDLED;
    }
}
