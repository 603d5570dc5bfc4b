/*
 * Helpers for alarm message screens: null-safe result callbacks, alarm classification lookups
 * backed by AlarmTypeSource, alarm type search, media id setup for loaded messages, and Glide
 * thumbnail loading that reports success or failure through an optional callback.
 */
package com.huawei.holosens.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.message.data.ClassificationBean;

import java.util.List;

import rx.functions.Action1;

public class MessageUtil {

    /**
     * Invoke this callback if it is not empty.
     *
     * @param callback   If it is not null, invoke it.
     * @param resultCode value passed to the callback.
     */
    public static void notifyCallback(Action1 callback, boolean resultCode) {
        invokeCallback(callback, resultCode);
    }

    public static void invokeCallback(Action1<Boolean> callback, boolean resultCode) {
        if (callback != null) {
            callback.call(resultCode);
        }
    }

    /**
     * A blank alarmTypes falls back to the tag string with the unread-specific lookup; otherwise
     * the types string decides and alarmTags is ignored. Both paths pass true.
     */
    public static List<ClassificationBean> getUnreadClassifications(final String alarmTags, String alarmTypes) {
        List<ClassificationBean> classificationBeanList;
        if (StringUtils.isBlank(alarmTypes)) {
            classificationBeanList = AlarmTypeSource.INSTANCE.getClassFromTagForUnreadDate(alarmTags, true);
        } else {
            classificationBeanList = AlarmTypeSource.INSTANCE.getClassificationFromAlarmTypes(alarmTypes, true);
        }
        return classificationBeanList;
    }

    /**
     * Makes the same choice as getUnreadClassifications, but a blank alarmTypes uses the general
     * tag lookup.
     */
    public static List<ClassificationBean> getClassifications(final String alarmTags, String alarmTypes) {
        List<ClassificationBean> classificationBeanList;
        if (StringUtils.isBlank(alarmTypes)) {
            classificationBeanList = AlarmTypeSource.INSTANCE.getClassificationFromTag(alarmTags, true);
        } else {
            classificationBeanList = AlarmTypeSource.INSTANCE.getClassificationFromAlarmTypes(alarmTypes, true);
        }
        return classificationBeanList;
    }

    /**
     * Linear search that returns the first entry whose type equals alarmType under
     * TextUtils.equals, where two nulls count as equal; returns null when nothing matches.
     */
    public static AlarmTypeBean findAlarmType(String alarmType) {
        for (AlarmTypeBean alarmTypeBean : AlarmTypeSource.INSTANCE.getAlarmTypeList()) {
            if (TextUtils.equals(alarmTypeBean.getAlarmType(), alarmType)) {
                return alarmTypeBean;
            }
        }
        return null;
    }

    /**
     * Gives each message a media id of the form deviceId/channelId, together with its own
     * thumbnail URL and false; for example, device D1 and channel 3 give "D1/3".
     */
    public static void initMessages(List<Message> messages) {
        // Rule: deviceId/channelId
        StringBuilder mediaId = new StringBuilder();
        for (Message message : messages) {
            // One builder is reused for all messages, so it has to be emptied before each one.
            mediaId.delete(0, mediaId.length());
            mediaId.append(message.getDeviceId());
            mediaId.append("/");
            mediaId.append(message.findChannelId());
            message.initMessage(mediaId.toString(), message.getThumbnailUrl(), false);
        }
    }

    /**
     * Loads the thumbnail with the Message itself as the Glide model and shows defaultId while
     * loading; the request follows the view's lifecycle.
     */
    public static void loadMessageThumbnail(ImageView imageView, Message message, @DrawableRes int defaultId,
                                            @Nullable Action1<Boolean> resultHandler) {
        Glide.with(imageView)
                .load(message)
                .placeholder(defaultId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        notifyCallback(resultHandler, false);
                        // Returning false from both listener methods leaves Glide's normal
                        // handling of the target in place. The listener only reports the outcome
                        // to resultHandler, which may be null: true on success, false on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        notifyCallback(resultHandler, true);
                        return false;
                    }
                })
                .into(imageView);
    }
}
