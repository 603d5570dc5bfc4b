/*
 * Turns a PushMessageBean into notification text. The factory picks a subclass by comparing the
 * alarm type with string resources. The call subclass builds its content from the device name, the
 * reformatted alarm time and the computed title. Ordinary and share helpers show the payload's
 * content as it is. Title and small icon are delegated to DisplayPushMsgDefaults for every
 * subclass.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.Locale;


/**
 * 根据接口处理推送消息要显示的内容
 */
public class PushMsgHelper implements DisplayPushMsg {
    /**
     * The one-touch call's alarm type, as a push carries it.
     */
    public static final String ONE_TOUCH_CALL = ResUtils.getString(R.string.alarm_one_touch_call_alarm);
    /**
     * Each getContentText checks this for null and returns "" instead.
     */
    private final PushMessageBean mPushMsg;

    /**
     * Checks run in this order: one-touch call first, then device-sharing create or cancel, else
     * ordinary. TextUtils.equals makes a null alarm type unequal to any non-null resource string,
     * so a null type lands in the ordinary branch.
     */
    public static PushMsgHelper createPushMsgHelper(@NonNull PushMessageBean pushMessage) {
        String alarmType = pushMessage.getAlarmType();
        if (TextUtils.equals(alarmType, ResUtils.getString(R.string.alarm_one_touch_call_alarm))) {
            return new CallPushMsgHelper(pushMessage);
        }
        if (TextUtils.equals(alarmType, ResUtils.getString(R.string.alarm_en_device_sharing_create))
                || TextUtils.equals(alarmType, ResUtils.getString(R.string.alarm_en_device_sharing_cancel))) {
            return new SharePushMsgHelper(pushMessage);
        }
        return new OrdinaryPushMsgHelper(pushMessage);
    }

    /**
     * Adds nothing; it keeps the base content, title and icon.
     */
    public static class OrdinaryPushMsgHelper extends PushMsgHelper {
        private OrdinaryPushMsgHelper(PushMessageBean pushMessage) {
            super(pushMessage);
        }
    }

    /**
     * Its constructor is public, unlike its siblings', so it can also be built without the
     * factory.
     */
    public static class CallPushMsgHelper extends PushMsgHelper {

        public CallPushMsgHelper(PushMessageBean pushMessage) {
            super(pushMessage);
        }

        @Override
        public String getContentText() {
            PushMessageBean msg = getPushMessage();
            if (msg == null) {
                return "";
            }
            // Reformats the alarm time from a pattern with a zone offset to one without.
            String alarmTimeText = DateUtil.convertDateFormat(msg.getAlarmTime(),
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd HH:mm:ss");
            // Locale.ROOT keeps formatting independent of the device locale. The template receives
            // device name, time and title in that order.
            return String.format(Locale.ROOT, AppUtils.getStringById(R.string.alarm_notification),
                    msg.getDeviceName(), alarmTimeText, msg.computeTitle());
        }
    }

    /**
     * Behaves exactly like the ordinary helper; only its class marks a device-sharing push.
     */
    public static class SharePushMsgHelper extends PushMsgHelper {
        private SharePushMsgHelper(PushMessageBean pushMessage) {
            super(pushMessage);
        }

    }

    /**
     * Private, but the nested subclasses can still call it, so outside code goes through the
     * factory or CallPushMsgHelper.
     */
    private PushMsgHelper(PushMessageBean pushMsg) {
        mPushMsg = pushMsg;
    }

    @Override
    public String getContentText() {
        if (mPushMsg == null) {
            return "";
        }
        // A push without content shows "" rather than null.
        return mPushMsg.getContent() != null ? mPushMsg.getContent() : "";
    }

    @Override
    public String getContentTitle() {
        // Passes this helper to DisplayPushMsgDefaults; getSmallIconResId does the same for the
        // icon.
        return DisplayPushMsgDefaults.defaultContentTitle(this);
    }

    public PushMessageBean getPushMessage() {
        return mPushMsg;
    }

    @Override
    public int getSmallIconResId() {
        return DisplayPushMsgDefaults.defaultSmallIconResId(this);
    }
}
