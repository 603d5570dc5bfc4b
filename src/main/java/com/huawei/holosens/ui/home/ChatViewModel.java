package com.huawei.holosens.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.data.ChatRepository;

import java.util.List;

/**
 * Exposes one LiveData per chat request. The Action1 callbacks in this package fill them through
 * the static getters.
 */
public class ChatViewModel extends BaseViewModel {
    public ChatRepository repository;

    public MutableLiveData<ResponseData<List<Object>>> objectListResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<List<Object>>> refreshResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<List<Object>>> loadResult = new MutableLiveData<>();

    /**
     * Carries message lists, separate from the generic Object lists used for chats.
     */
    public MutableLiveData<ResponseData<List<Message>>> messageListResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseListResult =
            new MutableLiveData<>();

    /**
     * The MutableLiveData created here is never stored; only the repository is kept.
     */
    public ChatViewModel(ChatRepository repository) {
        new MutableLiveData<>();
        this.repository = repository;
    }

    /**
     * The static getters return raw MutableLiveData, so callers set values without type checks.
     */
    public static MutableLiveData getRefreshResult(ChatViewModel model) {
        return model.refreshResult;
    }

    public static MutableLiveData getLoadResult(ChatViewModel model) {
        return model.loadResult;
    }

    public static MutableLiveData getObjectListResult(ChatViewModel model) {
        return model.objectListResult;
    }

    public static MutableLiveData getMessageListResult(ChatViewModel model) {
        return model.messageListResult;
    }

    public static MutableLiveData getEnterpriseListResult(ChatViewModel model) {
        return model.enterpriseListResult;
    }

    /**
     * Delegates to the repository and adds no caching of its own.
     */
    public LiveData<Integer> getUnreadCount() {
        return repository.getUnreadCount();
    }
}
