/*
 * Lists the message page's alarm categories in a fixed order, with each one's pinned, masked and
 * flagged settings read from LocalStore under a key made of a prefix plus the type. loadItems
 * caches the built list in a static field. Every setter and clear drops that cache, so the next
 * loadItems rebuilds it from the stored values.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Context;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm categories of the message page, in their order, with the settings the user keeps for
 * each on this phone: pinned to the top, pushes masked, flagged.
 */
public final class AlarmDataHelper {
    /**
     * Insertion order here is the display order within the pinned and within the unpinned
     * categories.
     */
    private static final Map<String, Integer> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("system_msg_v2", R.string.system_alarm);
        TITLES.put("intelligen_alarm", R.string.intelligent_msg_notification);
        TITLES.put("face_alarm", R.string.alarm_setting_target);
        TITLES.put("face_det_alarm", R.string.alarm_setting_mask);
        TITLES.put("vip_alarm", R.string.vip_alarm);
        TITLES.put("blacklist_alarm", R.string.black_list);
        TITLES.put("stranger_alarm", R.string.stranger);
        TITLES.put("people_queue_alarm", R.string.queue_length);
        TITLES.put("people_count_region_alarm", R.string.people_count_region);
        TITLES.put("people_count_line_alarm", R.string.line_statistics);
        TITLES.put("people_leave_station_alarm", R.string.leave_station_detect);
        TITLES.put("thirdparty_alarm", R.string.third_party_algorithms);
        TITLES.put("device_exception", R.string.device_status_is_abnormal);
    }

    private static List<AlarmItem> items;

    private AlarmDataHelper() {
    }

    /** The categories, pinned ones first; rebuilt from the settings when asked or not yet built. */
    public static synchronized List<AlarmItem> loadItems(Context context, boolean refresh) {
        // Items are split in TITLES order, so pinned ones keep their relative order: if vip_alarm
        // and stranger_alarm are pinned, the list begins vip_alarm, stranger_alarm, then
        // system_msg_v2 and the rest.
        if (items == null || refresh) {
            List<AlarmItem> pinned = new ArrayList<>();
            List<AlarmItem> others = new ArrayList<>();
            for (String type : TITLES.keySet()) {
                AlarmItem item = buildItem(context, type);
                (item.isTop() ? pinned : others).add(item);
            }
            pinned.addAll(others);
            // The cached list itself is returned. A rebuild makes new AlarmItem objects, so the
            // checked state, unread counts and newest alarms set on the old ones are not carried
            // over.
            items = pinned;
        }
        return items;
    }

    /** The category of the type as its settings stand now. */
    public static AlarmItem getAlarmItem(Context context, String alarmType) {
        // Built fresh, not taken from the cache; a type missing from TITLES gets its own type
        // string as its title.
        return buildItem(context, alarmType);
    }

    public static void saveTopSetting(Context context, String alarmType, boolean top) {
        save("alarm_top_", alarmType, top);
    }

    public static void saveMaskSwitch(Context context, String alarmType, boolean maskOn) {
        save("alarm_mask_", alarmType, maskOn);
    }

    public static void setFlagged(Context context, String alarmType, boolean flagged) {
        save("alarm_flag_", alarmType, flagged);
    }

    /** Forgets every category's settings, as when another user logs in. */
    public static synchronized void clear(Context context) {
        for (String type : TITLES.keySet()) {
            // Writing false has the same effect as having no value, since buildItem reads each key
            // with false as the default.
            LocalStore.INSTANCE.putBoolean("alarm_top_" + type, false);
            LocalStore.INSTANCE.putBoolean("alarm_mask_" + type, false);
            LocalStore.INSTANCE.putBoolean("alarm_flag_" + type, false);
        }
        items = null;
    }

    private static synchronized void save(String prefix, String alarmType, boolean value) {
        LocalStore.INSTANCE.putBoolean(prefix + alarmType, value);
        // Dropping the cache makes the next loadItems show the new setting and the new pinned
        // order.
        items = null;
    }

    private static AlarmItem buildItem(Context context, String alarmType) {
        Integer title = TITLES.get(alarmType);
        return new AlarmItem(alarmType, title == null ? alarmType : context.getString(title),
                LocalStore.INSTANCE.getBoolean("alarm_top_" + alarmType, false),
                LocalStore.INSTANCE.getBoolean("alarm_mask_" + alarmType, false),
                LocalStore.INSTANCE.getBoolean("alarm_flag_" + alarmType, false));
    }
}
