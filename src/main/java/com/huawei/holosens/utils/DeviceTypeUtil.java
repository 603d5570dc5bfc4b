/*
 * Parses comma-joined "device/channel" pairs into beans and scans device lists for the IPC E51W
 * model. Both parsers share the private split step, which drops empty input and malformed pairs,
 * so they return an empty list rather than null. parseChannelIds keeps the channel as text, while
 * parseIntChannelIds also skips any pair whose channel is not a number.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.dao.model.DeviceIntChannelIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-type checks over device lists, and the parsing of "device/channel" id lists joined with
 * commas (e.g. "d1/1,d2/2").
 */
public final class DeviceTypeUtil {
    private static final String PAIR_SEPARATOR = ",";
    private static final String ID_SEPARATOR = "/";

    private DeviceTypeUtil() {
    }

    public static boolean containsIpcE51W(List<Device> devices) {
        if (devices == null) {
            return false;
        }
        for (Device device : devices) {
            // Null entries are passed over; the model test itself is left to DeviceType.isIpcE51W.
            if (device != null && DeviceType.isIpcE51W(device.getModel())) {
                return true;
            }
        }
        return false;
    }

    /** Pairs without a "/" are skipped. */
    public static List<DeviceChannelIdBean> parseChannelIds(String ids) {
        List<DeviceChannelIdBean> result = new ArrayList<>();
        for (String[] pair : split(ids)) {
            result.add(new DeviceChannelIdBean(pair[0], pair[1]));
        }
        return result;
    }

    /** Pairs without a "/" or whose channel id is no number are skipped. */
    public static List<DeviceIntChannelIdBean> parseIntChannelIds(String ids) {
        List<DeviceIntChannelIdBean> result = new ArrayList<>();
        for (String[] pair : split(ids)) {
            try {
                // Integer.parseInt throws on "", "2/3" or a number outside the int range; the
                // catch skips only that pair, and the rest of the list is still read.
                result.add(new DeviceIntChannelIdBean(pair[0], Integer.parseInt(pair[1])));
            } catch (NumberFormatException e) {
                // not a numeric channel id
            }
        }
        return result;
    }

    private static List<String[]> split(String ids) {
        List<String[]> pairs = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return pairs;
        }
        for (String item : ids.split(PAIR_SEPARATOR)) {
            int index = item.indexOf(ID_SEPARATOR);
            // Index -1 (no "/") and index 0 (empty device id) both fail this test, so "d1/1,/3,x"
            // yields only [d1, 1]. Only the first "/" splits, so "d1/2/3" keeps channel "2/3", and
            // "d1/" keeps an empty channel.
            if (index > 0) {
                pairs.add(new String[]{item.substring(0, index), item.substring(index + 1)});
            }
        }
        return pairs;
    }
}
