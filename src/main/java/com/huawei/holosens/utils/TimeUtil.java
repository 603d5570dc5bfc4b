/*
 * Picks a greeting string resource from the current local time. getTime tests fixed windows in
 * order (03:00-06:00, 06:00-12:00, 12:00-18:00) through isCurrentInTimeScope and falls back to the
 * night greeting.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.text.format.Time;

import com.huawei.holosens.R;

public class TimeUtil {

    /**
     * 获取贴近当前时间的问候语
     *
     * @param context 上下文
     * @return 返回描述
     */
    public static String getTime(Context context) {
        // Both window ends match to the minute, because start and end copy the current seconds.
        // Earlier tests win, so the 06:00 and 12:00 minutes get the earlier greeting and 18:00
        // counts as afternoon.
        if (isCurrentInTimeScope(3, 0, 6, 0)) {
            return context.getResources().getString(R.string.good_before_dawn);
        }
        if (isCurrentInTimeScope(6, 0, 12, 0)) {
            return context.getResources().getString(R.string.good_morning);
        }
        if (isCurrentInTimeScope(12, 0, 18, 0)) {
            return context.getResources().getString(R.string.good_afternoon);
        }
        return context.getResources().getString(R.string.good_night);
    }

    /**
     * 判断当前系统时间是否在指定时间的范围内
     *
     * @param beginHour 开始小时，例如22
     * @param beginMin 开始小时的分钟数,例如30
     * @param endHour 结束小时,例如03
     * @param endMin 结束小时的分钟数，例如02
     * @return true表示在范围内，否则false
     */
    private static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // A midnight-crossing window matches from yesterday's start to today's end, or from
        // today's start onward. For 22:00-02:00, both 23:00 and 01:00 match.
        if (!startTime.before(endTime)) {
            // 跨天的特殊情况(比如22:00-次日2:00)
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            // 普通情况(比如 03:00 - 14:30)
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
        }
        return result;
    }
}
