/*
 * Holds the LiveData fields that the message settings screen observes, and drives the network
 * calls behind them through MsgSettingRepository. setConversationTop sends a pin or unpin request,
 * treats the already-pinned and already-unpinned errors as success, updates the local database on
 * success, and sets the result on setTopLiveData. filterGroupChannels and combineThumbnails serve
 * the group channel resync in MsgSettingViewModel$8 and $9. The static get and access methods let
 * those separate callback classes in this package reach the fields and helpers.
 */
package com.huawei.holosens.ui.group.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.ConversationBean;
import com.huawei.holosens.ui.group.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.utils.CombimeBitmapAsyncTask;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

import rx.Observer;

import timber.log.Timber;

/**
 * 云消息设置
 * ViewModel 层，继承 BaseViewModel.
 */
public class MsgSettingViewModel extends BaseViewModel {

    /**
     * The factory always supplies MsgSettingRepository.INSTANCE here.
     */
    public final MsgSettingRepository repository;

    /**
     * Set on the main thread by MsgSettingViewModel$3.
     */
    public final MutableLiveData<ResponseData<ConversationBean>> conversationLiveData = new MutableLiveData<>();

    /**
     * Posted from any thread by MsgSettingViewModel$4.
     */
    public final MutableLiveData<ResponseData<String>> stringLiveData = new MutableLiveData<>();

    /**
     * Set on the main thread by MsgSettingViewModel$1.
     */
    public final MutableLiveData<ResponseData> genericLiveData = new MutableLiveData<>();

    // 设置置顶专用 LiveData
    public final MutableLiveData<ResponseData<SetTopResponseBean>> setTopLiveData = new MutableLiveData<>();

    /**
     * Receives setValue from MsgSettingViewModel$5, while groupOperateAsyncLiveData below receives
     * postValue from $6.
     */
    public final MutableLiveData<ResponseData<GroupOperateResponse>> groupOperateLiveData = new MutableLiveData<>();

    public final MutableLiveData<ResponseData<GroupOperateResponse>> groupOperateAsyncLiveData = new MutableLiveData<>();

    /**
     * Carries the pinned flag that MsgSettingViewModel$7 works out, always posted with code 1000.
     */
    public final MutableLiveData<ResponseData<Boolean>> booleanLiveData = new MutableLiveData<>();

    // 群组通道同步完成通知
    public final MutableLiveData<ResponseData> syncLiveData = new MutableLiveData<>();

    // MsgSettingViewModel 构造函数
    public MsgSettingViewModel(MsgSettingRepository repository) {
        this.repository = repository;
    }

    // 以下静态方法供内部回调类访问
    public static MutableLiveData getGenericLiveData(MsgSettingViewModel model) {
        return model.genericLiveData;
    }

    public static boolean accessIsIgnorableError(MsgSettingViewModel model, String errorCode) {
        return model.isIgnorableError(errorCode);
    }

    public static MsgSettingRepository getRepository(MsgSettingViewModel model) {
        return model.repository;
    }

    public static MutableLiveData getSyncLiveData(MsgSettingViewModel model) {
        return model.syncLiveData;
    }

    public static MutableLiveData getSetTopLiveData(MsgSettingViewModel model) {
        return model.setTopLiveData;
    }

    public static MutableLiveData getConversationLiveData(MsgSettingViewModel model) {
        return model.conversationLiveData;
    }

    public static MutableLiveData getStringLiveData(MsgSettingViewModel model) {
        return model.stringLiveData;
    }

    public static MutableLiveData getGroupOperateLiveData(MsgSettingViewModel model) {
        return model.groupOperateLiveData;
    }

    public static MutableLiveData getGroupOperateAsyncLiveData(MsgSettingViewModel model) {
        return model.groupOperateAsyncLiveData;
    }

    public static MutableLiveData getBooleanLiveData(MsgSettingViewModel model) {
        return model.booleanLiveData;
    }

    public static void accessFilterGroupChannels(MsgSettingViewModel model, AppDatabase database, String channelIds,
            StringBuilder builder, List list) {
        model.filterGroupChannels(database, channelIds, builder, list);
    }

    public static void accessCombineThumbnails(MsgSettingViewModel model, String groupId, List list) {
        model.combineThumbnails(groupId, list);
    }

    // 最多取 4 个通道缩略图合成群组图片
    public final void combineThumbnails(String groupId, List<Channel> channels) {
        // At most four URLs are used even when more channels exist: two channels give a two-slot
        // array, and zero channels give an empty array that is still passed to the task.
        int min = Math.min(channels.size(), 4);
        String[] urls = new String[min];
        for (int i = 0; i < min; i++) {
            String thumbnailUrl = channels.get(i).getThumbnailUrl();
            if (TextUtils.isEmpty(thumbnailUrl)) {
                // A channel without a thumbnail contributes the default picture resource, so every
                // slot holds a URL.
                thumbnailUrl = ResUtils.getResourceUri(R.mipmap.icon_home_fave_bg_default);
            }
            urls[i] = thumbnailUrl;
        }
        // The callback receives the full channel list rather than only the first four, and later
        // stores it for the group.
        new CombimeBitmapAsyncTask(new MsgSettingViewModel$9(this, groupId, channels)).execute(urls);
    }

    // 按本地数据库中的通道过滤群组通道ID，结果写入 builder（逗号分隔）和 result
    public final void filterGroupChannels(AppDatabase database, String channelIds, StringBuilder builder,
            List<Channel> result) {
        // Each server ID is matched against every locally stored channel, so the work grows with
        // the number of IDs times the number of stored channels.
        List<Channel> allChannels = database.channelDao().getAllChannels();
        // With no local channels or no IDs, builder and result stay untouched, and the caller
        // compares an empty string.
        if (allChannels != null && allChannels.size() != 0 && !TextUtils.isEmpty(channelIds)) {
            // For example, "a,c,d" with only a and d stored gives builder "a,d" and two Channel
            // entries; IDs are not trimmed, so in "a, b" the second ID is " b" and does not match
            // "b".
            String[] ids = channelIds.split(",");
            for (String id : ids) {
                for (Channel channel : allChannels) {
                    if (id.equals(channel.getDeviceChannelId())) {
                        builder.append(id);
                        builder.append(",");
                        result.add(channel);
                        // The break adds each server ID at most once per occurrence even if
                        // several local rows share it, but an ID repeated in the server list is
                        // added again.
                        break;
                    }
                }
            }
            if (builder.length() > 0) {
                // Removes the trailing comma left by the last append.
                builder.deleteCharAt(builder.length() - 1);
            }
            Timber.i("syncGroupChannelList unfilteredChannelSize: %s, filteredChannelSize: %s", ids.length,
                    result.size());
        }
    }

    /**
     * Exposes setTopLiveData to observers as a read-only LiveData.
     */
    public LiveData<ResponseData<SetTopResponseBean>> getSetTopResult() {
        return setTopLiveData;
    }

    // 设置置顶状态
    /**
     * 设置会话置顶状态
     *
     * @param targetId 通道ID或通道组ID
     * @param type     类型：0=通道，1=通道组，3=设备
     * @param setTop   true=置顶, false=取消置顶
     */
    public void setConversationTop(String targetId, int type, boolean setTop) {
        // No scheduler is chosen here, so the callbacks run on the thread the API observable emits
        // on; the setValue in onNext requires that thread to be the main thread.
        repository.setTopConversation(targetId, type, setTop).subscribe(new Observer<ResponseData<SetTopResponseBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and setTopLiveData receives nothing in that case.
                Timber.e("hello  " + e);
            }

            @Override
            public void onNext(ResponseData<SetTopResponseBean> response) {
                // A null response is dropped without notifying observers.
                if (response == null) {
                    return;
                }

                // 兼容处理：对于 10022041/10022043 错误码，视为成功并应用置顶
                if (isIgnorableError(response.getErrorCode())) {
                    // The response is rewritten into a success that carries the requested ON or
                    // OFF state, so the database update below runs and observers see a normal
                    // success.
                    response.setCode(1000);
                    SetTopResponseBean bean = new SetTopResponseBean();
                    bean.setSetTop(setTop ? "ON" : "OFF");
                    response.setData(bean);
                }

                // 成功后更新本地数据库
                if (response.getCode() == 1000) {
                    // Only code 1000 changes the local pinned state; other errors reach observers
                    // unchanged.
                    DatabaseUtil.updateConversationTop(targetId, type, setTop);
                }

                setTopLiveData.setValue(response);
            }
        });
    }


    public final boolean isIgnorableError(String errorCode) {
        // A null or empty code is never ignorable.
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }

        // The two ignorable codes are read from string resources on each call, and the error code
        // must equal that resource text exactly.
        String errorAlreadyTop = App.getContext().getString(R.string.error_IVM_10022041);
        String errorAlreadyUnTop = App.getContext().getString(R.string.error_IVM_10022043);
        // 已经是置顶或取消置顶
        return errorAlreadyTop.equals(errorCode) || errorAlreadyUnTop.equals(errorCode);
    }
}
