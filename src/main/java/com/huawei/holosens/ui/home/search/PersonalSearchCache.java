/*
 * Keeps one app-wide, mutable selection of channels and device IDs for search screens, held in the
 * single enum constant. The live selection starts null, so most mutators do nothing until
 * initSelection or putChannels creates it. Each selected channel maps to a flag recording whether
 * it was picked manually. backup and restore let a screen take a snapshot and roll edits back. An
 * optional cap on selected channels is checked through wouldExceedLimit before bulk additions.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum PersonalSearchCache {

    INS; //单例

    /**
     * Channel keys with a manual-selection flag; null until initSelection runs, and put back to
     * null by reset.
     */
    public Map<Channel, Boolean> selectedChannels;
    public Set<String> selectedDeviceIds;
    /**
     * Zero or negative means no cap; reset and initSelection set it back to 0.
     */
    public int maxSelectedNum;

    //备份数据
    public Map<Channel, Boolean> backupChannels;
    public Set<String> backupDeviceIds;

    //选中设备下不属于指定分组且已分配的通道
    public boolean selectMatching(@NonNull String deviceId, String groupId) {
        // The cap check below counts every channel of the device, before the group and allocation
        // filter. So a device with 10 channels, of which only 3 match, still needs room for 10.
        List<Channel> tmpChannelList = SqlUtil.getChannelsByDeviceId(deviceId);
        if (ArrayUtil.isCollectionEmpty(tmpChannelList)) {
            // A device with no channels counts as success, and nothing changes.
            return true;
        }

        if (wouldExceedLimit(tmpChannelList.size())) {
            return false;
        }

        for (Channel channel : tmpChannelList) {
            if ((TextUtils.isEmpty(groupId) || !TextUtils.equals(groupId, channel.getGroupId()))
                    && !channel.isUnAllocated()) {
                channel.setSelected(true);
                // Added as non-manual, so isChannelSelected stays false for these. This does
                // nothing if the selection was never initialised.
                INS.putChannel(channel, false);
            }
        }

        return true;
    }

    public void addDeviceId(String deviceId) {
        if (selectedDeviceIds == null || TextUtils.isEmpty(deviceId)) {
            return;
        }

        selectedDeviceIds.add(deviceId);
    }

    public void backup() {
        backupChannels = null;
        backupDeviceIds = null;

        if (selectedChannels != null) {
            // Shallow copies, so later puts and removes on the live selection do not change the
            // snapshot.
            backupChannels = new HashMap<>(selectedChannels);
        }

        if (selectedDeviceIds != null) {
            backupDeviceIds = new HashSet<>(selectedDeviceIds);
        }
    }

    public boolean containsChannel(Channel channel) {
        return selectedChannels != null && selectedChannels.containsKey(channel);
    }

    public boolean containsDeviceId(String deviceId) {
        return selectedDeviceIds != null && selectedDeviceIds.contains(deviceId);
    }

    public int getSelectedCount(boolean isFirstLevelDataNeeded) {
        if (isFirstLevelDataNeeded) {
            // True counts channels, false counts device IDs. The two sets are kept apart, and
            // devices are not expanded into their channels.
            return selectedChannels != null ? selectedChannels.size() : 0;
        }

        return selectedDeviceIds != null ? selectedDeviceIds.size() : 0;
    }

    public int getMaxSelectedNum() {
        return maxSelectedNum;
    }

    @NonNull
    public List<String> getSelectedChannelIds() {
        if (ArrayUtil.isMapEmpty(selectedChannels)) {
            return Collections.emptyList();
        }

        List<String> channelKeys = new ArrayList<>();
        for (Map.Entry<Channel, Boolean> channelEntry : selectedChannels.entrySet()) {
            Channel channel = channelEntry.getKey();
            // Channels without a parent device ID or channel ID are skipped, so the list can be
            // shorter than the selection.
            if (TextUtils.isEmpty(channel.getParentDeviceId()) || TextUtils.isEmpty(channel.getChannelId())) {
                continue;
            }

            // Key format is device/channel, for example device "D1" and channel "3" give "D1/3".
            channelKeys.add(channel.getParentDeviceId() + "/" + channel.getChannelId());
        }

        return channelKeys;
    }

    @NonNull
    public List<Channel> getSelectedChannels() {
        if (ArrayUtil.isMapEmpty(selectedChannels)) {
            return new ArrayList<>();
        }

        return new ArrayList<>(selectedChannels.keySet());
    }

    @NonNull
    public List<String> getSelectedDeviceIds() {
        if (ArrayUtil.isCollectionEmpty(selectedDeviceIds)) {
            return Collections.emptyList();
        }

        return new ArrayList<>(selectedDeviceIds);
    }

    public final void initSelection() {
        // reset also clears maxSelectedNum and the backups, so any cap must be set again after
        // this call.
        reset();
        selectedChannels = new HashMap<>();
        selectedDeviceIds = new HashSet<>();
    }

    public void putChannels(List<Channel> channels, boolean isManual) {
        // Replaces the whole selection, cap and backups included, rather than merging into it. An
        // empty or null list leaves an empty, initialised selection.
        initSelection();
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return;
        }

        for (Channel channel : channels) {
            selectedChannels.put(channel, isManual);
        }
    }

    public boolean isChannelSelected(Channel channel) {
        // True only when the stored flag is TRUE, which means the channel was put with isManual
        // set. Use containsChannel to test membership alone.
        return Boolean.TRUE.equals(selectedChannels != null ? selectedChannels.get(channel) : null);
    }

    public void putChannel(Channel channel, boolean isManual) {
        if (selectedChannels == null) {
            return;
        }

        selectedChannels.put(channel, isManual);
    }

    public void removeChannel(Channel channel) {
        if (selectedChannels == null) {
            return;
        }

        selectedChannels.remove(channel);
    }

    public final void removeChannelsOfDevice(String deviceId) {
        if (selectedChannels == null) {
            return;
        }

        // An explicit iterator removes entries during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<Channel, Boolean>> iterator = selectedChannels.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<Channel, Boolean> entry = iterator.next();
            Channel channel = entry.getKey();
            if (!TextUtils.equals(channel.getParentDeviceId(), deviceId)) {
                continue;
            }

            iterator.remove();
        }
    }

    public void removeDevice(String deviceId) {
        if (selectedDeviceIds == null || TextUtils.isEmpty(deviceId)) {
            return;
        }

        selectedDeviceIds.remove(deviceId);
        // Drops the device ID and then every selected channel whose parent is that device. This
        // does nothing for an empty ID, or when the device set is uninitialised.
        removeChannelsOfDevice(deviceId);
    }

    public void reset() {
        maxSelectedNum = 0;
        selectedChannels = null;
        selectedDeviceIds = null;

        backupChannels = null;
        backupDeviceIds = null;
    }

    public void restore() {
        // When a live collection exists, it is cleared and refilled in place, so other holders of
        // that reference see the restored contents. When it is null, the backup object itself is
        // adopted and then shared with the backup field.
        if (selectedChannels != null) {
            selectedChannels.clear();
            if (backupChannels != null) {
                selectedChannels.putAll(backupChannels);
            }
        } else {
            selectedChannels = backupChannels;
        }

        if (selectedDeviceIds != null) {
            selectedDeviceIds.clear();
            if (backupDeviceIds != null) {
                selectedDeviceIds.addAll(backupDeviceIds);
            }
        } else {
            selectedDeviceIds = backupDeviceIds;
        }
    }

    public void setMaxSelectedNum(int maxSelectedNum) {
        this.maxSelectedNum = maxSelectedNum;
    }

    public void showMaxSelectedTip(@NonNull Context context, @NonNull String typeName) {
        ToastUtils.showToastIfNotEmpty(context, StringUtils.getFormattedString(R.string.max_selected_num_tip,
                maxSelectedNum, typeName));
    }

    public boolean wouldExceedLimit(int addition) {
        if (maxSelectedNum <= 0) {
            return false;
        }

        // Example: a cap of 64 with 60 channels selected, adding 5, gives 65 > 64, which returns
        // true. Only channels count toward the cap.
        return (selectedChannels == null ? 0 : selectedChannels.size()) + addition > maxSelectedNum;
    }

}
