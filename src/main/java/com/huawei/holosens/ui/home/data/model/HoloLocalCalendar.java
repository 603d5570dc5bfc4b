/*
 * Tracks calendar-data requests by year and month, so the same month isn't requested twice within
 * five seconds and late results can be matched to their month. addSpecificYearAndMonthRequest
 * stamps a key and returns that time as a token. updateSpecificYearAndMonthRequest then binds a
 * player id to the key, but only if the token still matches. A success or failure reported by
 * player id unbinds it. The three collections share the same key and must be changed together.
 */
package com.huawei.holosens.ui.home.data.model;

import android.text.TextUtils;

import com.huawei.holosens.utils.StringUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

/**
 * 本地日历中存储的数据类
 */
public class HoloLocalCalendar {
    /**
     * Repeat-request window in milliseconds: 5 * 1000 = 5000, so a second add for the same month
     * within five seconds is refused with -1.
     */
    private static final int REQUEST_TIME_OUT = 5 * 1000;

    /**
     * Player ids currently bound to a pending month. containsRequestId checks this list, so once
     * an id is removed here it is no longer recognized.
     */
    private final List<Integer> mRequestIds;
    private final Map<String, Integer> mRequestMap;
    /**
     * Maps each key to the time of its latest add. That time serves both for the five-second
     * window and as the token checked on update.
     */
    private final Map<String, Long> mRequestTimeMap;

    public HoloLocalCalendar() {
        mRequestIds = new ArrayList<>(3);
        // 年月key到playId的映射，-1表示请求已发出但尚未分配playId
        mRequestMap = new HashMap<>();
        mRequestTimeMap = new HashMap<>();
    }

    /**
     * Linear scan that returns the first key mapped to the value. It returns "" when nothing
     * matches or the value is null.
     */
    private String findRequestKeyByValue(Integer targetValue) {
        if (targetValue == null) {
            return "";
        }
        String key = "";
        // 遍历映射中的所有键值对
        for (Map.Entry<String, Integer> entry : mRequestMap.entrySet()) {
            // 如果值等于目标值，则返回当前的键
            if (Objects.equals(entry.getValue(), targetValue)) {
                key = entry.getKey();
                break;
            }
        }
        // 如果没有找到匹配的值，则返回空字符串
        return (key != null) ? key : "";
    }

    private String removePlayerId(Integer playerId) {
        String key = findRequestKeyByValue(playerId);
        mRequestMap.remove(key);
        mRequestTimeMap.remove(key);
        // playerId is an Integer, so List.remove(Object) removes it by value rather than by index.
        mRequestIds.remove(playerId);
        return key;
    }

    /**
     * 记录一次指定年月的请求，超时时间内重复请求时返回-1，否则返回请求时间
     */
    public long addSpecificYearAndMonthRequest(CalendarDay day) {
        String key = getRequestKey(day);
        // 防重复提交
        Long time = mRequestTimeMap.get(key);
        if (time != null && System.currentTimeMillis() - time < REQUEST_TIME_OUT) {
            return -1;
        }

        // If the month was already bound to a player, that id is dropped before the key is reset
        // to pending, so the old player's late result is no longer recognized.
        Integer preValue = mRequestMap.get(key);
        if (preValue != null && preValue >= 0) {
            mRequestIds.remove(mRequestMap.get(key));
        }
        mRequestMap.put(key, -1);
        long value = System.currentTimeMillis();
        mRequestTimeMap.put(key, value);

        Timber.d("begin to request calendar, key = %s", getRequestKey(day));
        return value;
    }

    public boolean containsRequestId(int playId) {
        return mRequestIds.contains(playId);
    }

    public boolean containsSpecificYearAndMonthRequest(CalendarDay day) {
        Long time = mRequestTimeMap.get(getRequestKey(day));
        return time != null && System.currentTimeMillis() - time < REQUEST_TIME_OUT;
    }

    /**
     * Inverts getRequestKey: key "Y-5" yields {Y, 4}, the value getMonth() had. An unknown id or a
     * malformed key yields an empty array.
     */
    public int[] getRequestCalendarYearAndMonth(Integer playId) {
        String key = findRequestKeyByValue(playId);
        if (TextUtils.isEmpty(key)) {
            return new int[]{};
        }
        String[] split = key.split("-");
        if (split.length != 2) {
            return new int[]{};
        }
        return new int[]{StringUtils.parseIntOrDefault(split[0], 0), StringUtils.parseIntOrDefault(split[1], 0)
                - 1};
    }

    /**
     * 考虑到外界dates可能存储所有年月的结果，查询指定playerId对应的年月结果
     */
    public String[] getTargetRangeDates(int playId, String[] dates) {
        // Traced: a player bound to key "Y-5" gives {Y, 4}, which is raised back to {Y, 5}. An
        // entry "Y-05-12" splits to month 5 and is kept. "Y-06-01", or an entry with fewer than
        // two parts, is skipped.
        int[] yearAndMonth = getRequestCalendarYearAndMonth(playId);
        if (yearAndMonth.length != 2) {
            return new String[]{};
        }
        // 月份转换为从1开始
        yearAndMonth[1]++;
        List<String> list = new ArrayList<>();
        for (String date : dates) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            String[] d = date.split("-");
            if (d.length < 2) {
                continue;
            }
            int y = StringUtils.parseIntOrDefault(d[0], -1);
            int m = StringUtils.parseIntOrDefault(d[1], -1);
            if (y == yearAndMonth[0] && m == yearAndMonth[1]) {
                list.add(date);
            }
        }
        return list.toArray(new String[]{});
    }

    /**
     * Only logs. The key stays stamped, so the same month remains blocked until its five-second
     * window ends.
     */
    public void requestSpecificYearAndMonthFailed(CalendarDay day) {
        Timber.d("request calendar failed, key = %s", getRequestKey(day));
    }

    /**
     * The month is stored plus one, so getMonth() 0 gives the key suffix "-1".
     */
    private String getRequestKey(CalendarDay day) {
        return day.getYear() + "-" + (day.getMonth() + 1);
    }

    /**
     * Unbinds the same way as the failure path by id: the key, its time and the id are cleared
     * together.
     */
    public void requestSpecificYearAndMonthSuccess(Integer playId) {
        String key = removePlayerId(playId);

        Timber.d("request calendar success, key = %s, playId = %d", key, playId);
    }

    public void updateSpecificYearAndMonthRequest(CalendarDay day, int playerId, long lastRequestTime) {
        if (playerId < 0) {
            return;
        }
        String key = getRequestKey(day);
        Integer value = mRequestMap.get(key);
        // Binds only while the key is still pending (-1). A key that is already bound, or one
        // never added, is left alone.
        if (value == null || value != -1) {
            return;
        }
        Long requestTime = mRequestTimeMap.get(key);
        // If the stored time differs from the caller's token, a newer add for this month has
        // replaced the one this player belongs to, so the stale player is not bound.
        if (requestTime != null && (requestTime != lastRequestTime || requestTime < 0)) {
            return;
        }
        mRequestIds.add(playerId);
        mRequestMap.put(key, playerId);

        Timber.d("update request calendar, key = %s, playId = %d", getRequestKey(day), playerId);
    }

    /**
     * Clearing the key and its time lets the month be requested again at once. An id with no
     * mapping finds key "" and removes nothing from the maps.
     */
    public void requestSpecificYearAndMonthFailed(Integer playId) {
        String key = removePlayerId(playId);

        Timber.d("request calendar failed, key = %s, playId = %d", key, playId);
    }
}
