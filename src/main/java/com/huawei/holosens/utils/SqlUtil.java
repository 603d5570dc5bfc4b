package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;
import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is SQL util
 */

public class SqlUtil {
    /**
     * Save the channels
     *
     * @param channels The channel
     */
    public static void saveChannels(List<Channel> channels) {
        // An empty or null list is a no-op, so no DAO call is made.
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return;
        }

        // Saved per-channel settings must be copied onto the incoming objects before the insert,
        // otherwise the insert would overwrite them with the defaults carried by the new objects.
        applySavedChannelSettings(channels);
        AppDatabase.getInstance().channelDao().insertChannels(channels);
    }

    /**
     * Determine whether there are channels
     *
     * @return boolean
     */
    public static boolean hasChannels() {
        // True only when the current scene has at least one allocated channel; the count is taken
        // in the database rather than loading rows.
        return AppDatabase.getInstance().channelDao().countAllocatedInSceneOne(AppUtils.getCurrentScene()) > 0;
    }

    /**
     * Determine whether there are channels
     *
     * @return boolean
     */
    public static boolean hasChannelsInGroup(Group group) {
        // Counts allocated channels in the group's scene that are outside this group; group must
        // not be null.
        return AppDatabase.getInstance().channelDao().hasAllocatedExcludingGroup(group.getSceneId(), group.getGroupId()) > 0;
    }

    /**
     * Get channel by channel id and ivm or ipc device id
     *
     * @param deviceChannelId ivmId/channelId
     * @return Channel
     */
    public static Channel getChannel(String deviceChannelId) {
        // Keys have the form deviceId/channelId, so a value without a slash can never match and
        // the query is skipped.
        if (TextUtils.isEmpty(deviceChannelId) || !deviceChannelId.contains("/")) {
            return null;
        }

        return AppDatabase.getInstance().channelDao().findByDeviceChannelId(deviceChannelId);
    }

    /**
     * Get channel by channel id and ivm or ipc device id
     *
     * @param deviceChannelIdList ivmId/channelId entries
     * @return List<Channel>
     */
    public static List<Channel> getChannelsByIds(List<String> deviceChannelIdList) {
        // Returns an immutable empty list here, but a mutable ArrayList otherwise; callers must
        // not rely on being able to add to the result.
        if (ArrayUtil.isCollectionEmpty(deviceChannelIdList)) {
            return Collections.emptyList();
        }

        List<Channel> channelList = new ArrayList<>();
        ChannelDao dao = AppDatabase.getInstance().channelDao();
        for (String deviceChannelId : deviceChannelIdList) {
            // Malformed ids are skipped silently and unknown ids are dropped, so the result may be
            // shorter than the input and its order follows the input.
            if (TextUtils.isEmpty(deviceChannelId) || !deviceChannelId.contains("/")) {
                continue;
            }

            Channel channel = dao.findByDeviceChannelId(deviceChannelId);
            if (channel != null) {
                channelList.add(channel);
            }
        }
        return channelList;
    }

    /**
     * Get the channel list
     *
     * @param deviceId The device id
     * @return List<Channel>
     */
    public static List<Channel> getChannelsByDeviceId(String deviceId) {
        // Empty id short-circuits to an immutable empty list without touching the database.
        if (TextUtils.isEmpty(deviceId)) {
            return Collections.emptyList();
        }

        return AppDatabase.getInstance().channelDao().getByDeviceId(deviceId);
    }

    /**
     * 根据父设备ID和通道ID获取通道
     *
     * @param deviceId 设备ID
     * @param channelId 通道ID
     * @return Channel
     */
    public static Channel getChannelByDeviceAndId(String deviceId, String channelId) {
        // Both ids are required; either one empty yields null rather than a query.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            return null;
        }

        return AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
    }

    /**
     * Get the Device
     *
     * @param deviceId The device id
     * @return Device
     */
    public static Device getDevice(String deviceId) {
        // Null or empty id returns null without a query.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        return AppDatabase.getInstance().deviceDao().getDeviceById(deviceId);
    }

    /**
     * Read the saved data
     *
     * @param channels The channel lists
     */
    public static void applySavedChannelSettings(List<Channel> channels) {
        // Mutates the given channels in place; entries with no stored settings keep their current
        // values.
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return;
        }

        ChannelDao dao = AppDatabase.getInstance().channelDao();
        for (Channel channel : channels) {
            // Settings are keyed by parent device id plus channel id, not by the combined
            // deviceId/channelId string.
            SaveChannel saveInfo = dao.getChannelSettings(channel.getParentDeviceId(), channel.getChannelId());
            if (saveInfo != null) {
                channel.setTlvSwitchOn(saveInfo.isTlvSwitchOn());
                channel.setDisplayAlarm(saveInfo.isDisplayAlarm());
                channel.setTop(saveInfo.isTop());
                channel.setStreamType(saveInfo.getStreamType());
                channel.setDoNotDisturb(saveInfo.isDoNotDisturb());
                channel.setUncheckedUpgradeableVersion(saveInfo.getUncheckedUpgradeableVersion());
                channel.setCheckedVersionList(saveInfo.getCheckedVersionList());
            }
        }
    }

    /**
     * Read saved version Information
     *
     * @param devices The device lists
     */
    public static void applyDeviceVersionInfo(List<Device> devices) {
        // Mutates the given devices in place; devices without saved version info are left
        // unchanged.
        if (ArrayUtil.isCollectionEmpty(devices)) {
            return;
        }

        DeviceDao dao = AppDatabase.getInstance().deviceDao();
        for (Device device : devices) {
            VersionUpdateInfo saveInfo = dao.getSaveInfo(device.getDeviceId());
            if (saveInfo != null) {
                device.setCheckedVersionList(saveInfo.getCheckedVersionList());
                device.setUncheckedUpgradeableVersion(saveInfo.getUncheckedUpgradeableVersion());
            }
        }
    }
}
