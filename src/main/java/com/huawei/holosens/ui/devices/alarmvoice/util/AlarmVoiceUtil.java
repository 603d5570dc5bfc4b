/*
 * Helpers for the alarm voice screens. They keep only algorithm instances that are running or
 * stopped, look up a channel by id, and turn a size into whole seconds at 16000 units per second.
 */
package com.huawei.holosens.ui.devices.alarmvoice.util;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmVoiceUtil {
    // 筛选出运行中或已停止的算法实例
    public static ArrayList<Algorithm> filterActiveAlgorithms(List<Algorithm> algorithms) {
        // A null list is sized as empty here, so it returns an empty result at the check below.
        ArrayList<Algorithm> activeAlgorithms = new ArrayList<>(algorithms == null ? 0 : algorithms.size());
        if (ArrayUtil.isCollectionEmpty(algorithms)) {
            return activeAlgorithms;
        }

        for (Algorithm algorithm : algorithms) {
            if (algorithm.isRunning() || algorithm.isStop()) {
                activeAlgorithms.add(algorithm);
            }
        }
        return activeAlgorithms;
    }

    public static Channel findChannelById(List<Channel> channels, String channelId) {
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return null;
        }

        for (Channel channel: channels) {
            // channelId must not be null, since equals is called on it; channels whose own id is
            // null simply never match. If ids repeat, the first match in list order is returned.
            if (channelId.equals(channel.getChannelId())) {
                return channel;
            }
        }
        return null;
    }

    public static double ceilSeconds(long size) {
        // Rounds up, so 16001 gives 1.0000625 and then 2; floorSeconds would give 1 for the same
        // size.
        return Math.ceil(size / 16000.0);
    }

    public static double floorSeconds(long size) {
        return Math.floor(size / 16000.0);
    }

    public static String formatSeconds(long size) {
        // Locale.ROOT keeps the digits ASCII, and %.0f prints the already-whole value without
        // decimals; for example, 16001 becomes "2".
        return String.format(Locale.ROOT, "%.0f", ceilSeconds(size));
    }
}
