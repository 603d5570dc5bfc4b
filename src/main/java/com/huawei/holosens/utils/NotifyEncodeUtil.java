/*
 * Turns low-level player callbacks into notifications for an IHandlerLikeNotify listener; each
 * callback is an integer code, two int arguments and an optional payload. encodeNotify logs each
 * event and then branches on the code. Some events pass through unchanged; others are filtered,
 * remapped to a different code, or have their JSON payload parsed into RemoteRecordDate or
 * RemoteRecord lists, clock strings or progress pairs. Download progress builds up in two static
 * counters that persist across calls and are reset only when a download reports its end. The other
 * static helpers do clock-string arithmetic, millisecond-to-HHmmss formatting and "key=value;"
 * message parsing.
 */
package com.huawei.holosens.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holobasic.play.IHandlerLikeNotify;
import com.huawei.holosens.live.playback.bean.RemoteRecord;
import com.huawei.holosens.live.playback.bean.RemoteRecordDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotifyEncodeUtil {
    private static final String TAG = "NotifyEncodeUtil";
    /**
     * Total size of the current download, taken from the file_length field of a code 0xA6 event
     * with arg2 6. It keeps its last value until the next such event.
     */
    public static int downLoadFileSize = 0;
    /**
     * Bytes received so far, summed from data_len or size fields. It is set back to 0 by the
     * download-end subcodes 8, 34, 35, 36 and 118. Both counters are static, so every call of
     * encodeNotify shares them.
     */
    public static int hasDownloadSize = 0;

    /**
     * Any code not matched below is dropped without calling currentNotify; this includes 0xAA,
     * which is also left out of the entry log. currentNotify is dereferenced on every forwarding
     * path, so it must not be null there.
     */
    public static void encodeNotify(IHandlerLikeNotify currentNotify, int what, int arg1, int arg2, Object obj) {
        if (what != 0xAA) {
            if (obj == null) {
                Log.e(TAG, "currentNotify=" + currentNotify + ";what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + null);
            } else {
                Log.e(TAG, "currentNotify=" + currentNotify + ";what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
            }
        }
        // The nested inequality chain acts as a switch. Each else belongs to the code tested at
        // the same depth, so 0xEC is handled innermost and 0xA1 in the outermost else.
        if (what != 0xA1) {
            if (what != 0xA2) {
                if (what != 0xA6) {
                    if (what != 0xA7) {
                        if (what != 0xA9) {
                            if (what != 0xE3) {
                                if (what != 0xE8) {
                                    if (what == 0xEC) {
                                        // The list is always forwarded as 0x0FF2. It is empty when
                                        // obj is null or file_date_num is not positive. If parsing
                                        // throws part-way, it holds only the entries built before
                                        // the failure.
                                        ArrayList<RemoteRecordDate> remoteRecordDateList = new ArrayList<>();
                                        if (obj != null) {
                                            String datelistStr = (obj.toString()).trim();
                                            try {
                                                JSONObject dateinfo = JSONObject.parseObject(datelistStr);
                                                // file_date_num only gates the loop; the number of
                                                // entries comes from file_date_list itself. A
                                                // missing count unboxes null and ends in the catch.
                                                int num = dateinfo.getInteger("file_date_num");
                                                if (num > 0) {
                                                    JSONArray fileDateList = JSON.parseArray(dateinfo.getString("file_date_list"));
                                                    Iterator<Object> iterator = fileDateList.iterator();
                                                    while (iterator.hasNext()) {
                                                        Object object = iterator.next();
                                                        RemoteRecordDate remoteRecordDate = new RemoteRecordDate();
                                                        JSONObject jsonObject = (JSONObject) object;
                                                        String date = jsonObject.getString("time_info");
                                                        // The first, second and third dash-separated fields
                                                        // become year, month and day. Fewer than three
                                                        // fields, or a non-numeric one, throws and stops the
                                                        // loop.
                                                        String[] strings = date.split("-");
                                                        int year = Integer.parseInt(strings[0]);
                                                        int month = Integer.parseInt(strings[1]);
                                                        int day = Integer.parseInt(strings[2]);
                                                        remoteRecordDate.setDate(date);
                                                        remoteRecordDate.setYear(year);
                                                        remoteRecordDate.setMonth(month);
                                                        remoteRecordDate.setDay(day);
                                                        remoteRecordDateList.add(remoteRecordDate);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_DATE_LIST:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + remoteRecordDateList.toString());
                                        currentNotify.onNotify(0x0FF2, arg1, arg2, remoteRecordDateList);
                                    }
                                } else {
                                    if (obj != null) {
                                        Log.v(TAG, "WHAT_CHAT" + obj.toString());
                                    }
                                    // Code 0xE8 is forwarded as 0x0FF1. An arg2 of 1 stays 1, an
                                    // arg2 of 2 becomes 0, and any other arg2 passes through
                                    // unchanged.
                                    if (arg2 == 1) {
                                        Log.v(TAG, "WHAT_CHAT:open");
                                        currentNotify.onNotify(0x0FF1, arg1, 1, obj);
                                    } else if (arg2 == 2) {
                                        Log.v(TAG, "WHAT_CHAT:close");
                                        currentNotify.onNotify(0x0FF1, arg1, 0, obj);
                                    } else {
                                        Log.v(TAG, "WHAT_CHAT:arg1:" + arg1);
                                        currentNotify.onNotify(0x0FF1, arg1, arg2, obj);
                                    }
                                }
                            } else {
                                // Code 0xE3 forwards the parsed file list as 0x0FF3, and only when
                                // parsing succeeds. A null obj or malformed JSON ends in the catch
                                // and nothing is sent. An empty list is sent when file_num is not
                                // positive.
                                try {
                                    ArrayList<RemoteRecord> mp4List = new ArrayList<>();
                                    String json = obj.toString();
                                    Log.e(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST: " + json);
                                    JSONObject fileinfo = JSONObject.parseObject(json.trim());
                                    int num = fileinfo.getInteger("file_num");
                                    if (num > 0) {
                                        Log.e(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST:fileNum= " + num);
                                        JSONArray fileList = fileinfo.getJSONArray("file_list");
                                        for (int i = 0; i < fileList.size(); ++i) {
                                            JSONObject jsonObject = fileList.getJSONObject(i);
                                            RemoteRecord remoteRecord = new RemoteRecord();
                                            remoteRecord.setStartTime(jsonObject.getString("start_time"));
                                            remoteRecord.setRecordType(jsonObject.getInteger("rec_type"));
                                            remoteRecord.setFileName(jsonObject.getString("file_name"));
                                            remoteRecord.setFilePath(jsonObject.getString("file_path"));
                                            remoteRecord.setFileSize(jsonObject.getInteger("file_size"));
                                            remoteRecord.setFileDuration(jsonObject.getInteger("duration"));
                                            // The record's date is cut from its directory.
                                            // Removing the file name leaves the directory with a
                                            // trailing separator, and the 8 characters just before
                                            // that separator are taken. For "x/ABCDEFGH/f.mp4"
                                            // with name "f.mp4", this leaves "x/ABCDEFGH/" and
                                            // yields "ABCDEFGH". A directory part shorter than 9
                                            // characters makes substring throw.
                                            String withoutFile = remoteRecord.getFilePath().replace(remoteRecord.getFileName(), "");
                                            String date = withoutFile.substring(withoutFile.length() - 9, withoutFile.length() - 1);
                                            remoteRecord.setFileDate(date);
                                            // start_time must be "HH:mm:ss", and duration is
                                            // treated as milliseconds. The end time is clamped to
                                            // "24:00:00", so a recording that runs past midnight
                                            // ends there.
                                            remoteRecord.setEndTime(getSecondsByTimeLast(remoteRecord.getStartTime(), remoteRecord.getFileDuration()));
                                            mp4List.add(remoteRecord);
                                        }
                                    }
                                    Log.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + JSON.toJSONString(mp4List));
                                    currentNotify.onNotify(0x0FF3, arg1, arg2, mp4List);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (obj != null) {
                                Log.v(TAG, "WHAT_NEW_PICTURE=0xA9:obj=" + obj.toString());
                            } else {
                                Log.e(TAG, "WHAT_NEW_PICTURE=0xA9:obj=" + null);
                            }
                            currentNotify.onNotify(what, arg1, arg2, obj);
                        }
                    } else {
                        if (obj == null) {
                            Log.e(TAG, "WHAT_REMOTE_PLAY_DATA:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + null);
                        } else {
                            Log.e(TAG, "WHAT_REMOTE_PLAY_DATA:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
                        }
                        // Code 0xA7 is re-sent as 0xA7 for arg2 1, 2, 3, 8, 50, 57 and 0x77; any
                        // other arg2 is logged and dropped. Only arg2 1 and 3 rewrite the payload
                        // into a clock string. arg2 8 replaces it with the parsed JSONObject and
                        // sends nothing when obj is null.
                        switch (arg2) {
                            case 1:
                            case 3:
                                try {
                                    if (obj != null) {
                                        JSONObject progressobj = JSONObject.parseObject(obj.toString());
                                        // Parsed JSON without a "time" key sends nothing. A null
                                        // obj is still forwarded as null by the else branch.
                                        if (progressobj != null && progressobj.containsKey("time")) {
                                            String time = progressobj.getString("time");
                                            String noticObj = "";
                                            // A "time" of up to 6 characters is read as HHmmss and
                                            // left-padded with zeros, so "930" becomes "000930"
                                            // and then "00:09:30". A 10-digit value is read as
                                            // epoch seconds and scaled to milliseconds, and a
                                            // 13-digit one is formatted as a UTC clock time. Any
                                            // other length above 6 gives "00:00:00", and an empty
                                            // value gives "" because inserting the dividers fails.
                                            if (time.length() <= 6) {
                                                if (time.length() == 1) {
                                                    time = "00000" + time;
                                                } else if (time.length() == 2) {
                                                    time = "0000" + time;
                                                } else if (time.length() == 3) {
                                                    time = "000" + time;
                                                } else if (time.length() == 4) {
                                                    time = "00" + time;
                                                } else if (time.length() == 5) {
                                                    time = "0" + time;
                                                }
                                                noticObj = formatTimeByAddDivider(time);
                                            } else {
                                                if (time.length() == 10) {
                                                    time = time + "000";
                                                }
                                                if (time.length() == 13) {
                                                    time = generateTime(Long.parseLong(time));
                                                    noticObj = formatTimeByAddDivider(time);
                                                } else {
                                                    noticObj = "00:00:00";
                                                }
                                            }
                                            currentNotify.onNotify(0xA7, arg1, arg2, noticObj);
                                        }
                                    } else {
                                        currentNotify.onNotify(0xA7, arg1, arg2, obj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                currentNotify.onNotify(0xA7, arg1, arg2, obj);
                                break;
                            case 8:
                                if (obj != null) {
                                    try {
                                        currentNotify.onNotify(0xA7, arg1, arg2, JSONObject.parseObject(obj.toString()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 50:
                            case 57:
                            case 0x77:
                                currentNotify.onNotify(0xA7, arg1, arg2, obj);
                        }
                    }
                } else {
                    try {
                        // Code 0xA6 tracks a download. Progress is re-sent as 0x00A6 with received
                        // and total in arg1 and arg2, success as 0x0FF4 and failure as 0x0FF5, and
                        // unlisted arg2 values are dropped. Any parse failure or missing numeric
                        // field lands in the catch below and suppresses the notification.
                        switch (arg2) {
                            case 6:
                                if (obj != null) {
                                    JSONObject jsonObject = JSONObject.parseObject(obj.toString().trim());
                                    int filelength = jsonObject.getInteger("file_length");
                                    // Case 6 stores the file length but does not reset
                                    // hasDownloadSize. Cases 8, 34, 35, 36 and 118 reset it when a
                                    // download ends.
                                    downLoadFileSize = filelength;
                                    Log.v(TAG, "download:WHAT_CALL_DOWNLOAD:hasDownloadSize=" + hasDownloadSize + ";downLoadFileSize=" + downLoadFileSize + ";obj=" + obj);
                                    // arg1 is 0 here, marking the start of progress, and arg2
                                    // carries the announced total.
                                    currentNotify.onNotify(0x00A6, 0, downLoadFileSize, obj);
                                }
                                break;
                            case 7:
                                if (obj != null) {
                                    JSONObject jsonObject = JSONObject.parseObject(obj.toString().trim());
                                    int callbackDatalength = jsonObject.getInteger("data_len");
                                    // Example: with the counter at 0 and a file_length of 1000,
                                    // chunks with data_len 300 and then 200 report 300/1000 and
                                    // then 500/1000.
                                    hasDownloadSize += callbackDatalength;
                                    Log.v(TAG, "download:WHAT_CALL_DOWNLOAD:hasDownloadSize=" + hasDownloadSize + ";downLoadFileSize=" + downLoadFileSize + ";obj=" + obj);
                                    currentNotify.onNotify(0x00A6, hasDownloadSize, downLoadFileSize, obj);
                                }
                                break;
                            case 8:
                                if (obj != null) {
                                    String objstr = (obj.toString()).trim();
                                    JSONObject jsonObject = JSONObject.parseObject(objstr);
                                    // A result of 1 is reported like subcode 34 (0x0FF4), and any
                                    // other value like subcode 35 (0x0FF5). The counter is cleared
                                    // first so the next download starts from zero.
                                    int result = jsonObject.getInteger("result");
                                    Log.v(TAG, "download:WHAT_CALL_DOWNLOAD:hasDownloadSize=" + hasDownloadSize + ";downLoadFileSize=" + downLoadFileSize + ";result=" + result);
                                    hasDownloadSize = 0;
                                    if (result == 1) {
                                        currentNotify.onNotify(0x0FF4, arg1, arg2, obj);
                                    } else {
                                        currentNotify.onNotify(0x0FF5, arg1, arg2, obj);
                                    }
                                }
                                break;
                            case 33:
                                if (obj != null) {
                                    String objstr = (obj.toString()).trim();
                                    JSONObject jsonObject = JSONObject.parseObject(objstr);
                                    // Two payload shapes share subcode 33. "size"/"length" adds a
                                    // chunk to the shared counter and reports the payload's own
                                    // total, leaving downLoadFileSize untouched. "pos"/"file_size"
                                    // reports an absolute position without touching the counter. A
                                    // payload with neither pair is dropped.
                                    if (jsonObject.containsKey("size") && jsonObject.containsKey("length")) {
                                        int apiDownSize = jsonObject.getInteger("size");
                                        int apiTotalSize = jsonObject.getInteger("length");
                                        hasDownloadSize += apiDownSize;
                                        Log.v(TAG, "download:WHAT_CALL_DOWNLOAD:arg1=" + hasDownloadSize + ";arg2=" + apiTotalSize + ";obj=" + obj);
                                        currentNotify.onNotify(0x00A6, hasDownloadSize, apiTotalSize, obj);
                                    } else if (jsonObject.containsKey("pos") && jsonObject.containsKey("file_size")) {
                                        int pos = jsonObject.getInteger("pos");
                                        int file_size = jsonObject.getInteger("file_size");
                                        Log.v(TAG, "download:WHAT_CALL_DOWNLOAD:arg1=" + pos + ";arg2=" + file_size + ";obj=" + obj);
                                        currentNotify.onNotify(0x00A6, pos, file_size, obj);
                                    }
                                }
                                break;
                            case 34:
                                hasDownloadSize = 0;
                                Log.v(TAG, "download:WHAT_CALL_DOWNLOAD_SUCCESS:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                                currentNotify.onNotify(0x0FF4, arg1, arg2, obj);
                                break;
                            case 35:
                            case 36:
                            case 118:
                                hasDownloadSize = 0;
                                Log.v(TAG, "download:WHAT_CALL_DOWNLOAD_FAILED:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                                currentNotify.onNotify(0x0FF5, arg1, arg2, obj);
                                break;
                            case 41:
                                if (obj != null) {
                                    String objstr = (obj.toString()).trim();
                                    JSONObject jsonObject = JSONObject.parseObject(objstr);
                                    // Frame-based progress: curFrame and totalFrames are forwarded
                                    // as they are, independent of both byte counters.
                                    if (jsonObject.containsKey("curFrame") && jsonObject.containsKey("totalFrames")) {
                                        int apiDownSize = jsonObject.getInteger("curFrame");
                                        int apiTotalSize = jsonObject.getInteger("totalFrames");
                                        Log.v(TAG, "download:WHAT_CALL_DOWNLOAD:arg1=" + apiDownSize + ";arg2=" + apiTotalSize + ";obj=" + obj);
                                        currentNotify.onNotify(0x00A6, apiDownSize, apiTotalSize, obj);
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Codes 0xA2 and 0xA9 are only logged and passed through unchanged, including a
                // null obj.
                if (obj != null) {
                    Log.v(TAG, "WHAT_NORMAL_DATA=0xA2:obj=" + obj.toString());
                } else {
                    Log.e(TAG, "WHAT_NORMAL_DATA=0xA2:obj=" + null);
                }
                currentNotify.onNotify(what, arg1, arg2, obj);
            }
        } else {
            if (obj != null) {
                Log.v(TAG, "WHAT_CALL_CONNECT_CHANGE:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
            } else {
                Log.v(TAG, "WHAT_CALL_CONNECT_CHANGE:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + null);
            }
            // Code 0xA1 with arg2 100 is logged but never forwarded; every other arg2 passes
            // through.
            if (arg2 != 100) {
                currentNotify.onNotify(what, arg1, arg2, obj);
            }
        }
    }

    /**
     * Inserts colons after the second and fourth digits of an HHmmss string: "123456" becomes
     * "12:3456" and then "12:34:56", because the second insert counts the first colon. Input
     * shorter than four characters, or null, makes an insert throw, and "" is returned.
     */
    public static String formatTimeByAddDivider(String time) {
        String formativeTime = "";
        try {
            StringBuilder sBuilder = new StringBuilder(time);
            sBuilder.insert(2, ":");
            sBuilder.insert(5, ":");
            formativeTime = sBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formativeTime;
    }

    /**
     * Computes how much of a duration in milliseconds falls after midnight. The seconds left in
     * the day are (23-h)*3600 + (59-m)*60 + (60-s), so "23:59:50" leaves 10 s, and a duration of
     * 25000 gives 15000. The result is negative when the duration ends before midnight.
     */
    public static int getOverDayNewDuration(String timeStr, int duration) {
        String[] timeStrs = timeStr.split(":");
        int hour = Integer.parseInt(timeStrs[0]);
        int minute = Integer.parseInt(timeStrs[1]);
        int second = Integer.parseInt(timeStrs[2]);
        int time = (23 - hour) * 3600 + (59 - minute) * 60 + (60 - second);
        int newDuration = duration - time * 1000;
        return newDuration;
    }

    /**
     * Adds the duration, in milliseconds truncated to whole seconds, to an HH:mm:ss time without
     * wrapping or clamping. For example, "23:00:00" plus 7200000 gives 90000 s, printed as
     * "25:00:00".
     */
    public static String getSecondsByTimeNormal(String timeStr, int duration) {
        String[] timeStrs = timeStr.split(":");
        int hour = Integer.parseInt(timeStrs[0]);
        int minute = Integer.parseInt(timeStrs[1]);
        int second = Integer.parseInt(timeStrs[2]);
        int time = hour * 3600 + minute * 60 + second + duration / 1000;
        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }

    public static String getSecondsByTimeLast(String timeStr, int duration) {
        String[] timeStrs = timeStr.split(":");
        int hour = Integer.parseInt(timeStrs[0]);
        int minute = Integer.parseInt(timeStrs[1]);
        int second = Integer.parseInt(timeStrs[2]);
        int time = hour * 3600 + minute * 60 + second + duration / 1000;
        // Example: "23:50:00" with 1200000 ms is 85800 + 1200 = 87000 s, which is capped to 86400
        // and printed as "24:00:00".
        if (time > 86400) {
            time = 86400;
        }

        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }

    /**
     * Splits "key=value" pairs separated by ';' into a map. Keys and values must be non-empty and
     * free of '=' and ';', and text that does not fit is skipped. A later duplicate key
     * overwrites, so "a=1;b=2;a=3" gives a=3, b=2. Null or empty input returns null rather than an
     * empty map.
     */
    public static HashMap<String, String> genMsgMap(String input) {
        HashMap<String, String> result = new HashMap();
        if (input != null && !"".equalsIgnoreCase(input)) {
            Pattern pattern1 = Pattern.compile("([^=;]+)=([^=;]+)");

            // The loop body is empty; each successful find stores its pair in the update clause.
            for (Matcher m1 = pattern1.matcher(input); m1.find(); result.put(m1.group(1), m1.group(2))) {
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Same parsing and null or empty handling as genMsgMap, but "a=1;b=2;a=3" gives a=1, b=2.
     */
    public static HashMap<String, String> genMsgMap1(String input) {
        HashMap<String, String> result = new HashMap();
        if (input != null && !"".equalsIgnoreCase(input)) {
            Pattern pattern1 = Pattern.compile("([^=;]+)=([^=;]+)");
            Matcher m1 = pattern1.matcher(input);
            while (m1.find()) {
                // the first value seen for a key wins
                if (result.get(m1.group(1)) != null && !"".equalsIgnoreCase(m1.group(1))) {
                    continue;
                }
                result.put(m1.group(1), m1.group(2));
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for a null map, an empty key, an absent key, or a null or empty value; otherwise
     * the value is parsed. A non-numeric value throws NumberFormatException to the caller, and a
     * stored "-1" cannot be told apart from these cases.
     */
    public static int genIntValueByKey(HashMap<String, String> map, String key) {
        int value = -1;
        if (map != null && !"".equalsIgnoreCase(key)) {
            if (!map.containsKey(key)) {
                return -1;
            } else {
                if (map.get(key) != null && !"".equalsIgnoreCase(map.get(key))) {
                    value = Integer.parseInt(map.get(key));
                }

                return value;
            }
        } else {
            return value;
        }
    }

    /**
     * Returns null for a null map or an empty key, "" when the key is absent or its value is
     * empty, and the stored value otherwise.
     */
    public static String genStringValueByKey(HashMap<String, String> map, String key) {
        String value = "";
        if (map != null && !"".equalsIgnoreCase(key)) {
            if (map.get(key) != null && !"".equalsIgnoreCase(map.get(key))) {
                value = map.get(key);
            }

            return value;
        } else {
            return null;
        }
    }

    /**
     * Formats a millisecond count as HHmmss in GMT, dropping whole days: 3723000 ms is 1 h 2 min 3
     * s and gives "010203". A new formatter is built on each call.
     */
    public static String generateTime(long time) {
        Log.e(TAG, "IFrame Timedsadfd-longtime=" + time);
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        Date date = new Date(time);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return formatter.format(date);
    }
}
