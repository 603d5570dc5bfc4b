package com.huawei.holosens.live.play.util;

import android.text.format.DateFormat;
import android.util.Log;
import android.view.Surface;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.dratelor.Jni;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An util class that provides pack jni functions.
 */
public class FunctionUtil {
    private static final String TAG = "FunctionUtil";

    /**
     * Capture current video frame.
     *
     * @param streamId stream id for play
     * @param filePath file path to store captured picture
     * @return {@link Boolean} true if capture successfully, false or failed
     */
    public static boolean capture(int streamId, String filePath) {
        // The final argument 100 is passed to the native capture call as is; only the boolean
        // result is checked.
        boolean res = Jni.screenShot(streamId, filePath, 100);
        Log.e(TAG, "function=screenShot:index" + streamId + ";path=" + filePath + ";res=" + res);
        return res;
    }

    /**
     * Capture current video frame, default to capture directory.
     *
     * @param streamId stream id for play
     * @return {@link String} path of captured image
     */
    public static String capture(int streamId) {
        // The directory is split per day, so captures from different days never share a folder.
        String dirPath = AppConsts.CAPTURE_PATH + DateUtil.getCurrentDate()
                + File.separator;
        // The file name holds only hour, minute and second; a numeric suffix is added when that
        // path already exists in the directory.
        String baseName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)).toString();
        String fileName = baseName + ".jpg";
        for (int i = 1; new File(dirPath + fileName).exists(); i++) {
            fileName = baseName + "_" + i + ".jpg";
        }
        // The directory is created before the native call because the capture writes straight to
        // the full path.
        FileUtil.ensureDirExists(dirPath);
        // An empty string, not null, signals failure, so callers must test for emptiness rather
        // than null.
        return capture(streamId, dirPath + fileName) ? (dirPath + fileName) : "";
    }

    /**
     * Capture current video frame.
     *
     * @param streamId  stream id for play
     * @param cameraSrn source in network,indicate who uploaded the capture
     * @return {@link String} path of captured image
     */
    public static String captureWithDev(int streamId, String cameraSrn) {
        // The camera source id becomes a subfolder under the day folder; a null cameraSrn is
        // concatenated as the text "null".
        String dirPath = AppConsts.CAPTURE_PATH + DateUtil.getCurrentDate() + File.separator + cameraSrn + File.separator;
        String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        FileUtil.ensureDirExists(dirPath);
        // An empty string signals failure, the same as in capture(int).
        return capture(streamId, dirPath + fileName) ? (dirPath + fileName) : "";
    }

    /**
     * Start record playing video.
     *
     * @param streamId stream id for play
     * @param filePath path of video file
     * @return {@link Boolean} true if start successfully, false or failed
     */
    public static boolean startRecord(int streamId, String filePath) {
        boolean res = Jni.startRecord(streamId, filePath, true, true, 0);
        Log.e(TAG, "function=startRecord:index" + streamId + ";path=" + filePath + ";res=" + res);
        return res;
    }

    /**
     * Start record playing video, default to video directory.
     *
     * @param streamId stream id for play
     * @return {@link String} path of video file
     */
    public static String startRecord(int streamId) {
        // Recordings use the per-day layout of captures, but under the video root.
        String dirPath = AppConsts.VIDEO_PATH + DateUtil.getCurrentDate() + File.separator;
        // One-second resolution as in capture: two recordings started within the same second map
        // to the same file.
        String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
        FileUtil.ensureDirExists(dirPath);
        // Only the path of a successful start is returned; an empty string means the native start
        // failed.
        return startRecord(streamId, dirPath + fileName) ? (dirPath + fileName) : "";
    }

    /**
     * Start record playing video.
     *
     * @param streamId  stream id for play
     * @param cameraSrn source in network,indicate who uploaded the capture
     * @return {@link String} path of video file
     */
    public static String startRecordByDev(int streamId, String cameraSrn) {
        // Same layout as startRecord(int) with an extra per-camera subfolder.
        String dirPath = AppConsts.VIDEO_PATH + DateUtil.getCurrentDate() + File.separator + cameraSrn + File.separator;
        String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
        FileUtil.ensureDirExists(dirPath);
        return startRecord(streamId, dirPath + fileName) ? (dirPath + fileName) : "";
    }

    /**
     * Stop record playing video.
     *
     * @param streamId   index of play video
     * @return {@link Boolean} true if stop successfully, false or failed
     */
    public static boolean stopRecord(int streamId) {
        boolean res = Jni.stopRecord(streamId);
        Log.e(TAG, "function=stopRecord:index" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Open sound of playing video.
     *
     * @param streamId stream id for play
     * @return {@link Boolean} true if open sound successfully, false or failed
     */
    public static boolean openSound(int streamId) {
        // Order matters: echo cancellation and denoise are set, then audio is resumed, and only
        // then is playback enabled. Plain listening turns echo cancellation off and keeps denoise
        // on.
        resetAecDenoise(streamId, false, true);
        resumeAudio(streamId);
        boolean res = Jni.playAudio(streamId, true);
        Log.e(TAG, "function=playAudio:index" + streamId + ";" + "enable=true" + ";res=" + res);
        return res;
    }

    /**
     * Open sound of playing video.
     *
     * @param streamId stream id for play
     * @return {@link Boolean} true if open sound successfully, false or failed
     */
    public static boolean openSoundWithCall(int streamId) {
        // Unlike openSound, echo cancellation is turned on here because the microphone is live
        // during a call.
        resetAecDenoise(streamId, true, true);
        resumeAudio(streamId);
        boolean res = Jni.playAudio(streamId, true);
        Log.e(TAG, "function=playAudio:index" + streamId + ";" + "enable=true" + ";res=" + res);
        return res;
    }

    /**
     * Close sound of playing video.
     *
     * @param streamId stream id for play
     * @return {@link Boolean} true if close sound successfully, false or failed
     */
    public static boolean closeSound(int streamId) {
        // Audio is paused before playback is turned off, the reverse of the open order.
        pauseAudio(streamId);
        boolean res = Jni.playAudio(streamId, false);
        Log.e(TAG, "function=playAudio:index" + streamId + ";enable=false" + ";res=" + res);
        return res;
    }

    public static void resetAecDenoise(int index, boolean echo, boolean denoise) {
        Jni.setAecDenoise(index, echo, denoise);
    }

    /**
     * Resume audio of playing video.
     *
     * @param streamId stream id for play
     * @return {@link Boolean} true if resume sound successfully, false or failed
     */
    public static boolean resumeAudio(int streamId) {
        boolean res = Jni.resumeAudio(streamId);
        Log.e(TAG, "function=resumeAudio:index" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Pause audio of playing video.
     *
     * @param streamId stream id for play playing vide
     * @return {@link Boolean} true if pause sound successfully, false or failed
     */
    public static boolean pauseAudio(int streamId) {
        boolean res = Jni.pauseAudio(streamId);
        Log.e(TAG, "function=pauseAudio:index" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Disconnect the playing video of specific stream id.
     *
     * @param streamId stream id for playing video
     * @return {@link Boolean} true if disconnect successfully, false or failed
     */
    public static boolean disconnect(int streamId) {
        boolean res = Jni.disConnect(streamId);
        Log.e(TAG, "function=disConnect:index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Start recording sound to send to playing device.
     *
     * @param streamId stream id for recording audio
     * @return {@link Boolean} true if start successfully, false or failed
     */
    public static boolean startRecordSendAudio(int streamId) {
        boolean res = Jni.recordAndsendAudioData(streamId);
        Log.e(TAG, "function=recordAndsendAudioData:index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Start recording sound to send to playing device.
     *
     * @param streamId stream id for recording audio
     * @return {@link Boolean} true if start successfully, false or failed
     */
    public static boolean startRecordSendAudioByCodec(int streamId, int codeType) {
        boolean res = Jni.recordAndsendAudioDataByCodec(streamId, codeType);
        Log.e(TAG, "function=recordAndsendAudioData:index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Stop recording sound and stop sending to playing device.
     *
     * @param streamId stream id for recording audio
     * @return {@link Boolean} true if stop successfully, false or failed
     */
    public static boolean stopRecordSendAudio(int streamId) {
        boolean res = Jni.stopRecordAudioData(streamId);
        Log.e(TAG, "function=stopRecordAudioData:index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Request text chat from playing device.
     *
     * @param streamId stream id for playing device
     * @return {@link Boolean} true if request successfully, false or failed
     */
    public static boolean requestTextChat(int streamId) {
        byte[] bytes = new byte[0];
        // The command byte goes with an empty payload; the 8 is passed to the native call as is.
        boolean res = Jni.sendBytes(streamId, (byte) 80, bytes, 8);
        Log.e(TAG, "function=requestTextChat,index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Resume to play video in specified stream.
     *
     * @param streamId stream id for playing video
     * @return {@link Boolean} true if resume successfully, false or failed
     */
    public static boolean resumeSurface(int streamId, Surface surface) {
        boolean res = Jni.resumeSurface(streamId, surface);
        Log.e(TAG, "function=resumeSurface,index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Pause to play video in specified stream.
     *
     * @param streamId stream id for playing video
     * @return {@link Boolean} true if pause successfully, false or failed
     */
    public static boolean pauseSurface(int streamId) {
        boolean res = Jni.pauseSurface(streamId);
        Log.e(TAG, "function=pauseSurface,index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Pause video to play in specified stream.
     *
     * @param streamId stream id for playing video
     * @return {@link Boolean} true if pause successfully, false or failed
     */
    public static boolean pauseVideo(int streamId) {
        byte[] bytes = new byte[0];
        boolean res = Jni.sendBytes(streamId, (byte) 117, bytes, 8);
        // The "1.0" prefix in the log marks the non-OCT command path, matching the logs of
        // sendOnlyI and sendFull.
        Log.e(TAG, "function=1.0pauseVideo:index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Resume video to play in specified stream.
     *
     * @param streamId stream id for playing video
     * @return {@link Boolean} true if resume successfully, false or failed
     */
    public static boolean resumeVideo(int streamId, Surface surface) {
        // The surface parameter is ignored; only a command byte is sent, unlike resumeSurface.
        byte[] bytes = new byte[0];
        boolean res = Jni.sendBytes(streamId, (byte) 112, bytes, 8);
        Log.e(TAG, "function=1.0resumeVideo:index=" + streamId + ";res=" + res);
        return res;
    }

    /**
     * Set new address of SDK.
     *
     * @param newIp ip address
     * @return {@link Integer} status code, 0 if successful, otherwise failed
     */
    public static int changeCloudIP(String newIp) {
        int res = Jni.setNewIP(newIp);
        // Only the address is logged, not the result code.
        Log.e(TAG, "function=setNewIP:ip=" + newIp);
        return res;
    }

    /**
     * Set SDK as a WAN helper to support NAT(Hole punching).
     *
     * @param serverIp ip address of server
     * @param mode     network proxy mode, 1 enable:0 disable
     * @return {@link Boolean} true if set successfully, false or failed
     */
    public static boolean setHelper(String serverIp, int mode) {
        boolean res = Jni.setLinkHelper(serverIp, mode);
        Log.e(TAG, "function=setLinkHelper:devJson=" + serverIp + ";type=" + mode + ";res=" + res);
        return res;
    }

    /**
     * Get YST number information as helper.
     *
     * @return {@link String} correct information for SDK to use, null if failed
     */
    public static String getHelper() {
        String res = Jni.getHelperYSTNO();
        Log.e(TAG, "function=getHelperYSTNO:res=" + res);
        return res;
    }

    /**
     * Set view port for corresponding stream.
     *
     * @param streamId stream id for playing video, play render need dynamically adjust the view port
     * @param x        start position of view port
     * @param y        start position of view port
     * @param width    width of view port
     * @param height   height of view port
     * @return {@link Boolean} true if set successfully, false or failed
     */
    public static boolean setViewPort(int streamId, int x, int y, int width, int height) {
        boolean res = Jni.setViewPort(streamId, x, y, width, height);
        Log.e(TAG, "function=setViewPort:index=" + streamId + ";left=" + x + ";bottom=" + y + ";width=" + width + ";height=" + height);
        return res;
    }

    /**
     * Set the video stream to only transmit key frame.
     * @param streamId stream id for play
     * @param type device video type
     * @return +/-value means sent, 0 means failed.
     */
    public static int setOnlyIFrame(int streamId, int type) {
        // Only types 0 and 3 are handled. Any other type returns -1, which the javadoc counts as
        // "sent" because only 0 means failure.
        int nRet;
        switch (type) {
            //not oct device(include cloud1,cloud2)
            case 0:
                nRet = sendOnlyI(streamId);
                break;
            //oct device,not hxsdk api
            case 3:
                nRet = octSendOnlyIFrame(streamId);
                break;
            default:
                nRet = -1;
                break;
        }

        return nRet;
    }

    public static int sendOnlyI(int streamId) {
        byte[] bytes = new byte[0];
        // Non-OCT path: a single command byte with an empty payload of length 0.
        int res = Jni.sendCmd(streamId, (byte) 0x61, bytes, 0);
        Log.e(TAG, "function=1.0setOnlyIFrame:res=" + res);
        return res;
    }

    public static int octSendOnlyIFrame(int streamId) {
        // Stream mode 1 is used here for key frames only; octSendFullFrame passes 0 for full
        // frames.
        int nRet = Jni.octSetStreamMode(streamId, 1);
        Log.e(TAG, "function=2.0setOnlyIFrame:res=" + nRet);
        return nRet;
    }

    /**
     * Set the video stream to transmit full frame.
     * @param streamId stream id for play
     * @param type device video type
     * @return +/-value means sent, 0 means failed.
     */
    public static int setFullFrame(int streamId, int type) {
        // Mirrors setOnlyIFrame: unknown types also return -1 rather than 0.
        int nRet;
        switch (type) {
            //not oct device(include cloud1,cloud2)
            case 0:
                nRet = sendFull(streamId);
                break;
            //oct device,not hxsdk api
            case 3:
                nRet = octSendFullFrame(streamId);
                break;
            default:
                nRet = -1;
                break;
        }

        return nRet;
    }

    public static int sendFull(int streamId) {
        byte[] bytes = new byte[0];
        int res = Jni.sendCmd(streamId, (byte) 0x62, bytes, 0);
        Log.e(TAG, "function=1.0setFullFrame:res=" + res);
        return res;
    }

    public static int octSendFullFrame(int streamId) {
        int nRet = Jni.octSetStreamMode(streamId, 0);
        Log.e(TAG, "function=2.0setFullFrame:res=" + nRet);
        return nRet;
    }

    public static void lanSearchDevice(int shareType) {
        // Share type 2 and any unknown type are ignored without a log entry.
        switch (shareType) {
            case 0:
                searchLanDev();
                break;
            case 1:
                streamSearchLanDev();
                break;
            case 3:
                octLanSearchDevice();
                break;
            default:
                break;
        }
    }

    public static void searchAllLanDev() {
        // The 2000 timeout also appears in the other LAN searches.
        Jni.searchAllLanDevice("", 0, 0, 0, "", 2000, 2);
        Log.v(TAG, "searchAllLanDevice-start");
    }

    private static void searchLanDev() {
        Jni.searchLocalLanDevice(2000);
        Log.v(TAG, "searchLocalLanDevice-start");
    }

    private static void streamSearchLanDev() {
        Jni.sovSearchLocalLanDevice();
        Log.v(TAG, "sovSearchLanDev-局域网广播");
    }

    private static int octLanSearchDevice() {
        Log.e(TAG, "octSearchDevice:start");
        return Jni.octSearchDevice(0, 2000);
    }

    public static boolean startCall(int streamId, boolean isDevice, int type) {
        switch (type) {
            case 0:
                return startVoiceCall(streamId, isDevice);
            case 3:
                return octChatOpen(streamId);
            default:
                return false;
        }
    }

    public static boolean startCall(int streamId, int mode, boolean isDevice, int type) {
        switch (type) {
            case 0:
                return startVoiceCall(streamId, isDevice);
            case 3:
                return octChatOpen(streamId, mode);
            default:
                return false;
        }
    }

    /**
     * Stop call to play device.
     *
     * @param streamId stream id for playing device
     * @param type     device type, 0 means not OCT, 3 means OCT
     * @return {@link Boolean} true if stop successfully, false or failed
     */
    public static boolean stopCall(int streamId, int type) {
        switch (type) {
            case 0:
                return stopVoiceCall(streamId);
            case 3:
                return octChatClose(streamId);
            default:
                return false;
        }
    }

    private static boolean startVoiceCall(int streamId, boolean isDevice) {
        // Echo cancellation is on when the far end is not a device and off when it is; denoise is
        // always on.
        resetAecDenoise(streamId, isDevice ? false : true, true);
        boolean res = Jni.sendBytes(streamId, (byte) 0x40, new byte[]{}, 8);
        Log.e(TAG, "function=startCloudVoiceCall:index=" + streamId + ";res=" + res);
        return res;
    }

    private static boolean stopVoiceCall(int streamId) {
        boolean res = Jni.sendBytes(streamId, (byte) 0x43, new byte[]{}, 8);
        Log.e(TAG, "function=stopCloudVoiceCall:index=" + streamId + ";res=" + res);
        return res;
    }

    private static boolean octChatOpen(int streamId) {
        int nRet = Jni.octChatOpen(streamId);
        Log.e(TAG, "function=octChatOpen:index=" + streamId + ";res=" + nRet);
        // OCT open reports success as a positive value, while octChatClose treats 0 as success;
        // the two checks must not be unified.
        return nRet > 0 ? true : false;
    }

    private static boolean octChatOpen(int streamId, int mode) {
        // The caller's mode is 0-based and the native call expects it 1-based, e.g. mode 0 becomes
        // chat mode 1.
        int chatMode = mode + 1;
        int nRet = Jni.octChatOpen(streamId, chatMode);
        Log.e(TAG, "function=octChatOpen:index=" + streamId + ";channel=" + chatMode + ";res=" + nRet);
        return nRet > 0 ? true : false;
    }

    private static boolean octChatClose(int streamId) {
        int nRet = Jni.octChatClose(streamId);
        // 0 is success
        Log.e(TAG, "function=octChatClose:index=" + streamId + ";res=" + nRet);
        return nRet == 0 ? true : false;
    }

    /**
     * PTZ action.
     *
     * @param streamId      stream id
     * @param type          action type
     * @param startOrEnd    start or stop action
     * @param interalCnt    internal count
     * @param shareType     device share type
     */
    public static void ptzSet(int streamId, int type, boolean startOrEnd, int interalCnt, int shareType) {
        // PTZ commands are sent only for share type 0; every other type is dropped without notice.
        switch (shareType) {
            case 0:
                sendCtrlCMDLongPush(streamId, type, startOrEnd, interalCnt);
                break;
            default:

                break;
        }
    }

    /**
     * Control the action of PTZ of current camera hopping.
     *
     * @param streamId stream ID of video
     * @param code PTZ action code
     * @param isAws true if drive camera to stop action, false or start action
     * @param param additional parameter for specific action
     */
    public static void sendCtrlCMDAuto(final int streamId, final int code, boolean isAws, final int param) {
        // Runs on a new thread, so the native calls do not block the caller; no ordering is
        // guaranteed between separate invocations.
        new Thread() {
            public void run() {
                // Payload layout: action code, two zero bytes, then the parameter; the (byte)
                // casts truncate values above 255.
                byte[] startMsg = {(byte) code, 0, 0, (byte) param};
                Jni.sendBytes(streamId, (byte) 0x60, startMsg, startMsg.length);
                // Code 0x05 gets no stop message and returns after the start.
                if (code == 0x05) {//自定义的轨迹巡航
                    return;
                }
                // The stop code is the start code plus 0x14, e.g. code 0x01 is stopped with 0x15.
                // The same offset must be kept in sendCtrlCMDLongPush.
                byte[] endMsg = {(byte) (code + 0x14), 0, 0, (byte) param};
                Jni.sendBytes(streamId, (byte) 0x60, endMsg, endMsg.length);
            }

            ;
        }.start();
    }

    /**
     * isAws true sends the start code on press; false sends the matching stop code (code + 0x14)
     * on release.
     */
    private static void sendCtrlCMDLongPush(int streamId, int code, boolean isAws, int param) {
        if (isAws) {
            byte[] startMsg = {(byte) code, 0, 0, (byte) param};
            Jni.sendBytes(streamId, (byte) 0x60, startMsg, startMsg.length);
        } else {
            byte[] endMsg = {(byte) (code + 0x14), 0, 0, (byte) param};
            Jni.sendBytes(streamId, (byte) 0x60, endMsg, endMsg.length);
        }
    }

    /**
     * Change stream between sub stream and main stream.
     * @param streamId playing stream id
     * @param shareType video type
     * @param bSub stream is sub or anti
     */
    public static void changeStream(int streamId, int channel, int bSub, int shareType) {
        switch (shareType) {
            case 0:
                cloudChangeStream(streamId, bSub);
                break;
            case 3:
                octChangeStream(streamId, channel, bSub);
                break;
            default:
                break;
        }
    }

    private static int octChangeStream(int streamId, int channel, int bSub) {
        // The close result is only logged; the open is attempted even when the close fails.
        int closeRes = Jni.octStreamClose(streamId);
        // The channel is 0-based at the call site and 1-based for the native open, e.g. channel 0
        // opens output 1.
        int output = channel + 1;
        int nRet = Jni.octStreamOpen(streamId, output, bSub, 0);
        Log.e(TAG, "function=octStreamOpen:index=" + streamId + ";channel=" + output + ";stream=" + bSub + ";closeRes=" + closeRes + ";openRes=" + nRet);
        return nRet;
    }

    private static boolean cloudChangeStream(int streamId, int quality) {
        // The quality value travels as a text key=value pair ending in ';', the same format
        // genMsgMap parses.
        String msg = String.format("MobileQuality=%d;", quality);
        boolean res = Jni.sendString(streamId, (byte) 0x51, false, 0, 3, msg);
        Log.e(TAG, "function=cloudChangeStream:index=" + streamId + ";stream=" + quality + ";res=" + res);
        return res;
    }

    public static boolean enableStreamCatVideoData(int streamId, boolean enable) {
        return Jni.sovEnableRealTimeData(streamId, enable);
    }

    /**
     * Length of the text where each character in the full-width range counts as three.
     */
    public static int length(String s) {
        String tmp;
        int len = 0;
        // Counts per UTF-16 unit, so a surrogate pair counts as two units, each tested against the
        // range on its own.
        for (int i = 0; i < s.length(); i++) {
            tmp = s.substring(i, i + 1);

            if (tmp.matches("[\u0391-\uFFE5]")) {
                len += 3;
                continue;
            }
            len++;
        }
        return len;
    }

    /**
     * Generate message map.
     *
     * @param msg message
     * @return {@link HashMap<String, String>} message map
     */
    public static HashMap<String, String> genMsgMap(String msg) {
        HashMap<String, String> map = new HashMap<>();
        // A null or empty message gives null, not an empty map, so callers must null-check.
        if (null == msg || "".equalsIgnoreCase(msg)) {
            return null;
        }
        // Pairs are key=value split by ';'; a segment with no value or with an extra '=' yields no
        // match, or a partial one, and is skipped.
        Pattern r = Pattern.compile("([^=;]+)=([^=;]+)");
        Matcher m = r.matcher(msg);
        while (m.find()) {
            // On a duplicate key the last value wins; genMsgMap1 keeps the first instead.
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    /**
     * Generate message map.
     *
     * @param msg message
     * @return {@link HashMap<String, String>} message map
     */
    public static HashMap<String, String> genMsgMap1(String msg) {
        HashMap<String, String> map = new HashMap<>();
        if (null == msg || "".equalsIgnoreCase(msg)) {
            return null;
        }
        Pattern r = Pattern.compile("([^=;]+)=([^=;]+)");
        Matcher m = r.matcher(msg);
        while (m.find()) {
            // The first value of a duplicate key is kept. The empty-key test never applies,
            // because the pattern needs at least one character before '='.
            if (map.get(m.group(1)) == null || "".equalsIgnoreCase(m.group(1))) {
                map.put(m.group(1), m.group(2));
            }
        }
        return map;
    }

    /**
     * Generate message map from HTTP GET request.
     *
     * @param msg message
     * @return {@link HashMap<String, String>} message map
     */
    public static HashMap<String, String> genMsgMapFromHttpGet(String msg) {
        HashMap<String, String> map = new HashMap<>();
        if (null == msg || "".equalsIgnoreCase(msg)) {
            return null;
        }
        // Same rules as genMsgMap, with '&' as the separator; the values are not URL-decoded.
        Pattern r = Pattern.compile("([^=&]+)=([^=&]+)");
        Matcher m = r.matcher(msg);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    /**
     * Generate map from message, the map can be retrieved by key.
     *
     * @param msg message with key=value pattern
     * @return {@link HashMap<String, String>} parsed map
     */
    public static HashMap<String, String> genMapFromMsg(String msg) {
        HashMap<String, String> map = new HashMap<>();
        if (null == msg || "".equalsIgnoreCase(msg)) {
            return null;
        }

        // Unlike the regex parsers, every segment is stored: a key with no '=' maps to "", and
        // anything after a second '=' is dropped.
        String[] kv = msg.split(";");
        String[] keyValue = null;
        for (int i = 0; i < kv.length; i++) {
            keyValue = kv[i].split("=");
            if (keyValue.length >= 2) {
                map.put(keyValue[0], keyValue[1]);
            } else {
                map.put(keyValue[0], "");
            }
        }
        return map;
    }

    /**
     * Get string data for map data by key.
     *
     * @param map map data
     * @param key key for data
     * @return {@link String}
     */
    public static String genStringValueByKey(HashMap<String, String> map, String key) {
        String s = null;
        // A null key is passed to equalsIgnoreCase and returns false, so it goes on to map.get.
        if (null == map || "".equalsIgnoreCase(key)) {
            return null;
        }
        // A missing key and an empty value both give "", so the two cases cannot be told apart.
        s = map.get(key) == null || "".equalsIgnoreCase(map.get(key)) ? "" : map.get(key);
        return s;
    }

    /**
     * Get integer data for map data by key.
     *
     * @param map map data
     * @param key key for data
     * @return {@link int}
     */
    public static int genIntValueByKey(HashMap<String, String> map, String key) {
        // -1 is returned for a null map, an empty key, a missing key or an empty value, so it
        // cannot be told apart from a stored "-1".
        int i = -1;
        if (null == map || "".equalsIgnoreCase(key)) {
            return i;
        }
        if (!map.containsKey(key)) {
            return -1;
        }
        if (map.get(key) == null || "".equalsIgnoreCase(map.get(key))) {
            return i;
        } else {
            // A non-numeric value throws NumberFormatException; it is not caught here.
            return Integer.parseInt(map.get(key));
        }
    }

    /**
     * Start RTMP connection.
     *
     * @param rtmpId   stream id
     * @param rtmpAddr rtmp address, format as rtmp://server _address/play_address
     * @param base     play surface
     * @return {@link Integer} 0 means successful, non-0 failed.
     */
    public static int startRtmpConnect(int rtmpId, String rtmpAddr, Object base) {
        // 50000 is the fixed timeout argument; the boolean is passed as false and the extra
        // argument as null.
        return Jni.connectRTMP(rtmpId, rtmpAddr, base, false, null, 50000);
    }

    /**
     * Stop RTMP playing.
     *
     * @param rtmpId rtmp id
     * @return {@link Boolean} true if stop successfully, false or failed
     */
    public static boolean stopRtmpConnect(int rtmpId) {
        return Jni.shutdownRTMP(rtmpId);
    }

    public static boolean getBooleanByInt(int key) {
        // Only exactly 1 maps to true; 0, negative values and 2 all give false.
        if (1 == key) {
            return true;
        } else {
            return false;
        }
    }
}
