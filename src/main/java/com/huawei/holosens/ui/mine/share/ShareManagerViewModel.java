/*
 * Holds the state behind the share management screens: three paged lists (channels, receivers,
 * senders), the selected power ids, and the replies of share, modify, delete, login and power-info
 * requests, each exposed as LiveData. Each load method asks ShareManagerRepository for one page of
 * 20 and hands the reply to the matching apply method. That method either replaces the list (page
 * 0) or appends to the cached one, then advances the page counter and sets the finished flag. The
 * matching reset method must run before loading from the start again. Power selections are built
 * by updateSelectedPowers or loadPowerIds, which merge ids from a power-info reply cached in
 * powerInfo.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.mine.share.data.ShareManagerRepository;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Share manager view model.
 */
public class ShareManagerViewModel extends BaseViewModel {
    /**
     * Source of every network call in this class; the factory supplies it.
     */
    public final ShareManagerRepository repository;

    /**
     * Power set of an existing share. isPowerSelectionChanged compares selectedPowerIds against
     * it, and while it is null that check reports no change.
     */
    public PowerDetailBean powerDetail;

    /**
     * Accumulated channel pages. applyChannelResult either replaces the ResponseData held here or
     * extends it, so observers see the whole list loaded so far.
     */
    public final MutableLiveData<ResponseData<ShareChannelListBean>> channelList = new MutableLiveData<>();

    public final MutableLiveData<ResponseData<ShareReceiverListBean>> receiverList = new MutableLiveData<>();

    public final MutableLiveData<ResponseData<ShareSenderListBean>> senderList = new MutableLiveData<>();

    public final MutableLiveData<ResponseData<LoginBean>> loginResult = new MutableLiveData<>();

    /**
     * Cache of the power-info reply. loadPowerInfo skips the network while this holds a non-empty
     * power list, and only calls with needPostCache true fill it.
     */
    public final MutableLiveData<ResponseData<PowerInfoBean>> powerInfo = new MutableLiveData<>();

    /**
     * Index of the next channel page to request. It advances only after a successful page, so a
     * failed page is requested again on the next load.
     */
    public int channelPage = 0;

    /**
     * Set once the loaded channel count reaches the reported total. loadChannels does nothing
     * while it is true, until resetChannelPaging clears it.
     */
    public boolean channelsFinished = false;

    /**
     * Receiver counterpart of channelPage, with the same rule of advancing only on success.
     */
    public int receiverPage = 0;

    public boolean receiversFinished = false;

    /**
     * Sender counterpart of channelPage, with the same rule of advancing only on success.
     */
    public int senderPage = 0;

    public boolean sendersFinished = false;

    /**
     * Reply of submitShare. It is set with setValue, not with the postValue used for the other
     * replies.
     */
    public final MutableLiveData<ResponseData<Object>> shareResult = new MutableLiveData<>();

    public final MutableLiveData<ResponseData<Object>> modifyResult = new MutableLiveData<>();

    public final MutableLiveData<ResponseData<DeleteShareResultBean>> deleteShareResult = new MutableLiveData<>();

    /**
     * Reply of fetchPowerInfo. It is kept apart from the powerInfo cache, which fetchPowerInfo
     * never touches.
     */
    public final MutableLiveData<ResponseData<PowerInfoBean>> powerResult = new MutableLiveData<>();

    /**
     * Power ids the user has chosen. The field is not final, so resetSelectedPowers and
     * loadPowerIds guard against it being null.
     */
    public MutableLiveData<List<Integer>> selectedPowerIds = new MutableLiveData<>();

    public ShareManagerViewModel(ShareManagerRepository repository) {
        this.repository = repository;
    }

    private void setPowerResult(ResponseData<PowerInfoBean> responseData) {
        powerResult.setValue(responseData);
    }

    public MutableLiveData<ResponseData<ShareReceiverListBean>> getReceiverList() {
        return receiverList;
    }

    /**
     * load receivers list.
     */
    public void loadReceivers() {
        // Once every receiver is loaded, further calls are ignored until resetReceiverPaging runs.
        if (receiversFinished) {
            return;
        }

        int page = receiverPage;
        // Page 0 marks a refresh, where the reply replaces the cached list instead of being
        // appended. The flag is captured now, from the page actually requested, so the reply is
        // applied by that page's rule.
        boolean isPageTurningToRefresh = page == 0;
        // Requests 20 receivers per page. The finished check then compares the loaded count with
        // the total the server reports.
        repository.getReceiverList(page, 20)
            .subscribe(new Action1<ResponseData<ShareReceiverListBean>>() {
                @Override
                public void call(ResponseData<ShareReceiverListBean> shareReceiverListBeanResponseData) {
                    applyReceiverResult(shareReceiverListBeanResponseData, isPageTurningToRefresh);
                    return;
                }
            });
    }

    /**
     * load senders list.
     */
    public void loadSenders() {
        if (sendersFinished) {
            return;
        }

        int page = senderPage;
        // Captured before the request, as in loadReceivers, so the reply is treated as a refresh
        // or an append according to the page that was asked for.
        boolean isPageTurningToRefresh = page == 0;

        repository.getSenderList(page, 20)
            .subscribe(new Action1<ResponseData<ShareSenderListBean>>() {
                @Override
                public void call(ResponseData<ShareSenderListBean> shareSenderListBeanResponseData) {
                    applySenderResult(shareSenderListBeanResponseData, isPageTurningToRefresh);
                    return;
                }
            });
    }

    /**
     * Merges one channel page into channelList. On a refresh the reply itself becomes the cached
     * value; otherwise the page is appended to the value already held. If nothing is held yet, a
     * non-refresh reply is dropped without advancing the page.
     */
    public final void applyChannelResult(ResponseData<ShareChannelListBean> result, boolean isPageTurningToRefresh) {
        ResponseData<ShareChannelListBean> cachedChannel = channelList.getValue();

        if (isPageTurningToRefresh) {
            cachedChannel = result;
        }

        if (cachedChannel == null || result == null) {
            return;
        }

        // A failed page keeps the channels already loaded and only replaces the code, so observers
        // get the error together with the old list. channelPage stays as it was.
        if (result.getCode() != ResponseData.SUCCESS_CODE) {
            cachedChannel.setCode(result.getCode());
            channelList.postValue(cachedChannel);
            return;
        }

        // A success that carries no channel list is reported as code 501 on the cached value.
        if (result.getData() == null || result.getData().getChannels() == null) {
            cachedChannel.setCode(501);
            channelList.postValue(cachedChannel);
            return;
        }

        ShareChannelListBean newChannels = result.getData();

        // The page is counted only after the reply has passed both checks above.
        channelPage++;
        if (isPageTurningToRefresh) {
            // Example: the first page brings 20 channels of a total of 45, so loading is not
            // finished and channelPage becomes 1.
            channelsFinished = newChannels.getChannels().size() >= newChannels.getTotal();
            channelList.postValue(cachedChannel);
            return;
        }

        cachedChannel.setCode(result.getCode());
        ShareChannelListBean cachedChannels = cachedChannel.getData();
        // Total and share limit follow the newest page. The cached bean's channel list is extended
        // in place, and the same ResponseData is posted again.
        cachedChannels.setTotal(newChannels.getTotal());
        cachedChannels.setShareLimit(newChannels.getShareLimit());
        cachedChannels.getChannels().addAll(newChannels.getChannels());
        // Continuing the example: after the second page, 40 of 45 leaves loading open. The third
        // page adds 5, and 45 >= 45 sets channelsFinished.
        channelsFinished = cachedChannels.getChannels().size() >= cachedChannels.getTotal();
        channelList.postValue(cachedChannel);
    }

    /**
     * Same steps as applyChannelResult, applied to receivers; there is no share limit to copy
     * here.
     */
    public final void applyReceiverResult(ResponseData<ShareReceiverListBean> result, boolean isPageTurningToRefresh) {
        ResponseData<ShareReceiverListBean> cachedReceiver = receiverList.getValue();

        if (isPageTurningToRefresh) {
            cachedReceiver = result;
        }

        if (cachedReceiver == null || result == null) {
            return;
        }

        if (result.getCode() != ResponseData.SUCCESS_CODE) {
            cachedReceiver.setCode(result.getCode());
            receiverList.postValue(cachedReceiver);
            return;
        }

        if (result.getData() == null || result.getData().getReceivers() == null) {
            cachedReceiver.setCode(501);
            receiverList.postValue(cachedReceiver);
            return;
        }
        ShareReceiverListBean newReceivers = result.getData();

        receiverPage++;
        if (isPageTurningToRefresh) {
            receiversFinished = newReceivers.getReceivers().size() >= newReceivers.getTotal();
            receiverList.postValue(cachedReceiver);
            return;
        }

        cachedReceiver.setCode(result.getCode());
        ShareReceiverListBean cachedNewReceivers = cachedReceiver.getData();
        cachedNewReceivers.setTotal(newReceivers.getTotal());
        cachedNewReceivers.getReceivers().addAll(newReceivers.getReceivers());
        receiversFinished = cachedNewReceivers.getReceivers().size() >= cachedNewReceivers.getTotal();
        receiverList.postValue(cachedReceiver);
    }

    /**
     * Same steps as applyReceiverResult, applied to senders and the senderPage counter.
     */
    public final void applySenderResult(ResponseData<ShareSenderListBean> result, boolean isPageTurningToRefresh) {
        ResponseData<ShareSenderListBean> cachedSender = senderList.getValue();

        if (isPageTurningToRefresh) {
            cachedSender = result;
        }

        if (cachedSender == null || result == null) {
            return;
        }

        if (result.getCode() != ResponseData.SUCCESS_CODE) {
            cachedSender.setCode(result.getCode());
            senderList.postValue(cachedSender);
            return;
        }

        if (result.getData() == null || result.getData().getSenders() == null) {
            cachedSender.setCode(501);
            senderList.postValue(cachedSender);
            return;
        }

        ShareSenderListBean newSenders = result.getData();

        senderPage++;
        if (isPageTurningToRefresh) {
            sendersFinished = newSenders.getSenders().size() >= newSenders.getTotal();
            senderList.postValue(cachedSender);
            return;
        }

        cachedSender.setCode(result.getCode());
        ShareSenderListBean cachedSenders = cachedSender.getData();
        cachedSenders.setTotal(newSenders.getTotal());
        cachedSenders.getSenders().addAll(newSenders.getSenders());
        sendersFinished = cachedSenders.getSenders().size() >= cachedSenders.getTotal();
        senderList.postValue(cachedSender);
    }

    /**
     * check the power of view.
     *
     * @return isChanged: set the power of share, if it change to true.
     */
    public boolean isPowerSelectionChanged() {
        List<Integer> newPowerIds = selectedPowerIds.getValue();
        // Returns false when either side is missing, so with no powerDetail loaded no change is
        // ever detected.
        if (powerDetail == null || powerDetail.getPowers() == null || newPowerIds == null) {
            return false;
        }

        List<PowerBean> oldPowers = powerDetail.getPowers();

        // Different counts settle it at once, e.g. three selected ids against two existing powers.
        if (newPowerIds.size() != oldPowers.size()) {
            return true;
        }

        // With equal counts, a change means some selected id has no matching power. Selected [1,
        // 2] against existing powers 2 and 1 gives false; [1, 4] against the same powers gives
        // true. Null entries in the old list are skipped.
        for (Integer powerId : newPowerIds) {
            boolean exist = false;
            for (PowerBean shareDetailBean : oldPowers) {
                if (shareDetailBean != null && shareDetailBean.getPowerId() == powerId) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                return true;
            }
        }

        return false;
    }

    public boolean isReceiversFinished() {
        return receiversFinished;
    }

    public boolean isChannelsFinished() {
        return channelsFinished;
    }

    public boolean isSendersFinished() {
        return sendersFinished;
    }

    public void loadLoginInfo() {
        repository.getLoginInfo().subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> loginBeanResponseData) {
                loginResult.postValue(loginBeanResponseData);
            }
        });
    }

    public LiveData<ResponseData<LoginBean>> getLoginResult() {
        return loginResult;
    }

    /**
     * Builds the selection from a display string of power names. A null or empty string clears the
     * selection. Otherwise id 1 is always included, 2 is added when the string contains the
     * share_power_2 text, and selectAll adds 4 and 5.
     */
    public void updateSelectedPowers(String powers, boolean remoteSearch, boolean selectAll, Context context) {
        if (powers == null || powers.isEmpty()) {
            selectedPowerIds.setValue(new ArrayList<Integer>());
        } else {
            List<Integer> selectedPowers = new ArrayList<>();
            selectedPowers.add(1);
            if (powers.contains(context.getString(R.string.share_power_2))) {
                selectedPowers.add(2);
            }

            if (selectAll) {
                addRequiredPowers(selectedPowers);
            }

            if (remoteSearch) {
                // With remoteSearch, ids from the power-info reply are appended to selectedPowers.
                // If powerInfo is already cached, this happens before the next line runs, so the
                // copy set below includes them. Otherwise the reply later sets the same list
                // object, which by then holds them too.
                loadPowerInfo(selectedPowers, context, false);
            }

            // A copy is set here. Ids appended later by a pending power-info reply therefore reach
            // observers only through that reply's own setValue.
            selectedPowerIds.setValue(new ArrayList<>(selectedPowers));
        }
    }

    /**
     * modify share power ids and remark.
     *
     * @param shareId     share id
     * @param selectedIds power ids
     * @param remark      remark
     */
    public void modifyShare(String shareId, List<Integer> selectedIds, String remark) {
        // The reply, whatever its code, is posted to modifyResult for callers to read.
        repository.modifyShare(shareId, selectedIds, remark).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> response) {
                modifyResult.postValue(response);
            }
        });
    }

    /**
     * Call this before loading from the start again: page 0 makes the next loadReceivers replace
     * the list instead of appending to it.
     */
    public void resetReceiverPaging() {
        this.receiversFinished = false;
        this.receiverPage = 0;
    }

    public void resetChannelPaging() {
        this.channelsFinished = false;
        this.channelPage = 0;
    }

    public void resetSenderPaging() {
        this.sendersFinished = false;
        this.senderPage = 0;
    }

    /**
     * reset power ids.
     */
    public void resetSelectedPowers() {
        if (selectedPowerIds == null) {
            return;
        }

        // Works on a copy, so the list held by the LiveData is not changed before setValue
        // notifies observers. Example: [1, 2] becomes [1, 2, 4, 5], and [1, 4] becomes [1, 4, 5].
        List<Integer> oldSelected = new ArrayList<>();
        if (selectedPowerIds.getValue() != null) {
            oldSelected.addAll(selectedPowerIds.getValue());
        }

        // Appends 4 and 5 when they are not already selected.
        addRequiredPowers(oldSelected);
        selectedPowerIds.setValue(oldSelected);
    }

    /**
     * Starts from the current selection and asks for power info with needPostCache true, so a
     * successful reply is also stored in powerInfo for later calls.
     */
    public void loadPowerIds(Context context) {
        List<Integer> newPowerIds = new ArrayList<>();
        if (selectedPowerIds != null && selectedPowerIds.getValue() != null) {
            newPowerIds.addAll(selectedPowerIds.getValue());
        }
        loadPowerInfo(newPowerIds, context, true);
    }

    public void setPowerDetail(PowerDetailBean powerDetail) {
        this.powerDetail = powerDetail;
    }

    /**
     * Appends every power id in the reply to selectedPowers, which changes the caller's list, then
     * publishes that list. No check is made against ids already in the list.
     */
    public final void applyPowerInfo(List<Integer> selectedPowers, ResponseData<PowerInfoBean> result,
                                     Context context, boolean needPostCache) {
        // A missing or empty power list shows the get_share_power_id_failed toast and leaves both
        // the selection and the cache as they were.
        if (result == null || result.getData() == null
            || ArrayUtil.isCollectionEmpty(result.getData().getPowers())) {
            ToastUtils.showToastIfNotEmpty(context, AppUtils.getStringById(R.string.get_share_power_id_failed));
            return;
        }

        for (PowerBean bean : result.getData().getPowers()) {
            selectedPowers.add(bean.getPowerId());
        }

        if (needPostCache) {
            powerInfo.postValue(result);
        }

        // LiveData.setValue may only be called on the main thread.
        selectedPowerIds.setValue(selectedPowers);
    }

    /**
     * Adds 4 and 5 only when they are absent, so a second call leaves one of each.
     */
    public final void addRequiredPowers(List<Integer> selectedPowers) {
        if (!selectedPowers.contains(4)) {
            selectedPowers.add(4);
        }
        if (!selectedPowers.contains(5)) {
            selectedPowers.add(5);
        }
    }

    /**
     * Uses the cached reply while it holds powers. Otherwise it queries by the
     * share_intelligent_power_alarm string and routes the reply through handlePowerInfo. On the
     * cached path, applyPowerInfo runs before this method returns.
     */
    public final void loadPowerInfo(List<Integer> newPowerIds, Context context, boolean needPostCache) {
        if (powerInfo.getValue() == null || powerInfo.getValue().getData() == null || ArrayUtil.isCollectionEmpty(
            powerInfo.getValue().getData().getPowers())) {
            repository.getPowerInfo(AppUtils.getStringById(R.string.share_intelligent_power_alarm))
                .subscribe(new Action1<ResponseData<PowerInfoBean>>() {
                    @Override
                    public void call(ResponseData<PowerInfoBean> response) {
                        handlePowerInfo(newPowerIds, response, context, needPostCache);
                    }
                });
        } else {
            applyPowerInfo(newPowerIds, powerInfo.getValue(), context, needPostCache);
        }
    }

    /**
     * A failed reply only shows a toast or writes a log line; selectedPowerIds stays unchanged.
     */
    public final void handlePowerInfo(List<Integer> newPowerIds, ResponseData<PowerInfoBean> response,
                                      Context context, boolean needPostCache) {
        // If the request failed, show the information of the interface.
        if (!response.isSuccess()) {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            // An IVM error code takes precedence over the general code. A code that
            // shouldShowError rejects is only logged.
            if (errorUtil.isKnownErrorCode(response.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(context, errorUtil.getIvmErrorMessage(response.getErrorCode()));
            } else if (errorUtil.shouldShowError(response.getCode())) {
                ToastUtils.showToastIfNotEmpty(context, errorUtil.getErrorMessage(response.getCode()));
            } else {
                Timber.i("Unexpected case reached");
            }
        } else {
            applyPowerInfo(newPowerIds, response, context, needPostCache);
        }
    }

    public LiveData<ResponseData<ShareChannelListBean>> getChannelList() {
        return channelList;
    }

    public LiveData<ResponseData<ShareSenderListBean>> getSenderList() {
        return senderList;
    }

    public void deleteShare(String receiverId) {
        // The reply, successful or not, is posted to deleteShareResult.
        repository.deleteShare(receiverId).subscribe(new Action1<ResponseData<DeleteShareResultBean>>() {
            @Override
            public void call(ResponseData<DeleteShareResultBean> shareReceiverListBeanResponseData) {
                deleteShareResult.postValue(shareReceiverListBeanResponseData);
            }
        });
    }

    public MutableLiveData<ResponseData<DeleteShareResultBean>> getDeleteShareResult() {
        return deleteShareResult;
    }

    public void submitShare(List<String> receiverIds, List<Channel> channels, List<Integer> selectedPowers,
                            String remark) {
        repository.shareChannels(receiverIds, channels, selectedPowers, remark)
            .subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> response) {
                    // setValue, unlike postValue, must be called on the main thread.
                    shareResult.setValue(response);
                }
            });
    }

    public MutableLiveData<ResponseData<Object>> getShareResult() {
        return shareResult;
    }

    /**
     * Loads the power info for the given name and stores it in the power result.
     *
     * @param powerId power name used for the query
     */
    public void fetchPowerInfo(final String powerId) {
        // Unlike loadPowerInfo, this always goes to the repository and changes neither the
        // powerInfo cache nor the selection.
        repository.getPowerInfo(powerId)
            .subscribe((Action1<ResponseData<PowerInfoBean>>)
                powerInfoBeanResponseData -> setPowerResult(powerInfoBeanResponseData));
    }

    public MutableLiveData<ResponseData<Object>> getModifyResult() {
        return modifyResult;
    }

    public PowerDetailBean getPowerDetail() {
        return powerDetail;
    }

    public MutableLiveData<List<Integer>> getSelectedPowerIds() {
        return selectedPowerIds;
    }

    /**
     * load channels.
     */
    public void loadChannels() {
        // Paging works as in loadReceivers: the page number is captured now to tell a refresh from
        // an append.
        if (channelsFinished) {
            return;
        }

        int page = channelPage;
        boolean isPageTurningToRefresh = page == 0;

        // Requests 20 channels per page, the same size used for receivers and senders.
        repository.getShareChannelList(page, 20)
            .subscribe(new Action1<ResponseData<ShareChannelListBean>>() {
                @Override
                public void call(ResponseData<ShareChannelListBean> shareChannelListBeanResponseData) {
                    applyChannelResult(shareChannelListBeanResponseData, isPageTurningToRefresh);
                    return;
                }
            });
    }

    public MutableLiveData<ResponseData<PowerInfoBean>> getPowerInfo() {
        return powerInfo;
    }

    public MutableLiveData<ResponseData<PowerInfoBean>> getPowerResult() {
        return powerResult;
    }
}
