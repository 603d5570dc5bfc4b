/*
 * Holds the state of a split-screen live view: a list of SwitchPlayItem pages, the selected page
 * in currentItemData, and LiveData for repository and database results. setItemsFromIds turns a
 * comma-separated id string into pages. Depending on the path, it may filter the ids against the
 * current scene's channels and renumber pages so top channels, or channels of top devices, come
 * first. selectPage, setListening and the call methods act on the selected item and drive PlayUtil
 * audio and intercom for its player. loadDeviceInfo and loadDevChannelInfo share one subscription,
 * so starting either cancels the other's pending request.
 */
package com.huawei.holosens.ui.home.live;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.home.data.SwitchPlayRepository;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;

import timber.log.Timber;

/**
 * 分屏
 *
 */
public class MultiViewViewModel extends BaseViewModel {

    public final SwitchPlayRepository switchPlayRepository;

    public final DeviceDetailRepository deviceDetailRepository;

    public MutableLiveData<List<SwitchPlayItem>> switchPlayItemsData = new MutableLiveData<>();

    /**
     * The selected page, or null when nothing is selected; getSelectedPageNo reports that case as
     * -1.
     */
    public MutableLiveData<SwitchPlayItem> currentItemData = new MutableLiveData<>();

    /**
     * Page found by closeChannelPage, kept apart from currentItemData; closePrivacyMask acts on
     * it, so closeChannelPage has to run first.
     */
    public SwitchPlayItem selectedItem;

    public MutableLiveData<ResponseData<PrivacyMaskBean>> privacyMaskData = new MutableLiveData<>();

    public MutableLiveData<ResponseData<DevChannelBean>> devChannelData = new MutableLiveData<>();

    /*
     * 通道列表
     */
    public MutableLiveData<ResponseData<ChannelListResult>> channelListData = new MutableLiveData<>();

    public MutableLiveData<ResponseData<MtsJvmpListBean>> mtsJvmpListData = new MutableLiveData<>();

    /**
     * Shared by loadDeviceInfo and loadDevChannelInfo; each cancels it before storing its own
     * request.
     */
    public Subscription loadSubscription;

    public MultiViewViewModel(SwitchPlayRepository switchPlayRepository, DeviceDetailRepository deviceDetailRepository) {
        this.switchPlayRepository = switchPlayRepository;
        this.deviceDetailRepository = deviceDetailRepository;
    }

    public SwitchPlayItem getCurrentItem() {
        return currentItemData.getValue();
    }

    /**
     * Flags for hasMatchingChannel: ALL matches an id whatever its isTop state, TOP needs isTop
     * true and NON_TOP needs isTop false.
     */
    private static final int CHANNEL_FILTER_ALL = 3;

    private static final int CHANNEL_FILTER_TOP = 1;
    
    private static final int CHANNEL_FILTER_NON_TOP = 2;

    public int getSelectedPageNo() {
        if (currentItemData == null || currentItemData.getValue() == null) {
            return -1;
        }
        return currentItemData.getValue().getPageNo();
    }

    public LiveData<SwitchPlayItem> getCurrentItemLiveData() {
        return currentItemData;
    }

    public MutableLiveData<List<SwitchPlayItem>> getSwitchPlayItemsLiveData() {
        return switchPlayItemsData;
    }

    public MutableLiveData<ResponseData<MtsJvmpListBean>> getMtsJvmpListLiveData() {
        return mtsJvmpListData;
    }

    /**
     * Cancels any pending load, then posts the scene's channel list to channelListData when it
     * arrives.
     */
    public void loadDeviceInfo(String sessionId) {
        unsubscribeLoad();
        loadSubscription = switchPlayRepository.fetchChannelsByScene(sessionId).subscribe(this::postChannelList);
    }

    public MutableLiveData<ResponseData<ChannelListResult>> getChannelListLiveData() {
        return channelListData;
    }

    private void postChannelList(ResponseData responseData) {
        channelListData.postValue(responseData);
    }

    public void loadDevChannelInfo(String deviceId, boolean isForceRefresh) {
        unsubscribeLoad();
        // zip waits for both the device info and the device's channel list, then merges them into
        // one response for devChannelData.
        loadSubscription = Observable.zip(deviceDetailRepository.fetchDeviceInfo(deviceId, isForceRefresh),
                switchPlayRepository.fetchChannelsByDevice(deviceId), MultiViewViewModel::mergeDevChannel)
                .subscribe(this::postDevChannel);
    }

    private void postDevChannel(ResponseData responseData) {
        devChannelData.postValue(responseData);
    }

    /**
     * Device info failure is checked first, so when both fail its code and error code are the ones
     * kept. On success, missing data on either side is replaced by an empty bean, so the merged
     * bean always has both parts, and the code is set to 1000.
     */
    public static ResponseData mergeDevChannel(ResponseData devInfoResponse, ResponseData channelListResponse) {
        ResponseData devChannelResponse = new ResponseData();
        if (devInfoResponse.isFailed()) {
            devChannelResponse.setCode(devInfoResponse.getCode());
            devChannelResponse.setErrorCode(devInfoResponse.getErrorCode());
            return devChannelResponse;
        }

        if (channelListResponse.isFailed()) {
            devChannelResponse.setCode(channelListResponse.getCode());
            devChannelResponse.setErrorCode(channelListResponse.getErrorCode());
            return devChannelResponse;
        }

        DevChannelBean devChannelBean = new DevChannelBean();
        if (devInfoResponse.isDataNotNull()) {
            devChannelBean.setDevInfo((DevInfoBean) devInfoResponse.getData());
        } else {
            devChannelBean.setDevInfo(new DevInfoBean());
        }
        if (channelListResponse.isDataNotNull()) {
            devChannelBean.setChannelListResult((ChannelListResult) channelListResponse.getData());
        } else {
            devChannelBean.setChannelListResult(new ChannelListResult());
        }
        devChannelResponse.setData(devChannelBean);
        devChannelResponse.setCode(1000);
        return devChannelResponse;
    }

    /**
     * Only clears the field when the subscription is still active; a finished one stays referenced
     * until the next load replaces it.
     */
    public void unsubscribeLoad() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    public MutableLiveData<ResponseData<DevChannelBean>> getDevChannelLiveData() {
        return devChannelData;
    }

    /**
     * Returns a fresh empty list when nothing has been set, so additions to it do not reach
     * switchPlayItemsData.
     */
    public List<SwitchPlayItem> getSwitchPlayItems() {
        if (switchPlayItemsData == null || switchPlayItemsData.getValue() == null) {
            return new ArrayList<>();
        }

        return switchPlayItemsData.getValue();
    }

    public boolean isItemsEmpty() {
        return switchPlayItemsData == null || ArrayUtil.isCollectionEmpty(switchPlayItemsData.getValue());
    }

    public boolean isListening2() {
        // A current item with page number -1 counts as not listening.
        if (currentItemData == null || currentItemData.getValue() == null || currentItemData.getValue().getPageNo() == -1) {
            return false;
        }

        return currentItemData.getValue().isListening();
    }

    public boolean isCalling2() {
        if (currentItemData == null || currentItemData.getValue() == null) {
            return false;
        }

        return currentItemData.getValue().isCalling();
    }

    public boolean isSelectedPage(SwitchPlayItem switchPlayItem) {
        return currentItemData != null && currentItemData.getValue() != null
                && currentItemData.getValue().getPageNo() == switchPlayItem.getPageNo();
    }

    /**
     * Flags at most one item for a name recheck, stopping at the first match. An id without '/' is
     * taken as a device id and also matches items whose channel has that parent device; any id is
     * compared with the item's full device-channel id. The scan stops at a null entry.
     */
    public void markNeedRecheckName(String deviceId) {
        if (isItemsEmpty()) {
            return;
        }

        for (SwitchPlayItem item : switchPlayItemsData.getValue()) {
            if (item == null) {
                return;
            }

            if (!deviceId.contains("/")) {
                Channel channel = item.getChannel();
                if (channel != null && TextUtils.equals(channel.getParentDeviceId(), deviceId)) {
                    item.setNeedRecheckName(true);
                    break;
                }
            }

            if (TextUtils.equals(item.getDeviceChannelId(), deviceId)) {
                item.setNeedRecheckName(true);
                break;
            }
        }
    }

    /**
     * Collects the page numbers of items flagged by markNeedRecheckName, in list order; null
     * entries are skipped.
     */
    public List<Integer> getNeedRecheckPageNos() {
        if (isItemsEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> pageNos = new ArrayList<>();
        for (SwitchPlayItem switchPlayItem : switchPlayItemsData.getValue()) {
            if (switchPlayItem != null && switchPlayItem.needRecheckName()) {
                pageNos.add(switchPlayItem.getPageNo());
            }
        }
        return pageNos;
    }

    public void setItemsFromIds(String showRecordChannelIds, boolean isFromPerSonCenter, String sessionId) {
        // Empty pieces are dropped, so "a,,b," yields [a, b].
        String[] ids = showRecordChannelIds.split(",");

        List<String> idList = new ArrayList<>();
        for (String tmp : ids) {
            if (!TextUtils.isEmpty(tmp)) {
                idList.add(tmp);
            }
        }

        if (ArrayUtil.isCollectionEmpty(idList)) {
            // setValue delivers the empty list synchronously and needs the main thread, while the
            // non-empty path uses postValue.
            switchPlayItemsData.setValue(new ArrayList<>());
            return;
        }

        // resolveSwitchPlayItems reads the database on the calling thread before the result is
        // posted.
        switchPlayItemsData.postValue(resolveSwitchPlayItems(isFromPerSonCenter, sessionId, idList));
    }

    public final List<SwitchPlayItem> resolveSwitchPlayItems(boolean isFromPerSonCenter,
                                                        String sessionId,
                                                        List<String> idList) {
        // When this app-type check is true, the ids become pages as given, with no scene filtering
        // or reordering.
        if (AppUtils.isNotHolosensApp()) {
            return buildSwitchPlayItems(idList);
        }

        List<SwitchPlayItem> switchPlayItems = filterChannelItems(isFromPerSonCenter, sessionId, idList);
        return filterAndOrderItems(switchPlayItems, sessionId);
    }

    /**
     * Returns the input unchanged when it is empty or there is no session. Otherwise the device
     * view type picks the order: by the isTop state of each channel's parent device, or by the
     * channel's own isTop state. Both orderings drop items they cannot match and renumber pages
     * from 0.
     */
    public final List<SwitchPlayItem> filterAndOrderItems(List<SwitchPlayItem> switchPlayItems, String sessionId) {
        if (ArrayUtil.isCollectionEmpty(switchPlayItems) || TextUtils.isEmpty(sessionId)) {
            return switchPlayItems;
        }

        if (AppUtils.isDeviceViewType2()) {
            List<Device> devices = AppDatabase.getInstance().deviceDao()
                    .getDevicesInScene(AppUtils.getCurrentScene(), sessionId);
            return orderItemsByDevice(switchPlayItems, devices);
        } else {
            List<Channel> channels = AppDatabase.getInstance().channelDao()
                    .getGroupChannelsInScene(AppUtils.getCurrentScene(), sessionId);
            return orderItemsByChannel(switchPlayItems, channels);
        }
    }

    public final List<SwitchPlayItem> filterChannelItems(boolean isFromPerSonCenter, String sessionId, List<String> idList) {
        // 从个人中心跳转而来或者SessionId为空时，直接根据idList生成SwitchPlayItems
        if (isFromPerSonCenter || TextUtils.isEmpty(sessionId)) {
            return buildSwitchPlayItems(idList);
        }

        List<SwitchPlayItem> switchPlayItems = new ArrayList<>();
        // Channels of the current scene for this session; ids not found among them are dropped.
        List<Channel> channels = AppDatabase.getInstance().channelDao()
                .getGroupChannelsInScene(AppUtils.getCurrentScene(), sessionId);

        // With no channels in the scene, every id is dropped and the result is empty.
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return new ArrayList<>();
        }

        for (int i = 0; i < idList.size(); i++) {
            if (hasMatchingChannel(channels, idList.get(i), CHANNEL_FILTER_ALL)) {
                // Page numbers stay unset here; resolveSwitchPlayItems then passes the list to
                // filterAndOrderItems, which assigns them because sessionId is non-empty on this
                // path.
                SwitchPlayItem item = new SwitchPlayItem();
                item.setDeviceChannelId(idList.get(i));
                // An item is marked paused when there is no network or the connection is not
                // Wi-Fi.
                if (!NetWorkUtil.isNetworkConnected() || !NetWorkUtil.isWifiConnected()) {
                    item.setPaused(true);
                }
                switchPlayItems.add(item);
            }
        }
        return switchPlayItems;
    }

    public final List<SwitchPlayItem> buildSwitchPlayItems(List<String> idList) {
        List<SwitchPlayItem> switchPlayItems = new ArrayList<>();
        // Page number equals list position, matching how selectPage indexes the list.
        for (int page = 0; page < idList.size(); page++) {
            SwitchPlayItem item = new SwitchPlayItem();
            item.setPageNo(page);
            item.setDeviceChannelId(idList.get(page));
            if (!NetWorkUtil.isNetworkConnected() || !NetWorkUtil.isWifiConnected()) {
                item.setPaused(true);
            }
            switchPlayItems.add(item);
        }
        return switchPlayItems;
    }

    /**
     * Two passes keep the original order within each group: top channels get pages from 0, then
     * the other channels continue the count. For items A, B, C with only B top, B gets page 0, A
     * page 1 and C page 2. Items whose id is not in channels pass neither check and are dropped.
     */
    public final List<SwitchPlayItem> orderItemsByChannel(List<SwitchPlayItem> switchPlayItems, List<Channel> channels) {
        List<SwitchPlayItem> ordered = new ArrayList<>();
        int nextPageNo = 0;

        for (int i = 0; i < switchPlayItems.size(); i++) {
            SwitchPlayItem item = switchPlayItems.get(i);
            if (item == null) {
                continue;
            }

            String deviceChannelId = item.getDeviceChannelId();
            // 通道为置顶，那么需要重新计算页码
            // 从第0页，依次依照原始位置排列
            if (hasMatchingChannel(channels, deviceChannelId, CHANNEL_FILTER_TOP)) {
                item.setPageNo(nextPageNo);
                ordered.add(item);

                nextPageNo++;
            }
        }

        // 然后在遍历一次, 紧接着第一次的页码
        for (int i = 0; i < switchPlayItems.size(); i++) {
            SwitchPlayItem item = switchPlayItems.get(i);
            if (item == null) {
                continue;
            }
            String deviceChannelId = item.getDeviceChannelId();
            if (hasMatchingChannel(channels, deviceChannelId, CHANNEL_FILTER_NON_TOP)) {
                item.setPageNo(nextPageNo);
                ordered.add(item);

                nextPageNo++;
            }
        }
        return ordered;
    }

    /**
     * Items of top devices are numbered in the first loop, and the rest are buffered in left and
     * numbered after them. For items A, B, C where only C's device is top, C gets 0, A 1 and B 2.
     * Items with no channel row, or whose parent device is not in devices, are dropped. Each item
     * costs one database lookup.
     */
    public final List<SwitchPlayItem> orderItemsByDevice(List<SwitchPlayItem> switchPlayItems, List<Device> devices) {
        List<SwitchPlayItem> ordered = new ArrayList<>();

        // 按通道所属设备是否置顶进行排列
        List<SwitchPlayItem> left = new ArrayList<>();
        int nextPageNo = 0;
        for (int i = 0; i < switchPlayItems.size(); i++) {
            SwitchPlayItem item = switchPlayItems.get(i);
            Channel channel = AppDatabase.getInstance().channelDao()
                    .findByDeviceChannelId(item.getDeviceChannelId());

            if (channel == null) {
                continue;
            }

            int index = indexOfDevice(devices, channel.getParentDeviceId());
            if (index == -1) {
                continue;
            }

            Device device = devices.get(index);
            // 如果设备置顶，需要重新计算页码
            if (device.isTop()) {
                item.setPageNo(nextPageNo);
                ordered.add(item);
                nextPageNo++;
            } else {
                left.add(item);
            }
        }

        // 未置顶设备的通道排在置顶设备的通道之后
        for (SwitchPlayItem item : left) {
            item.setPageNo(nextPageNo);
            ordered.add(item);
            nextPageNo++;
        }
        return ordered;
    }

    /**
     * Linear search returning the first index whose device id equals deviceId, or -1 when there is
     * no match or the list is empty.
     */
    public final int indexOfDevice(List<Device> devices, String deviceId) {
        if (ArrayUtil.isCollectionEmpty(devices)) {
            return -1;
        }

        int index = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (TextUtils.equals(devices.get(i).getDeviceId(), deviceId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Every channel with this id is checked. A match only counts when the flag accepts its isTop
     * state; otherwise the scan continues, so a later duplicate entry can still satisfy the flag.
     * Flag values other than the three constants never match.
     */
    public final boolean hasMatchingChannel(List<Channel> channels, String channelId, int flag) {
        if (ArrayUtil.isCollectionEmpty(channels) || TextUtils.isEmpty(channelId)) {
            return false;
        }

        for (Channel channel : channels) {
            if (TextUtils.equals(channelId, channel.getDeviceChannelId())) {
                if (flag == CHANNEL_FILTER_TOP && channel.isTop()) {
                    return true;
                }

                if (flag == CHANNEL_FILTER_NON_TOP && !channel.isTop()) {
                    return true;
                }

                if (flag == CHANNEL_FILTER_ALL) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when already empty, which avoids a redundant null notification; setValue needs
     * the main thread.
     */
    public void clearSelectedItem() {
        if (currentItemData == null || currentItemData.getValue() == null) {
            return;
        }

        currentItemData.setValue(null);
    }

    public void postSelectedItem(SwitchPlayItem switchPlayItem) {
        currentItemData.postValue(switchPlayItem);
    }

    /**
     * Captures the current item now; the response is applied later only if that item is connected
     * when it arrives.
     */
    public void reconnectSelected() {
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }

        switchPlayRepository.fetchMtsJvmpList(selectedItem).subscribe(responseData -> {
            postMtsJvmpList(selectedItem, responseData);
        });
    }

    private void postMtsJvmpList(SwitchPlayItem selectedItem, ResponseData responseData) {
        if (!selectedItem.isConnectSuccess()) {
            return;
        }
        // setValue runs on whatever thread delivers the response, and LiveData requires that to be
        // the main thread.
        mtsJvmpListData.setValue(responseData);
    }

    /**
     * Relies on each item's page number equaling its list index. Reselecting the current page
     * returns false without posting. Otherwise the previous item is deselected, the new one is
     * marked selected, its audio is switched on if it was listening, and it is posted. A pageNo
     * past the end returns false; a negative one throws inside the try and also returns false.
     */
    public boolean selectPage(int pageNo) {
        List<SwitchPlayItem> switchPlayItems = switchPlayItemsData.getValue();

        if (switchPlayItems == null || pageNo >= switchPlayItems.size()) {
            return false;
        }

        try {
            SwitchPlayItem selectedItem = getCurrentItem();
            if (selectedItem != null) {
                boolean selected = selectedItem.getPageNo() == pageNo;
                selectedItem.setSelected(selected);
                if (selected) {
                    return false;
                }
            }

            SwitchPlayItem switchPlayItem = switchPlayItems.get(pageNo);
            switchPlayItem.setSelected(true);
            boolean audioOpen = switchPlayItem.isListening();
            if (audioOpen) {
                PlayUtil.switchAudio(switchPlayItems.get(pageNo).getPlayerId(), true);
            }
            postSelectedItem(switchPlayItem);
        } catch (Exception e) {
            Timber.e("exception happened: %s", e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 按当前监听状态开关声音
     */
    public void applyListeningState() {
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null) {
            return;
        }
        PlayUtil.switchAudio(selectedItem.getPlayerId(), selectedItem.isListening());
    }

    /**
     * 挂断语音对讲
     */
    public void endCall() {
        // Unlike stopCall, this also stops the player-side call and switches audio off through
        // applyCallState(false); it does nothing when no call is active.
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null || !selectedItem.isCalling()) {
            return;
        }

        PlayUtil.stopCall(selectedItem.getCallerId());
        selectedItem.setCalling(false);
        selectedItem.setCallerId(0);
        applyCallState(false);
    }

    /**
     * Updates the flag, switches the player's audio, then reposts the same item so observers
     * refresh.
     */
    public void setListening(boolean open) {
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null) {
            return;
        }
        selectedItem.setListening(open);
        PlayUtil.switchAudio(selectedItem.getPlayerId(), open);
        postSelectedItem(selectedItem);
    }

    public void mutePlayer(SwitchPlayItem switchPlayItem) {
        if (switchPlayItem == null) {
            return;
        }
        PlayUtil.setAutoMode(switchPlayItem.getPlayerId(), true);
    }

    /**
     * 关闭视频隐私遮蔽
     */
    public void closePrivacyMask() {
        // Works on the item stored by closeChannelPage, not the current page. The in-memory
        // channel and its database row, keyed as parentDeviceId/channelId, are both set to CLOSE.
        if (selectedItem == null) {
            return;
        }
        Channel channel = selectedItem.getChannel();
        if (channel == null) {
            return;
        }
        channel.setMaskMode("CLOSE");
        AppDatabase.getInstance().channelDao().updateMaskMode(channel.getParentDeviceId() + "/" + channel.getChannelId(), "CLOSE");
    }

    public void closeChannelPage(int pageNo) {
        if (switchPlayItemsData == null || switchPlayItemsData.getValue() == null) {
            return;
        }

        // If several items share the page number, the last one is kept; the field stays null when
        // none matches.
        selectedItem = null;
        for (SwitchPlayItem switchPlayItem : switchPlayItemsData.getValue()) {
            if (switchPlayItem.getPageNo() == pageNo) {
                selectedItem = switchPlayItem;
            }
        }

        if (selectedItem == null) {
            return;
        }
        Channel channel = selectedItem.getChannel();
        if (channel == null) {
            return;
        }
        // Requests the mask change for that channel; setPrivacyMask puts the response into
        // privacyMaskData with setValue.
        switchPlayRepository.fetchPrivacyMask(channel.getParentDeviceId(), channel.getChannelId(), "CLOSE")
                .subscribe(this::setPrivacyMask);
    }

    private void setPrivacyMask(ResponseData result) {
        privacyMaskData.setValue(result);
    }

    public LiveData<ResponseData<PrivacyMaskBean>> getPrivacyMaskLiveData() {
        return privacyMaskData;
    }

    public SwitchPlayItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Resets the call state and reposts the item without touching the player, unlike endCall.
     */
    public void stopCall() {
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null) {
            return;
        }

        selectedItem.setCalling(false);
        selectedItem.setCallerId(0);
        postSelectedItem(selectedItem);
    }

    public void setCallEnabled(boolean enable) {
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null) {
            return;
        }

        selectedItem.setCalling(enable);
        if (!enable) {
            // 这里是对讲就已经结束了
            return;
        }

        // 直播未连接时，自动关闭对讲
        if (!selectedItem.isConnectSuccess()) {
            // endCall goes ahead because calling was set to true just above.
            endCall();
            Timber.d("[Call] close call automatically because live is not connecting");

            FileUtil.logUnexpectedError(0);
            return;
        }

        // 开启声音并设置对讲音量
        PlayUtil.switchAudio(selectedItem.getPlayerId(), true);
        PlayUtil.adjustAudioVolume(selectedItem.getPlayerId(), 2.0f);
        PlayUtil.adjustVoiceVolume(selectedItem.getPlayerId(), 1.0f);
        postSelectedItem(selectedItem);
    }

    /**
     * Switches the selected player's audio on or off to match the call state.
     */
    public void applyCallState(boolean enable) {
        SwitchPlayItem selectedItem = getCurrentItem();
        if (selectedItem == null) {
            return;
        }
        PlayUtil.switchAudio(selectedItem.getPlayerId(), enable);
    }
}
