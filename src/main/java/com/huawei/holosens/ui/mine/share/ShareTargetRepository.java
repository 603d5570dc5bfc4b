/*
 * Wraps the share API calls in RxJava observables for the share-target screen. fetchReceivers maps
 * the receiver-list response into MyContacts rows, using convertReceivers for each ShareReceiver.
 * fetchShareableTimes builds a JSON array of device and channel ids before calling the API.
 * searchAccount passes the query straight through. The enum's single INSTANCE keeps no state
 * between calls, so they may come in any order.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public enum ShareTargetRepository {
    INSTANCE;

    public Observable<ResponseData<List<MyContacts>>> fetchReceivers() {
        // The mapped result always carries the original code and a non-null list. On a failed
        // code, missing data or missing receivers the list stays empty, so subscribers can read
        // getData() without a null check.
        return Api.Imp.getShareReceivers(0, 100, true).flatMap(new Func1<ResponseData<ShareReceiverListBean>, Observable<ResponseData<List<MyContacts>>>>() {
            @Override
            public Observable<ResponseData<List<MyContacts>>> call(ResponseData<ShareReceiverListBean> shareReceiverListBean) {
                ResponseData<List<MyContacts>> responseData = new ResponseData<>();
                final ArrayList<MyContacts> contacts = new ArrayList<>();
                responseData.setCode(shareReceiverListBean.getCode());
                responseData.setData(contacts);
                if (shareReceiverListBean.getCode() != ResponseData.SUCCESS_CODE || shareReceiverListBean.getData() == null
                        || shareReceiverListBean.getData().getReceivers() == null) {
                    return Observable.just(responseData);
                }

                List<ShareReceiver> receivers = shareReceiverListBean.getData().getReceivers();
                // contacts is already set as the response data, so filling it here fills the list
                // that is returned.
                convertReceivers(contacts, receivers);
                return Observable.just(responseData);
            }
        });
    }

    public Observable<ResponseData<ShareableTimesBean>> fetchShareableTimes(List<Channel> channels) {
        Map<String, Object> param = new HashMap<>();
        ArrayList<JsonElement> children = new ArrayList<>();
        Gson gson = new Gson();
        for (Channel channel : channels) {
            // One map is reused for every channel. toJsonTree builds a fresh tree from the map's
            // current contents, so clearing the map does not alter earlier entries. Two channels
            // produce two objects, each with device_id and channel_id, and an empty channel list
            // sends an empty array.
            param.clear();
            param.put("device_id", channel.getParentDeviceId());
            param.put("channel_id", channel.getChannelId());
            children.add(gson.toJsonTree(param));
        }

        return Api.Imp.getShareableTimes(children);
    }

    public Observable<ResponseData<SearchAccountResultBean>> searchAccount(String account) {
        return Api.Imp.searchShareAccount(account);
    }

    /**
     * Appends one MyContacts per receiver, in receiver order, each marked visible and unselected;
     * entries already in contacts are kept.
     */
    public final void convertReceivers(@NonNull ArrayList<MyContacts> contacts, @NonNull List<ShareReceiver> receivers) {
        for (ShareReceiver receiver : receivers) {
            MyContacts myContacts = new MyContacts();
            myContacts.setNickname(receiver.getReceiverNickname());
            myContacts.setAccount(receiver.getReceiverAccount());
            myContacts.setUserId(receiver.getReceiverId());
            myContacts.setProfilePicture(receiver.getProfilePicture());
            myContacts.setDisplay(true);
            myContacts.setSelected(false);
            contacts.add(myContacts);
        }
    }
}
