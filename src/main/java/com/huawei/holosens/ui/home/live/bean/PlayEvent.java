/*
 * Wraps one player callback, made of a player id, an event type, a state or error code and a JSON
 * payload. Helpers read fields from the payload, such as the playback time position, the error
 * code and the recording dates. Others sort states into fail groups or map type and state to
 * display text through the PlayLogUtil tables.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.log.PlayLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlayEvent {
    private int mPlayerId;
    private int mEventType;
    /**
     * Holds the code passed as errCode; getStatusStr and the fail checks read it as a state.
     */
    private int mEventState;
    private String mJsonData;

    public PlayEvent(int playerId, int eventType, int errCode, String jsonData) {
        mPlayerId = playerId;
        mEventType = eventType;
        mEventState = errCode;
        mJsonData = jsonData;
    }

    /**
     * Returns the result.time_pos value shifted by DateUtil.shiftIsoTimeBack. A null event, a
     * missing result, a null shift result or malformed JSON all give an empty string.
     */
    public static String parsePlayBackEvent(PlayEvent playEvent) {
        if (playEvent == null) {
            return "";
        }
        JSONObject result = null;
        try {
            JSONObject object = new JSONObject(playEvent.getJsonData());
            result = object.optJSONObject("result");
            if (result == null) {
                return "";
            }
            String timePos = DateUtil.shiftIsoTimeBack(result.optString("time_pos"));
            if (timePos != null) {
                return timePos;
            }
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        return "";
    }

    /**
     * True only for event type 0 with states 2, 3, 4, 6 or 8; isPlayFail also accepts 9 and 10.
     */
    public boolean canShowRecordFailState() {
        if (mEventType == 0) {
            switch (mEventState) {
                case 2:
                case 3:
                case 4:
                case 6:
                case 8:
                    return true;
            }
        }
        return false;
    }

    public int getErrorCode() {
        try {
            JSONObject object = new JSONObject(mJsonData);
            // A missing error_code gives -1, and malformed JSON also falls through to -1.
            return object.optInt("error_code", -1);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        return -1;
    }

    public int getEventState() {
        return mEventState;
    }

    public String getEventStr() {
        return PlayLogUtil.eventNames.get(mEventType);
    }

    public int getEventType() {
        return mEventType;
    }

    public String getJsonData() {
        return mJsonData;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public String getStatusStr() {
        String status;
        // Only types 0, 5 and 6 have state tables; any other type shows the raw number as text.
        if (mEventType == 0) {
            status = PlayLogUtil.connectStates.get(mEventState);
        } else if (mEventType == 5) {
            status = PlayLogUtil.recordStates.get(mEventState);
        } else if (mEventType == 6) {
            status = PlayLogUtil.talkStates.get(mEventState);
        } else {
            status = mEventState + "";
        }
        return status;
    }

    public boolean isPlayFail() {
        if (mEventType == 0) {
            switch (mEventState) {
                case 2:
                case 3:
                case 4:
                case 6:
                case 8:
                case 9:
                case 10:
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns seconds since midnight of date. The ISO "T" becomes a space, the fraction after "."
     * is dropped, and the rest splits into date and time; e.g. 01:02:03 on the same date gives
     * 3723.
     */
    public int parseTimePos(String timePosIso, String date) {
        if (TextUtils.isEmpty(timePosIso)) {
            return 0;
        }
        String normalTime = StringUtils.splitAndGet(timePosIso.replace("T", " "), "\\.", 0);
        if (TextUtils.isEmpty(normalTime)) {
            return 0;
        }
        // 当前播放的时间
        String[] result = normalTime.split(" ");
        String aDate = ArrayUtil.getArrayOrDefault(result, 0, "");
        String aTimeOfDay = ArrayUtil.getArrayOrDefault(result, 1, "");

        // The date strings are compared lexically: an earlier day clamps to 0 and a later day to
        // 86400, the end of the day.
        if (aDate.compareTo(date) < 0) {
            return 0;
        } else if (aDate.compareTo(date) > 0) {
            return 24 * 60 * 60;
        }

        // Missing or unparsable hour, minute or second parts count as 0.
        String[] timeArr = aTimeOfDay.split(":");
        return StringUtils.parseIntOrDefault(timeArr, 0, 0) * 3600
                + StringUtils.parseIntOrDefault(timeArr, 1, 0) * 60
                + StringUtils.parseIntOrDefault(timeArr, 2, 0);
    }

    public void setEventState(int errCode) {
        mEventState = errCode;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public void setJsonData(String jsonData) {
        mJsonData = jsonData;
    }

    public void setPlayerId(int playerId) {
        mPlayerId = playerId;
    }

    /**
     * Returns result.dates as strings. A null payload, a missing result or dates field, or
     * malformed JSON gives an empty array.
     */
    public String[] toDates() {
        if (mJsonData == null) {
            return new String[0];
        }
        try {
            JSONObject object = new JSONObject(mJsonData);
            JSONObject result = object.optJSONObject("result");
            if (result == null) {
                return new String[0];
            }
            JSONArray dates = result.optJSONArray("dates");
            if (dates == null) {
                return new String[0];
            }
            String[] datesStr = new String[dates.length()];
            for (int i = 0; i < dates.length(); i++) {
                Object date = dates.get(i);
                // Each element is cast to String, so a non-string element throws
                // ClassCastException instead of JSONException.
                datesStr[i] = ((String) date);
            }
            return datesStr;
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        return new String[0];
    }

    @NonNull
    @Override
    public String toString() {
        return "PlayEvent{" +
                "player_id=" + mPlayerId +
                ", event_type=" + mEventType +
                ", event_state=" + mEventState +
                ", json_data='" + mJsonData + '\'' +
                '}';
    }
}
