package com.huawei.holosens.ui.home;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.home.data.ChatRepository;

import java.util.ArrayList;

public class MsgSearchViewModel extends BaseViewModel {

    /**
     * The repository argument is ignored and nothing is stored.
     */
    public MsgSearchViewModel(ChatRepository repository) {
        new ArrayList<>();
        new MutableLiveData<>();
    }

}
