/*
 * Loads data for the device alarm screen and publishes it through three LiveData holders that the
 * UI observes. Alarm records and alarm types come from the repository's Observables and are set on
 * whatever thread the Observable emits on. The device tree is read from the local database on a
 * pool thread and posted. Each load call replaces the last value in its holder; the class keeps no
 * other state between calls.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

public class DeviceAlarmRecordViewModel extends BaseViewModel {
    /**
     * Shared data access; the factory passes in the enum singleton.
     */
    public final DeviceAlarmRecordRepository repository;
    public final MutableLiveData<ResponseData<AlarmListBean>> alarmRecords = new MutableLiveData<>();
    public final MutableLiveData<List<AlarmTypeBean>> alarmTypes = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<List<BaseNode>>> deviceNodes = new MutableLiveData<>();

    public DeviceAlarmRecordViewModel(DeviceAlarmRecordRepository repository) {
        this.repository = repository;
    }

    /**
     * The getters hand out the holders typed as read-only LiveData.
     */
    public LiveData<ResponseData<AlarmListBean>> getAlarmRecords() {
        return alarmRecords;
    }

    public LiveData<List<AlarmTypeBean>> getAlarmTypes() {
        return alarmTypes;
    }

    public LiveData<ResponseData<List<BaseNode>>> getDeviceNodes() {
        return deviceNodes;
    }

    public void loadAlarmRecords(String sceneId, String groupId, String deviceIds, int pageIndex, int pageSize) {
        // setValue must run on the main thread, so the Observable has to emit there. Only emitted
        // values are handled, because no error action is passed to subscribe.
        repository.fetchAlarmRecords(sceneId, groupId, deviceIds, pageIndex, pageSize).subscribe(new Action1<ResponseData<AlarmListBean>>() {
            @Override
            public void call(ResponseData<AlarmListBean> responseData) {
                alarmRecords.setValue(responseData);
            }
        });
    }

    public void loadAlarmTypes(String from, int offset, int page) {
        // observeAlarmTypes has already built the list, so setValue runs during this call on the
        // caller's thread, which must be the main thread.
        repository.observeAlarmTypes(from, offset, page).subscribe(new Action1<List<AlarmTypeBean>>() {
            @Override
            public void call(List<AlarmTypeBean> alarmTypeBeans) {
                alarmTypes.setValue(alarmTypeBeans);
            }
        });
    }

    /**
     * Builds a tree for one scene with group nodes, device nodes and, for NVR devices only,
     * channel nodes, and marks nodes whose id is in checkedIds. The result is posted with
     * postValue because this runs off the main thread. If the scene has no groups, nothing is
     * posted and observers keep the previous tree.
     */
    public void loadDeviceTree(final String sceneId, final HashSet<String> checkedIds) {
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                // 1. 获取组织
                List<Group> groups = AppDatabase.getInstance().groupDao().getGroups(sceneId);
                if (ArrayUtil.isCollectionEmpty(groups)) {
                    return;
                }
                List<BaseNode> list = new ArrayList<>();
                int checkStatus;

                // 2. 获取设备信息
                for (Group group : groups) {
                    // Group nodes are the only top-level entries; devices and channels hang below
                    // them as children.
                    ItemNode parentNode = new ItemNode(group, null);
                    list.add(parentNode);
                    // 2.1 获取设备
                    List<Device> devices = AppDatabase.getInstance().deviceDao().getDevicesInScene(sceneId, group.getGroupId());
                    if (ArrayUtil.isCollectionEmpty(devices)) {
                        // A group without devices is made unclickable, gets no children, and never
                        // has its check status derived.
                        parentNode.setClickable(false);
                        continue;
                    }

                    List<BaseNode> channelList;
                    List<BaseNode> convertList = new ArrayList<>();
                    for (Device device : devices) {
                        List<ViewChannelBean> channels = device.getSingleChannelInfos();
                        // A device with no channel info is left out of the tree entirely.
                        if (ArrayUtil.isCollectionEmpty(channels)) {
                            continue;
                        }
                        ItemNode deviceNode = new ItemNode(device, parentNode);
                        if (checkedIds.contains(deviceNode.getOrgOrDeviceId())) {
                            deviceNode.setCheckStatus(1);
                        }
                        convertList.add(deviceNode);
                        channelList = new ArrayList<>();
                        int channelSum = 0;
                        int onlineChannelSum = 0;
                        for (ViewChannelBean channel : channels) {
                            // Only channels in this scene and this group are counted, so the
                            // totals cover just this group's channels.
                            if (!TextUtils.equals(channel.getSceneId(), sceneId)
                                    || !TextUtils.equals(channel.getGroupId(), group.getGroupId())) {
                                continue;
                            }
                            channelSum++;
                            if (channel.isOnline()) {
                                onlineChannelSum++;
                            }
                            // 只有 NVR 才会添加子节点通道
                            if (DeviceType.isNvr(device.getDeviceType())) {
                                // Non-NVR devices still get the channel counts and an empty child
                                // list.
                                ItemNode channelNode = new ItemNode(new Channel(channel, device), deviceNode);
                                if (checkedIds.contains(channelNode.getOrgOrDeviceId())) {
                                    channelNode.setCheckStatus(1);
                                }
                                channelList.add(channelNode);
                            }
                        }
                        // Children must be attached before getCheckStatusByChildren is called; its
                        // result overwrites the status set from checkedIds above.
                        deviceNode.setChannelTotal(channelSum);
                        deviceNode.setChannelOnlineTotal(onlineChannelSum);
                        deviceNode.setChildNode(channelList);
                        checkStatus = deviceNode.getCheckStatusByChildren();
                        deviceNode.setCheckStatus(checkStatus);
                    }
                    parentNode.setChildNode(convertList);
                    // The group's status comes from its device nodes only; group ids are never
                    // looked up in checkedIds.
                    checkStatus = parentNode.getCheckStatusByChildren();
                    parentNode.setCheckStatus(checkStatus);
                }

                ResponseData<List<BaseNode>> result = new ResponseData<>();
                // The wrapper is filled here with code 1000 and the node list; it does not come
                // from a network response.
                result.setCode(1000);
                result.setData(list);
                deviceNodes.postValue(result);
            }
        });
    }
}
