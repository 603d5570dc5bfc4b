/*
 * Turns a request to play recorded video from an exact time into calls on the native Jni layer,
 * choosing one of two request styles from the device-type code localType. With code 0, each
 * request is a JSON string naming a "method", sent through Jni.sendBytes under its own command
 * byte. With code 3, requests become start/end range JSON or a PreciseTime and go to dedicated
 * oct* native functions, which receive the channel as channel + 1. Other codes do nothing. The
 * static methods keep no state, and every native call's arguments and result are logged at error
 * level under TAG.
 */
package com.huawei.holosens.live.play.util;

import android.util.Log;

import com.huawei.holosens.live.playback.bean.PreciseTime;
import com.dratelor.Jni;

public class PlayBackPreciseUtil {
    private static final String TAG = "PlayBackPreciseUtil";

    /**
     * The three arrays line up by index, so speedArray[i] matches speedParamArrayStream[i] and
     * speedParamArrayOct[i]; for example, index 2 pairs speed 1.0 with stream parameter 0 and oct
     * parameter 1, and index 6 pairs 16 with 4 and 16.
     */
    protected float[] speedArray = new float[]{0.25F,0.5F,1.0F,2.0F,4F,8F,16F};

    // 存储设备播放倍速参数，与速度对应
    protected int[] speedParamArrayStream = new int[]{-2,-1,0,1,2,3,4};

    // 存储设备播放倍速参数，与速度对应
    protected int[] speedParamArrayOct = new int[]{-4,-2,1,2,4,8,16};

    /**
     * 精确回放，检查设备录制文件日期
     *
     * @param type
     * @param channel
     * @param year
     * @param month
     */
    public static int preciseCheckDate(int type, int channel, int year, int month) {
        // The query covers the whole month, from day 1 at 00:00:00 to day 31 at 23:59:59, and the
        // end day stays 31 whatever the month's real length.
        String checkJson = "{\"startYear\":"+year+",\"startMonth\":"+month+",\"startDay\":1,\"startHour\":0,\"startMin\":0,"
                + "\"startSec\":0,\"endYear\":"+year+",\"endMonth\":"+month+",\"endDay\":31,"
                + "\"endHour\":23,\"endMin\":59,\"endSec\":59}";
        // The caller's channel is 0-based and the native call gets it 1-based, so channel 0 is
        // sent as 1; the native int result is passed back unchanged.
        int res = Jni.octRecFileDateList(type, channel+1, checkJson);
        Log.e(TAG, "function=2.0preciseCheckDate:index=" + type + ";channel=" + (channel + 1)
                + ";checkJson=" + checkJson + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，检查设备录制文件日期
     *
     * @param type
     * @param year
     * @param month
     */
    private static boolean preciseCheckRemoteFileDate(int type, int year, int month) {
        // This uses command byte 63, the same byte preciseCheckRemoteData uses; the two requests
        // differ only in the "method" field and its date fields.
        String checkJson = String.format("{\"method\":\"remoteRecordDate\",\"year\":%d,\"month\":%d}", year, month);
        boolean res = Jni.sendBytes(type, (byte)63, checkJson.getBytes(), checkJson.length());
        Log.e(TAG, "function=1.0preciseCheckDate:index=" + type + ";checkJson=" + checkJson // function=1.0
                + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，检查设备录制文件列表
     *
     * @param type
     * @param channel
     * @param year
     * @param month
     * @param day
     * @param localType
     */
    public static int preciseCheckFileList(int type, int channel, int year, int month, int day, int localType) {
        // Only codes 0 and 3 send anything, and only code 3 returns the native result; code 0 and
        // any other code return 0.
        switch (localType) {
            case 0:
                // The boolean from the send is dropped here, so the caller gets 0 on this branch
                // whether or not the send succeeded.
                preciseCheckRemoteData(type, year, month, day);//微型
                break;
            case 3:
                return octCheckRemoteData(type, channel, year, month, day);//八核
            default:
                break;
        }
        return 0;
    }

    /**
     * 精确回放，检查设备录制文件列表
     *
     * @param type
     * @param year
     * @param month
     * @param day
     */
    private static boolean preciseCheckRemoteData(int type, int year, int month, int day) {
        String date = String.format("{\"method\": \"remoteSearchRecord\", \"year\" : %d,"
                + "\"month\" : %d, "
                + " \"day\" : %d,\"type\" : 0}", year, month, day);
        boolean res = Jni.sendBytes(type, (byte)63, date.getBytes(), date.length());
        Log.e(TAG, "function=1.0preciseCheckFileList:index=" + type + ";date=" + date // function=1.0
                + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，检查设备录制文件列表
     *
     * @param type
     * @param channel
     * @param year
     * @param month
     * @param day
     */
    private static int octCheckRemoteData(int type, int channel, int year, int month, int day) {
        // Start and end fall on the same day, from 00:00:00 to 23:59:59, so the query covers
        // exactly one calendar day.
        String date = "{\"startYear\":" + year + ",\"startMonth\":" + month + ",\"startDay\":" + day
                + ",\"startHour\":0,\"startMin\":0,"
                + "\"startSec\":0,\"endYear\":" + year + ",\"endMonth\":" + month
                + ",\"endDay\":" + day
                + ",\"endHour\":23,\"endMin\":59,\"endSec\":59}";
        // Channel is again sent 1-based, and 0x5A is passed to the native call as it stands.
        int res = Jni.octRecFileList(type, channel + 1, date, 0x5A);
        Log.e(TAG, "function=2.0preciseCheckFileList:index=" + type + ";channel=" + (channel + 1)
                + ";date=" + date + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，按精确时间播放
     *
     * @param type
     * @param channel
     * @param date 回放日期
     * @param time 回放时间
     * @param localType 设备类型
     */
    public static void precisePlayAtTime(int type, int channel, String date, String time, int localType) {
        switch (localType) {
            case 0:
                precisePlayRemoteByTime(type, channel, time);//微型
                break;
            case 3:
                octPrecisePlayRemoteFile(type, channel, date, time);//八核
                break;
            default:
                break;
        }
    }

    /**
     * 精确回放，按精确时间播放
     *
     * @param type
     * @param channel
     * @param time
     */
    private static boolean precisePlayRemoteByTime(int type, int channel, String time) {
        String play = "";
        // time must hold the date and the clock time separated by a space: the first part is split
        // on '-' into year, month and day, the second on ':' into hour, minute and second. With no
        // try here, a missing part or a non-number throws up to the caller.
        String[] arr = time.split(" ");
        String[] date_arr = arr[0].split("-");
        String[] time_arr = arr[1].split(":");
        play = String.format("{\"method\":"
                        + "\"remotePlay\",\"chn\":%d,\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}",
                channel, Integer.parseInt(date_arr[0]), Integer.parseInt(date_arr[1]), Integer.parseInt(date_arr[2]),
                Integer.parseInt(time_arr[0]), Integer.parseInt(time_arr[1]), Integer.parseInt(time_arr[2]));
        // The channel goes out unchanged here, not plus one as on the code-3 path; the payload
        // length is the UTF-8-free byte count from getBytes.
        boolean res = Jni.sendBytes(type, (byte)60, play.getBytes(), play.getBytes().length);
        Log.e(TAG, "function=1.0precisePlayAtTime:index=" + type + ";playJson=" + play // function=1.0
                + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，按精确时间播放
     *
     * @param type
     * @param channel
     * @param date
     * @param time
     */
    private static int octPrecisePlayRemoteFile(int type, int channel, String date, String time) {
        int res = 0;
        try {
            // Unlike the code-0 path, date and time arrive as separate strings, "Y-M-D" and
            // "h:m:s", and fill PreciseTime field by field.
            PreciseTime preciseTime = new PreciseTime();
            String[] date_arr = date.split("-");
            String[] time_arr = time.split(":");
            preciseTime.setPosYear(Integer.parseInt(date_arr[0]));
            preciseTime.setPosMonth(Integer.parseInt(date_arr[1]));
            preciseTime.setPosDay(Integer.parseInt(date_arr[2]));
            preciseTime.setPosHour(Integer.parseInt(time_arr[0]));
            preciseTime.setPosMin(Integer.parseInt(time_arr[1]));
            preciseTime.setPosSec(Integer.parseInt(time_arr[2]));
            // The request text is whatever PreciseTime.toString() returns; the decode as UTF-8
            // keeps it the same on Android, whose default charset is UTF-8.
            String playJson = new String(preciseTime.toString().getBytes(), "UTF-8");
            res = Jni.octPrecisePlayBack(type, channel+1, playJson);
            Log.e(TAG, "function=2.0precisePlayAtTime:index=" + type + ";channel=" + (channel+1) + ";playJson=" + playJson
                    + ";res=" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the exception is printed and 0 is returned, because res keeps its
        // starting value.
        return res;
    }

    /**
     * 精确回放，跳转精确时间
     *
     * @param type
     * @param date
     * @param time
     * @param localType
     */
    public static void preciseSeekToTime(int type, String date, String time, int localType) {
        // Seeking takes no channel on either path; only the index type picks the target.
        switch (localType) {
            case 0:
                preciseRemoteSeek(type, time);// 微型
                break;
            case 3:
                octSeekToTime(type, date, time);// 八核
                break;
            default:
                break;
        }
    }

    /**
     * 精确回放，跳转精确时间
     *
     * @param type
     * @param time
     */
    private static boolean preciseRemoteSeek(int type, String time) {
        String seekToTime = "";
        boolean res = false;
        // Parsing errors are caught here, leaving seekToTime empty and res false, so the log line
        // below still runs and records the failed attempt.
        try {
            String[] arr = time.split(" ");
            String[] date_arr = arr[0].split("-");
            String[] time_arr = arr[1].split(":");
            seekToTime = String.format("{\"method\":\"remoteSeek\",\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":"
                    + "%d,\"second\":%d}", Integer.parseInt(date_arr[0]), Integer.parseInt(date_arr[1]),
                    Integer.parseInt(date_arr[2]), Integer.parseInt(time_arr[0]),
                    Integer.parseInt(time_arr[1]), Integer.parseInt(time_arr[2]));

            // Seek goes out under command byte 62.
            res = Jni.sendBytes(type, (byte) 62, seekToTime.getBytes(), seekToTime.getBytes().length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "function=1.preciseSeekToTime:index=" + type + ";seekToTime=" + seekToTime
                + ";res=" + res);
        return res;
    }

    /**
     * Parses date and time into a PreciseTime the same way as octPrecisePlayRemoteFile, but sends
     * it as a new position through Jni.octSetPrecisePlayBackPos with no channel; any exception
     * leaves the result at 0.
     */
    private static int octSeekToTime(int type, String date, String time) {
        int res = 0;
        try {
            PreciseTime preciseTime = new PreciseTime();
            String[] date_arr = date.split("-");
            String[] time_arr = time.split(":");
            preciseTime.setPosYear(Integer.parseInt(date_arr[0]));
            preciseTime.setPosMonth(Integer.parseInt(date_arr[1]));
            preciseTime.setPosDay(Integer.parseInt(date_arr[2]));
            preciseTime.setPosHour(Integer.parseInt(time_arr[0]));
            preciseTime.setPosMin(Integer.parseInt(time_arr[1]));
            preciseTime.setPosSec(Integer.parseInt(time_arr[2]));
            String seekToTime = new String(preciseTime.toString().getBytes(), "UTF-8");

            res = Jni.octSetPrecisePlayBackPos(type, seekToTime);
            Log.e(TAG, "function=2.0preciseSeekToTime:index=" + type + ";seekToTime=" + seekToTime
                    + ";res=" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 精确回放，退出设备播放
     *
     * @param type
     * @param localType
     */
    public static void preciseStopPlay(int type, int localType) {
        switch (localType) {
            case 0:
                preciseStopRemotePlay(type);//微型
                break;
            case 3:
                octPreciseDisPlayBack(type);//八核
                break;
            default:
                break;
        }
    }

    /**
     * 精确回放，退出设备播放
     *
     * @param type
     */
    private static boolean preciseStopRemotePlay(int type) {
        // Stopping sends command byte 61 with an empty payload and a length of 0.
        boolean res = Jni.sendBytes(type, (byte) 61, new byte[0], 0);
        Log.e(TAG, "function=1.0preciseStopPlay:index=" + type
                + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，退出设备播放
     *
     * @param type
     */
    private static int octPreciseDisPlayBack(int type) {
        int res = Jni.octPreciseDisPlayBack(type);
        Log.e(TAG, "function=2.0preciseStopPlay:index=" + type + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，改变播放倍速
     *
     * @param type
     * @param speed
     * @param localType
     */
    public static void preciseChangeSpeed(int type, int speed, int localType) {
        // Only code 3 acts, and speed is passed to the native call unchanged; code 0 and other
        // codes do nothing, so those devices get no speed command.
        switch (localType) {
            case 3:
                octPreciseSetPlayBackSpeed(type, speed);//八核
                break;
            default:
                break;
        }
    }

    /**
     * 精确回放，改变播放倍速
     *
     * @param type
     * @param speed
     */
    private static int octPreciseSetPlayBackSpeed(int type, int speed) {
        int res = Jni.octSetPrecisePlayBackSpeed(type, speed);
        Log.e(TAG, "function=2.0preciseChangeSpeed:index=" + type + ";speed=" + speed
                + ";res=" + res);
        return res;
    }

    /**
     * 精确回放，暂停播放
     *
     * @param type
     */
    public static void precisePausePlay(int type) {
        // Pausing sends speed 0 through the code-3 native call directly, without checking
        // localType.
        octPreciseSetPlayBackSpeed (type, 0);
    }

    /**
     * 精确回放，继续播放
     *
     * @param type
     * @param speed
     */
    public static void preciseGoOnPlay(int type, int speed) {
        // Resuming sends the given speed through the code-3 native call directly, without checking
        // localType; it does the same as preciseChangeSpeed with code 3.
        octPreciseSetPlayBackSpeed (type, speed);
    }

}
