package com.huawei.holosens.ui.home.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Repository shared by the chat and message search screens; it holds the count of unread
 * messages that those screens observe.
 */
public enum ChatRepository {
    INSTANCE;

    public final MutableLiveData<Integer> unreadCount = new MutableLiveData<>(0);

    public LiveData<Integer> getUnreadCount() {
        return unreadCount;
    }
}
