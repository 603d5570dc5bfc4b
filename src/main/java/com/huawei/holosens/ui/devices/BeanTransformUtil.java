/*
 * Converts between the device and channel models used across the device screens: database entities
 * (Device, Channel, Group), network beans (DeviceBean, DevInfoBean, AllDeviceBean, DevOrgBean) and
 * view or organization beans (DevBean, ViewChannelBean, SearchOrgTree, GridViewGroup). Every
 * member is a static method, and no state is shared between calls apart from the database that
 * syncTopStatus reads. Access protocol strings and the numeric connect type are mapped both ways
 * ("HOLO" to 1, "GB28181" to 2). Online state maps 0/1/2 to "OFFLINE"/"ONLINE"/"UNREGISTERED", and
 * abilities move between a comma-joined string and a list. allDeviceBeanToListBean chains
 * updateDeviceCounts, filterAllocatedChannels, deviceBeanToDevice and syncTopStatus to build one
 * device list page.
 */
package com.huawei.holosens.ui.devices;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.data.model.GridViewGroup;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 设备类Bean转化工具类.
 */
public class BeanTransformUtil {
    /**
     * 更新AllDeviceBean中部分统计字段
     *
     * @param deviceBean AllDeviceBean
     */
    public static void updateDeviceCounts(AllDeviceBean deviceBean) {
        // Recomputes three counters from the device list and writes them back into the same bean.
        // The device total itself is not touched. A null list returns early and leaves any earlier
        // counts in place.
        List<DeviceBean> deviceList = deviceBean.getDeviceList();
        if (deviceList == null) {
            return;
        }
        int deviceOnlineCount = 0;
        // 总的非IPC设备数量
        int intelliDeviceCount = 0;
        // 总的在线非IPC设备数量
        int intelliDeviceOnlineCount = 0;

        // Example: an online IPC, an online non-IPC and an offline non-IPC give an online count of
        // 2, a non-IPC count of 2 and a non-IPC online count of 1.
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceBean deviceBean1 = deviceList.get(i);
            if (deviceBean1.isOnline()) {
                deviceOnlineCount += 1;
            }
            if (!DeviceType.isIpc(deviceBean1.getDeviceType())) {
                intelliDeviceCount += 1;
                if (deviceBean1.isOnline()) {
                    intelliDeviceOnlineCount += 1;
                }
            }
        }
        deviceBean.setDeviceOnlineCount(deviceOnlineCount);
        deviceBean.setIntelliDeviceCount(intelliDeviceCount);
        deviceBean.setIntelliDeviceOnlineCount(intelliDeviceOnlineCount);
    }

    /**
     * 过滤DeviceBean中未分配的通道列表.
     *
     * @param deviceBean deviceBean
     */
    public static void filterAllocatedChannels(DeviceBean deviceBean) {
        // Keeps only allocated channels, in their original order, and sets the channel total to
        // that count, so the bean's total matches its list afterward. An empty list yields a total
        // of 0.
        if (deviceBean == null) {
            return;
        }
        List<ViewChannelBean> channels = deviceBean.getSingleChannelInfos();
        if (channels == null) {
            return;
        }

        ArrayList<ViewChannelBean> allocatedChannels = new ArrayList<>();
        for (ViewChannelBean channelBean : channels) {
            if (channelBean.isAllocated()) {
                allocatedChannels.add(channelBean);
            }
        }

        // The bean gets a new ArrayList instead of having the old list filtered in place. Any
        // other reference to the old list still sees every channel.
        deviceBean.setChannelTotal(allocatedChannels.size());
        deviceBean.setSingleChannelInfos(allocatedChannels);
    }

    /**
     * 获取列表中第一个值的ownType.
     *
     * @param channels 通道列表
     * @return ownType
     */
    public static int getFirstOwnType(List<ViewChannelBean> channels) {
        // Returns 0 when ArrayUtil reports the list empty and also when the first element is null,
        // so callers cannot tell those cases from a real ownType of 0.
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return 0;
        }
        if (channels.get(0) == null) {
            return 0;
        }
        return channels.get(0).getOwnType();
    }

    /**
     * 同步数据库中的topStatus, 覆盖给定列表中的topStatus值.
     *
     * @param devices 设备列表
     */
    public static void syncTopStatus(List<Device> devices) {
        // Does one database lookup per device by ID and copies only the top flag. Devices with no
        // stored row keep the flag they already had. The given list is updated in place.
        DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
        for (Device devBean : devices) {
            Device topDevice = deviceDao.getDeviceById(devBean.getDeviceId());
            if (topDevice == null) {
                continue;
            }
            devBean.setTop(topDevice.isTop());
        }
    }

    /**
     * List数据转逗号分隔String.
     *
     * @param strings strings
     * @return 逗号分隔的字符串
     */
    public static String joinWithComma(List<String> strings) {
        // Null and empty input both give an empty string. Example: [a, b] builds "a,b," and the
        // trailing comma is then removed, giving "a,b".
        if (strings == null || strings.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            stringBuilder.append(strings.get(i));
            stringBuilder.append(",");
        }

        if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * onlineState 转 string.
     *
     * @param onlineState onlineState
     * @return 0和1以外的值返回UNREGISTERED
     */
    public static String stateToString(int onlineState) {
        // Reverse of the string mapping in deviceToDevBean. Any value other than 0 or 1, such as 2
        // or -1, becomes "UNREGISTERED".
        if (onlineState == 0) {
            return "OFFLINE";
        } else if (onlineState == 1) {
            return "ONLINE";
        } else {
            return "UNREGISTERED";
        }
    }

    /**
     * channel转化为devBean.
     *
     * @param channel channel
     * @return devBean
     */
    public static DevBean channelToDevBean(Channel channel) {
        // A null channel yields an empty DevBean instead of null.
        if (channel == null) {
            return new DevBean();
        }

        DevBean devBean = new DevBean();
        devBean.setDeviceId(channel.getChannelId());
        devBean.setDeviceParentId(channel.getParentDeviceId());
        devBean.setDeviceName(channel.getChannelName());
        // The channel ID is copied into the bean's channel ID only when the parent is an IPC.
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            devBean.setChannelId(channel.getChannelId());
        }
        // Connect type stays 0 for any protocol other than HOLO (1) or GB28181 (2), both matched
        // case-insensitively. Only GB28181 also records the channel ID as the IPC channel ID.
        int connectType = 0;
        String channelAccessProtocol = channel.getAccessProtocol();
        if ("HOLO".equalsIgnoreCase(channelAccessProtocol)) {
            connectType = 1;
        } else if ("GB28181".equalsIgnoreCase(channelAccessProtocol)) {
            devBean.setIpcDeviceChannelId(channel.getChannelId());
            connectType = 2;
        }
        devBean.setConnectType(connectType);
        devBean.setDeviceStatus(channel.getChannelStateInt());
        devBean.setDeviceType(channel.getChannelType());
        devBean.setDeviceModel(channel.getChannelModel());
        // Splits on a comma followed by any spaces, so both "a,b" and "a, b" give [a, b].
        // Arrays.asList gives a fixed-size list.
        if (channel.getChannelAbility() != null) {
            devBean.setDeviceAbility(Arrays.asList(channel.getChannelAbility().split(",\\s*")));
        }
        devBean.setOwnType(channel.getOwnType());
        return devBean;
    }

    /**
     * devBean转化为channel.
     *
     * @param devBean devBean
     * @return channel
     */
    public static Channel devBeanToChannel(DevBean devBean) {
        Channel channel = new Channel();
        // An empty IPC channel ID falls back to channel "0", so device ID D1 gives deviceChannelId
        // "D1/0", and IPC channel ID C5 gives "D1/C5". The composite ID is built after both parts
        // are set, so this setter order matters.
        if (TextUtils.isEmpty(devBean.getIpcDeviceChannelId())) {
            channel.setChannelId("0");
        } else {
            channel.setChannelId(devBean.getIpcDeviceChannelId());
        }
        channel.setParentDeviceId(devBean.getDeviceId());
        channel.setChannelDeviceId(devBean.getDeviceId());
        channel.setParentDeviceName(devBean.getDeviceName());
        channel.setChannelName(devBean.getDeviceName());
        channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
        Timber.d("deviceChannelId : %s", channel.getDeviceChannelId());
        // Connect types other than 1 and 2 leave the access protocol unset.
        if (devBean.getConnectType() == 1) {
            channel.setAccessProtocol("HOLO");
        } else if (devBean.getConnectType() == 2) {
            channel.setAccessProtocol("GB28181");
        }
        channel.setParentDeviceType(devBean.getDeviceType());
        // parentDeviceModel is filled from the device model.
        channel.setParentDeviceModel(devBean.getDeviceModel());
        channel.setChannelModel(devBean.getDeviceModel());

        // Abilities are joined with a bare comma, which channelToDevBean splits back into the list.
        StringBuilder strings = new StringBuilder();
        List<String> abilities = devBean.getDeviceAbility();
        if (abilities != null) {
            for (String s : abilities) {
                strings.append(s);
                strings.append(",");
            }
            if (strings.length() > 0) {
                strings.deleteCharAt(strings.length() - 1);
            }
        }
        // A null ability list stores an empty string, not null.
        channel.setChannelAbility(strings.toString());
        return channel;
    }

    /**
     * channel转化为 parentDevBean.
     *
     * @param channel channel
     * @return devBean
     */
    public static DevBean channelToParentDevBean(Channel channel) {
        // Builds the bean for the channel's parent device. ID, name and type come from the parent
        // fields, while status, model and abilities come from the channel itself. The channel must
        // be non-null. Abilities are skipped for an empty string as well as for null.
        DevBean devBean = new DevBean();
        devBean.setDeviceId(channel.getParentDeviceId());
        devBean.setDeviceName(channel.getParentDeviceName());
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            devBean.setChannelId(channel.getChannelId());
        }
        String accessProtocol = channel.getAccessProtocol();
        int connectType = 0;
        if ("HOLO".equalsIgnoreCase(accessProtocol)) {
            connectType = 1;
        } else if ("GB28181".equalsIgnoreCase(accessProtocol)) {
            devBean.setIpcDeviceChannelId(channel.getChannelId());
            connectType = 2;
        }
        devBean.setConnectType(connectType);
        devBean.setDeviceStatus(channel.getChannelStateInt());
        devBean.setDeviceType(channel.getParentDeviceType());
        devBean.setDeviceModel(channel.getChannelModel());

        if (!TextUtils.isEmpty(channel.getChannelAbility())) {
            devBean.setDeviceAbility(Arrays.asList(channel.getChannelAbility().split(",\\s*")));
        }
        devBean.setOwnType(channel.getOwnType());
        return devBean;
    }

    /**
     * favoriteItem转为Channel.
     *
     * @param favoriteItem favoriteItem
     * @return Channel
     */
    public static Channel favoriteItemToChannel(FavoriteChannelItem favoriteItem) {
        // A null item yields an empty Channel rather than null.
        if (favoriteItem == null) {
            return new Channel();
        }

        Channel channel = new Channel.Builder(
                favoriteItem.getDeviceChannelId(),
                favoriteItem.getChannelId(),
                favoriteItem.getChannelName(),
                "",
                favoriteItem.getDeviceId(),
                favoriteItem.getDeviceType()
        ).build();
        // Fields the builder does not take are copied one by one after build(). The ability string
        // is copied as stored, without splitting.
        channel.setChannelDeviceId(favoriteItem.getChannelDeviceId());
        channel.setAccessProtocol(favoriteItem.getAccessProtocol());
        channel.setChannelState(favoriteItem.getChannelState());
        channel.setParentDeviceName(favoriteItem.getDeviceName());
        channel.setChannelResourceState(favoriteItem.getChannelResourceState());
        channel.setChannelAbility(favoriteItem.getChannelAbilityStr());
        channel.setChannelModel(favoriteItem.getChannelModel());
        channel.setStorageCardStatus(favoriteItem.getStorageCardStatus());
        channel.setMaskMode(favoriteItem.getMaskMode());
        return channel;
    }

    /**
     * device转channel.
     *
     * @param device device
     * @return channel
     */
    public static Channel deviceToChannel(Device device) {
        // Returns null for a null device, unlike the converters here that return an empty object.
        if (device == null) {
            return null;
        }

        Channel channel = new Channel();
        // Same ID rule as devBeanToChannel: with no GB channel ID the channel is "0", so device D1
        // becomes "D1/0". The device's state string and access protocol are copied unchanged.
        if (TextUtils.isEmpty(device.getIpcGbChannelId())) {
            channel.setChannelId("0");
        } else {
            channel.setChannelId(device.getIpcGbChannelId());
        }
        channel.setParentDeviceId(device.getDeviceId());
        channel.setChannelDeviceId(device.getDeviceId());
        channel.setParentDeviceName(device.getDeviceName());
        channel.setChannelName(device.getDeviceName());
        channel.setChannelState(device.getDeviceState());
        channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
        Timber.d("deviceChannelId : %s", channel.getDeviceChannelId());
        channel.setAccessProtocol(device.getAccessProtocol());
        channel.setParentDeviceType(device.getDeviceType());
        channel.setParentDeviceModel(device.getModel());
        channel.setChannelModel(device.getModel());
        channel.setChannelAbility(device.getDeviceAbility());
        return channel;
    }

    /**
     * HoloChannelInfo转Channel.
     *
     * @param info info
     * @return channel
     */
    public static Channel holoChannelInfoToChannel(HoloChannelInfo info) {
        // Only parent ID, parent type and model are filled, and every other Channel field keeps
        // its default. The info must be non-null.
        Channel channel = new Channel();
        channel.setParentDeviceId(info.getDeviceId());
        channel.setParentDeviceType(info.getDeviceType());
        channel.setChannelModel(info.getModel());
        return channel;
    }

    /**
     * device转化为devBean.
     *
     * @param device device
     * @return devBean
     */
    public static DevBean deviceToDevBean(Device device) {
        // The device must be non-null. Only the first channel, if there is one, supplies the
        // channel ID for IPC devices and the IPC channel ID for GB28181 devices.
        DevBean devBean = new DevBean();
        devBean.setDeviceId(device.getDeviceId());
        devBean.setDeviceName(device.getDeviceName());
        List<Channel> channels = device.getChannels();
        Channel firstChannel = null;
        if (channels != null && channels.size() > 0) {
            firstChannel = channels.get(0);
        }
        if (DeviceType.isIpc(device.getDeviceType()) && firstChannel != null) {
            devBean.setChannelId(firstChannel.getChannelId());
        }
        String accessProtocol = device.getAccessProtocol();
        int connectType = 0;
        if ("HOLO".equalsIgnoreCase(accessProtocol)) {
            connectType = 1;
        } else if ("GB28181".equalsIgnoreCase(accessProtocol)) {
            if (firstChannel != null) {
                devBean.setIpcDeviceChannelId(firstChannel.getChannelId());
            }
            connectType = 2;
        }
        devBean.setConnectType(connectType);
        // Example: "UNREGISTERED" maps to 2, while null or any unknown string falls to 0, the same
        // as "OFFLINE".
        String deviceState = device.getDeviceState();
        if ("OFFLINE".equals(deviceState)) {
            devBean.setDeviceStatus(0);
        } else if ("ONLINE".equals(deviceState)) {
            devBean.setDeviceStatus(1);
        } else if ("UNREGISTERED".equals(deviceState)) {
            devBean.setDeviceStatus(2);
        } else {
            devBean.setDeviceStatus(0);
        }
        devBean.setDeviceType(device.getDeviceType());
        devBean.setDeviceModel(device.getModel());
        // Splits on a bare comma, so "a, b" yields "a" and " b" with its leading space kept,
        // unlike the splitting in channelToDevBean.
        if (!TextUtils.isEmpty(device.getDeviceAbility())) {
            devBean.setDeviceAbility(Arrays.asList(device.getDeviceAbility().split(",")));
        }
        devBean.setOwnType(device.getOwnType());
        devBean.setChannelAllocatedTotal(device.getChannelAllocatedTotal());
        devBean.setChannelOnlineTotal(device.getChannelOnlineTotal());
        return devBean;
    }

    /**
     * deviceBean转化为devBean.
     *
     * @param deviceBean deviceBean
     * @return devBean
     */
    public static DevBean deviceBeanToDevBean(DeviceBean deviceBean) {
        // Connect type is always 1 here, and the numeric online state is copied unchanged. Channel
        // ID and channel counts are left unset.
        DevBean devBean = new DevBean();
        devBean.setDeviceId(deviceBean.getDeviceId());
        devBean.setDeviceType(deviceBean.getDeviceType());
        devBean.setDeviceAbility(deviceBean.getAbility());
        devBean.setConnectType(1);
        devBean.setDeviceStatus(deviceBean.getOnlineState());
        devBean.setDeviceName(deviceBean.getDeviceName());
        devBean.setDeviceModel(deviceBean.getModel());
        devBean.setOwnType(deviceBean.getOwnType());
        return devBean;
    }

    /**
     * devInfo转为device.
     *
     * @param deviceInfo   deviceInfo
     * @param deviceOwn    deviceOwn
     * @param onlineCount  onlineCount
     * @param channelTotal channelTotal
     * @return device
     */
    @NotNull
    public static Device devInfoBeanToDevice(DevInfoBean deviceInfo, int deviceOwn, int onlineCount,
                                             int channelTotal) {
        // The same channelTotal fills both the string channel total and the allocated total. Any
        // connect type other than 1, including 0, maps to "GB28181". The device state string is
        // copied as received.
        Device device = new Device();
        device.setDeviceId(deviceInfo.getDeviceId());
        device.setDeviceName(deviceInfo.getDeviceName());
        device.setDeviceType(deviceInfo.getDeviceType());
        device.setModel(deviceInfo.getModel());
        String accessProtocol = deviceInfo.getConnectType() == 1 ? "HOLO" : "GB28181";
        device.setAccessProtocol(accessProtocol);
        device.setDeviceAbility(joinWithComma(deviceInfo.getAbility()));
        device.setChannelOnlineTotal(onlineCount);
        device.setChannelTotal(String.valueOf(channelTotal));
        device.setChannelAllocatedTotal(channelTotal);
        device.setDeviceState(deviceInfo.getDeviceState());
        device.setOwnType(deviceOwn);
        return device;
    }

    /**
     * devBean转为device.
     *
     * @param devBean devBean
     * @return device
     */
    @NotNull
    public static Device devBeanToDevice(DevBean devBean) {
        // A null bean yields an empty Device. Connect type 1 maps to "HOLO" and any other value to
        // "GB28181". Status 1 maps to "ONLINE", 2 to "UNREGISTERED" and anything else to
        // "OFFLINE". ownType is not copied.
        Device device = new Device();
        if (devBean == null) {
            return device;
        }
        device.setDeviceId(devBean.getDeviceId());
        device.setDeviceName(devBean.getDeviceName());
        device.setDeviceType(devBean.getDeviceType());
        device.setModel(devBean.getDeviceModel());
        String accessProtocol = devBean.getConnectType() == 1 ? "HOLO" : "GB28181";
        device.setAccessProtocol(accessProtocol);
        device.setDeviceAbility(joinWithComma(devBean.getDeviceAbility()));
        device.setChannelOnlineTotal(devBean.getChannelOnlineTotal());
        device.setChannelAllocatedTotal(devBean.getChannelAllocatedTotal());
        device.setChannelTotal(String.valueOf(devBean.getChannelTotal()));
        String deviceState = devBean.getDeviceStatus() == 1 ? "ONLINE"
                : (devBean.getDeviceStatus() == 2 ? "UNREGISTERED" : "OFFLINE");
        device.setDeviceState(deviceState);
        return device;
    }

    /**
     * deviceBean转为Device.
     *
     * @param deviceBean deviceBean
     * @return device
     */
    @NotNull
    public static Device deviceBeanToDevice(DeviceBean deviceBean) {
        // The access protocol is always "HOLO". The numeric online state goes through
        // stateToString, so 0 becomes "OFFLINE", 1 becomes "ONLINE" and anything else becomes
        // "UNREGISTERED".
        Device device = new Device();
        device.setDeviceId(deviceBean.getDeviceId());
        device.setDeviceName(deviceBean.getDeviceName());
        device.setDeviceType(deviceBean.getDeviceType());
        device.setModel(deviceBean.getModel());
        device.setAccessProtocol("HOLO");
        device.setChannelTotal("" + deviceBean.getChannelTotal());
        device.setChannelAllocatedTotal(deviceBean.getChannelAllocatedTotal());
        device.setOwnType(deviceBean.getOwnType());
        device.setDeviceAbility(joinWithComma(deviceBean.getAbility()));
        device.setDeviceState(stateToString(deviceBean.getOnlineState()));
        device.setChannelOnlineTotal(deviceBean.getChannelOnlineTotal());
        device.setSingleChannelInfos(deviceBean.getSingleChannelInfos());
        device.setAudioInputCnt(deviceBean.getAudioInputCnt());
        device.setAudioOutputCnt(deviceBean.getAudioOutputCnt());
        device.setDeviceAddTime(deviceBean.getDeviceAddTime());
        return device;
    }

    /**
     * allDeviceBean转为DeviceListBean.
     *
     * @param allDeviceBean allDeviceBean
     * @return deviceListBean
     */
    public static DeviceListBean allDeviceBeanToListBean(@NonNull AllDeviceBean allDeviceBean) {
        DeviceListBean deviceListBean = new DeviceListBean();
        // 伪分页，分页字段固定为1
        deviceListBean.setPageCount(1);
        deviceListBean.setCurrentPage(1);

        // 更新统计字段
        updateDeviceCounts(allDeviceBean);
        // The online count is read only after updateDeviceCounts has recomputed it. The device
        // total is taken from the bean as received, not counted.
        deviceListBean.setOnlineTotal(allDeviceBean.getDeviceOnlineCount());
        deviceListBean.setDeviceTotal(allDeviceBean.getDeviceTotal());

        // Each DeviceBean in the input is changed in place by the channel filter before
        // conversion, so each Device gets a channel total and channel list that cover allocated
        // channels only. A null device list gives an empty, non-null device list.
        ArrayList<Device> devices = new ArrayList<>();
        if (allDeviceBean.getDeviceList() != null) {
            for (DeviceBean deviceBean : allDeviceBean.getDeviceList()) {
                // 过滤未分配的channel
                BeanTransformUtil.filterAllocatedChannels(deviceBean);
                Device device = BeanTransformUtil.deviceBeanToDevice(deviceBean);
                devices.add(device);
            }
            // 用数据库中的topStatus覆盖
            syncTopStatus(devices);
        }
        deviceListBean.setDevices(devices);

        return deviceListBean;
    }

    /**
     * devOrgDeviceBean转为searchOrgTree.
     *
     * @param devOrgDeviceBean devOrgDeviceBean
     * @return searchOrgTree
     */
    public static SearchOrgTree devOrgBeanToSearchTree(DevOrgBean devOrgDeviceBean) {
        // A null org bean yields an empty tree node. hasDirectDevices is true when the bean
        // reports direct devices or has at least one camera, so a camera count of 1 with the flag
        // false still gives true.
        SearchOrgTree searchOrgTree = new SearchOrgTree();
        if (devOrgDeviceBean == null) {
            return searchOrgTree;
        }
        searchOrgTree.setDeviceOrgId(devOrgDeviceBean.getDeviceOrgId());
        searchOrgTree.setDeviceOrgName(devOrgDeviceBean.getDeviceOrgName());
        searchOrgTree.setDeviceOrgLevel(devOrgDeviceBean.getDeviceOrgLevel());
        searchOrgTree.setDeviceOrgParentId(devOrgDeviceBean.getDeviceOrgParentId());
        searchOrgTree.setIsLeaf(devOrgDeviceBean.getIsLeaf());
        searchOrgTree.setCameraCount(devOrgDeviceBean.getCameraCount());
        searchOrgTree.setCameraOnlineCount(devOrgDeviceBean.getCameraOnlineCount());
        searchOrgTree.setHasDirectDevices(devOrgDeviceBean.hasDirectDevice() || devOrgDeviceBean.getCameraCount() > 0);
        return searchOrgTree;
    }

    /**
     * 转换viewChannelBean.
     *
     * @param channel channel
     * @return viewChannelBean
     */
    @NotNull
    public static ViewChannelBean channelToViewChannelBean(Channel channel) {
        // A null channel yields an empty ViewChannelBean.
        ViewChannelBean viewChannelBean = new ViewChannelBean();
        if (channel == null) {
            return viewChannelBean;
        }

        viewChannelBean.setDeviceId(channel.getParentDeviceId());
        viewChannelBean.setChannelId(channel.getChannelId());
        // NVR和DVR使用通道名称，其他设备使用父设备名称
        if (DeviceType.isNvr(channel.getParentDeviceType()) || DeviceType.isDvr(channel.getParentDeviceType())) {
            viewChannelBean.setChannelName(channel.getChannelName());
        } else {
            viewChannelBean.setChannelName(channel.getParentDeviceName());
        }

        // Connect type is 2 for GB28181 channels and 1 for everything else, so unlike
        // channelToDevBean there is no 0 case.
        int connectType = channel.isGB28181() ? 2 : 1;
        viewChannelBean.setConnectType(connectType);
        viewChannelBean.setChannelState(channel.getChannelStateInt());
        viewChannelBean.setDeviceType(channel.getParentDeviceType());
        viewChannelBean.setParentDeviceId(channel.getParentDeviceId());
        viewChannelBean.setParentDeviceType(channel.getParentDeviceType());
        viewChannelBean.setModel(channel.getChannelModel());

        viewChannelBean.setOwnType(channel.getOwnType());
        viewChannelBean.setMaskMode(channel.getMaskMode());
        viewChannelBean.setStorageCardStatus(channel.getStorageCardStatus());
        viewChannelBean.setSceneId(channel.getSceneId());
        viewChannelBean.setGroupId(channel.getGroupId());

        // Every space is removed from each piece, not only at the ends, so " a , b c" yields ["a",
        // "bc"]. An empty or null ability string yields an empty list rather than null.
        String channelAbility = channel.getChannelAbility();
        ArrayList<String> deviceAbilitys = new ArrayList<>();
        if (!TextUtils.isEmpty(channelAbility)) {
            String[] deviceAbilityArray = channelAbility.split(",");
            for (int i = 0; i < deviceAbilityArray.length; i++) {
                deviceAbilityArray[i] = deviceAbilityArray[i].replace(" ", "");
            }
            Collections.addAll(deviceAbilitys, deviceAbilityArray);
        }
        viewChannelBean.setChannelAbility(deviceAbilitys);

        // The channel index is copied only for GB28181 channels.
        if (channel.isGB28181()) {
            viewChannelBean.setChannelIndex(channel.getChannelIndex());
        }
        return viewChannelBean;
    }

    /**
     * channels转为viewChannelBean.
     *
     * @param channels channels
     * @return List viewChannelBean
     */
    public static List<ViewChannelBean> channelsToViewChannelBeans(List<Channel> channels) {
        // The output keeps the input's order and size, and a null element becomes an empty
        // ViewChannelBean. The list itself must be non-null.
        List<ViewChannelBean> viewChannelBeans = new ArrayList<>();
        for (Channel channel : channels) {
            viewChannelBeans.add(channelToViewChannelBean(channel));
        }
        return viewChannelBeans;
    }

    /**
     * group转为GridViewGroup.
     *
     * @param group group
     * @return GridViewGroup
     */
    public static GridViewGroup groupToGridViewGroup(Group group) {
        // A null group yields an empty GridViewGroup with viewType left at its default. Otherwise
        // viewType is always 1.
        if (group == null) {
            return new GridViewGroup();
        }

        GridViewGroup gridViewGroup = new GridViewGroup();
        gridViewGroup.setGroupId(group.getGroupId());
        gridViewGroup.setGroupName(group.getGroupName());
        gridViewGroup.setSceneId(group.getSceneId());
        gridViewGroup.setSequenceId(group.getSequenceId());
        gridViewGroup.setGroupType(group.getGroupType());
        gridViewGroup.setViewType(1);
        return gridViewGroup;
    }
}
