/*
 * Turns alarm type strings into category keys and decides where an alarm notification intent
 * should lead. mapAlarmType and isIntelligentAlarm compare against localized resource strings read
 * through a Context, while normalizeAlarmType and isSystemMessage work on fixed keys.
 * setAlarmIntentTarget combines a classification lookup with isSystemMessage to pick either the
 * call screen, the alarm detail screen or no target at all.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.ui.home.call.CallActivity;

public class AlarmTypeUtil {

    /**
     * Maps an alarm type to its category key, or "" if none matches.
     */
    public static String mapAlarmType(String alarm, Context context) {
        // Checked first, so a string equal to both an intelligent type and a later entry maps to
        // "intelligen_alarm".
        if (isIntelligentAlarm(alarm, context)) {
            return "intelligen_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_target_alarm))) {
            return "face_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_mask_alarm))) {
            return "face_det_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_vip))) {
            return "vip_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_blacklist))) {
            return "blacklist_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_stranger))) {
            return "stranger_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_people_queue_alarm))) {
            return "people_queue_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_people_count_region_alarm))) {
            return "people_count_region_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_people_count_line_alarm))) {
            return "people_count_line_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_thirdpardy_intelligent))) {
            return "thirdparty_alarm";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_disk_failure))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_record_loss))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_device_offline))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_channel_offline))) {
            return "device_exception";
        } else if (TextUtils.equals(alarm, context.getString(R.string.alarm_en_device_sharing_create))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_device_sharing_cancel))) {
            return "system_msg_v2";
        } else {
            return "";
        }
    }

    /**
     * Returns the known alarm type key, or "unknown" for unrecognized types.
     */
    public static String normalizeAlarmType(String alarmType) {
        // Acts as a whitelist: most listed keys are returned unchanged. A switch on a null String
        // throws NullPointerException.
        switch (alarmType) {
            // Both spellings collapse to the one key "motion_detection".
            case "motion":
            case "motion_detection":
                return "motion_detection";
            case "region_invasion_alarm":
                return "region_invasion_alarm";
            case "region_in_alarm":
                return "region_in_alarm";
            case "region_out_alarm":
                return "region_out_alarm";
            case "fast_move_alarm":
                return "fast_move_alarm";
            case "linger_alarm":
                return "linger_alarm";
            case "people_queue_alarm":
                return "people_queue_alarm";
            case "people_count_region_alarm":
                return "people_count_region_alarm";
            case "people_count_line_alarm":
                return "people_count_line_alarm";
            case "over_line_alarm":
                return "over_line_alarm";
            case "face_high_frequency_alarm":
                return "face_high_frequency_alarm";
            case "mask_alarm":
                return "mask_alarm";
            case "face_alarm":
                return "face_alarm";
            case "stranger":
                return "stranger";
            case "blacklist":
                return "blacklist";
            case "io_event":
                return "io_event";
            case "record_loss":
                return "record_loss";
            case "device_offline":
                return "device_offline";
            case "thirdparty_intelligent":
                return "thirdparty_intelligent";
            case "channel_offline":
                return "channel_offline";
            case "disk_failure":
                return "disk_failure";
            default:
                // Unlisted types become "unknown", which isSystemMessage counts as a system
                // message.
                return "unknown";
        }
    }

    public static boolean isIntelligentAlarm(String alarm, Context context) {
        // True when the alarm equals any of these twelve resource strings; a null alarm matches
        // none.
        return TextUtils.equals(alarm, context.getString(R.string.alarm_en_motion_detection))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_io_event))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_perimeter))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_over_line_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_region_invasion_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_region_in_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_region_out_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_fast_move_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_linger_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_abandon_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_removed_alarm))
                || TextUtils.equals(alarm, context.getString(R.string.alarm_en_electric_bicycle_alarm));
    }

    public static boolean isSystemMessage(String alarm) {
        // Calls methods on alarm directly, so it must not be null. "upgrade" is a substring match:
        // "firmware_upgrade_done" returns true.
        return alarm.equals("system_msg_v2")
                || alarm.equals("SYS_MSG")
                || alarm.contains("upgrade")
                || alarm.equals("unknown");
    }

    public static void setAlarmIntentTarget(Intent intent, Activity context, String alarmId, String alarmType,
            String alarmDeviceName, String alarmTime, String enterpriseId) {
        // The resource string is the receiver, so a null alarmType simply takes the else branch.
        if (context.getString(R.string.alarm_one_touch_call_alarm).equals(alarmType)) {
            intent.setComponent(new ComponentName(context, CallActivity.class));
            intent.putExtra("alarm_time", alarmTime);
            intent.putExtra("alarm_device_name", alarmDeviceName);
            intent.putExtra("alarm_id", alarmId);
            intent.putExtra("alarm_type", alarmType);
        } else {
            String classification = AlarmTypeSource.INSTANCE.getAlarmClassification(alarmType);
            // Returning here leaves the intent without a component, so it is not aimed at either
            // screen.
            if (TextUtils.isEmpty(classification) || AlarmTypeUtil.isSystemMessage(classification)) {
                return;
            }
            // The detail screen class comes from AppUtils rather than being fixed here.
            intent.setComponent(new ComponentName(context, AppUtils.getAlarmDetailActivityClass()));
            intent.putExtra("alarm_id", alarmId);
            intent.putExtra("alarm_type", alarmType);
            intent.putExtra("alarm_time", alarmTime);
            intent.putExtra("alarm_device_name", alarmDeviceName);
            // enterprise_id and push_from_app are set only on this branch, not for calls.
            intent.putExtra("enterprise_id", enterpriseId);
            intent.putExtra("push_from_app", true);
        }
    }
}
