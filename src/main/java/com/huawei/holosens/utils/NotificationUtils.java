/*
 * Singleton that removes this app's active status bar notifications, either all of them or only
 * those whose text carries the one-touch call tip. Both methods read the array from
 * NotificationManager.getActiveNotifications and cancel entries one by one by notification id.
 */
package com.huawei.holosens.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.huawei.holosens.R;

import timber.log.Timber;

/**
 * Helpers for cancelling active status bar notifications.
 */
public enum NotificationUtils {
    INSTANCE;

    public void cancelOneTouchCallNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

        if (activeNotifications.length == 0) {
            return;
        }
        for (StatusBarNotification notification : activeNotifications) {
            Bundle oneTouchFlagBundle = notification.getNotification().extras;
            // A notification without extras is skipped, and later notifications are still
            // checked.
            if (null == oneTouchFlagBundle) {
                continue;
            }

            // "android.text" is the key of the notification's main text (Notification.EXTRA_TEXT).
            CharSequence charSequence = oneTouchFlagBundle.getCharSequence("android.text");
            Timber.d("text : %s", charSequence);
            if (charSequence != null
                    && charSequence.toString().contains(context.getString(R.string.str_one_touch_call_tip))) {
                notificationManager.cancel(notification.getId());
            }
        }
    }

    public void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] allActiveNotifications = notificationManager.getActiveNotifications();
        if (allActiveNotifications.length == 0) {
            return;
        }
        for (StatusBarNotification notification : allActiveNotifications) {
            // Each active notification is cancelled by its id alone.
            notificationManager.cancel(notification.getId());
        }
    }
}
