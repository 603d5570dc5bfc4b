/*
 * Keeps no state: only the two connect calls read an argument, answering -1 for a negative window,
 * and otherwise 0 from connectByMtsJvmp or 256 plus the window from connectOnlyByMtsJvmp (window 3
 * gives 259). Every other method ignores its arguments and either does nothing or answers a fixed
 * value.
 */
package com.dratelor;

/**
 * Stand-in for the other app version's player SDK native layer (com.dratelor.Jni): a plain device
 * and renderer. It draws, records and sends nothing; each call on an open stream is accepted, and
 * the encrypted alarm pictures are not decoded (no decoder is rebuilt), so decodeJavToJpeg answers
 * false.
 */
public final class Jni {
    private Jni() {
    }

    public static void deInit() {
    }

    public static boolean decodeJavToJpeg(String javPath, String jpegPath, String key, String iv) {
        return false;
    }

    public static int connectByMtsJvmp(int window, int type, int channel, String ip, int port,
            String user, String pwd, int connectType, String ystNo, int turn, int mode,
            Object surface, boolean vip, String scenePath, int stream, int timeout, boolean tcp,
            String sn, int defaultStream, String mts, String token, String jvmpUrl,
            String workingKey) {
        return window >= 0 ? 0 : -1;
    }

    /**
     * A connected stream answers its handle, above OCT_CONNECT_RESULT_4095 (255) as its callers
     * check.
     */
    public static int connectOnlyByMtsJvmp(int window, int type, int channel, String ip, int port,
            String user, String pwd, int connectType, String ystNo, int turn, int mode,
            Object surface, boolean vip, String scenePath, int stream, int timeout, boolean tcp,
            String sn, int defaultStream, String mts, String token, String jvmpUrl,
            String workingKey) {
        return window >= 0 ? 256 + window : -1;
    }

    public static boolean disConnect(int window) {
        return true;
    }

    public static int connectRTMP(int rtmpId, String url, Object surface, boolean enableAudio,
            String extra, int timeout) {
        return 0;
    }

    public static boolean shutdownRTMP(int rtmpId) {
        return true;
    }

    public static boolean sendBytes(int window, byte cmd, byte[] data, int length) {
        return true;
    }

    public static boolean sendInteger(int window, byte cmd, int value) {
        return true;
    }

    public static boolean sendString(int window, byte cmd, boolean ext, int count, int type,
            String value) {
        return true;
    }

    public static int sendCmd(int window, byte cmd, byte[] data, int length) {
        return 0;
    }

    public static boolean enablePlayback(int window, boolean enable) {
        return true;
    }

    public static boolean setDownloadFileName(int window, String path) {
        return true;
    }

    public static boolean cancelDownload(int window) {
        return true;
    }

    public static int octOpenDown(int window, String path, int type) {
        return 0;
    }

    public static int octCloseDown(int window) {
        return 0;
    }

    public static int octSetPlayBackSpeed(int window, int speed) {
        return 0;
    }

    public static int octSetPlayBackPos(int window, int position) {
        return 0;
    }

    public static int octRecFileList(int window, int channel, String date, int type) {
        return 0;
    }

    public static int octRecFileDateList(int window, int channel, String json) {
        return 0;
    }

    public static int octPrecisePlayBack(int window, int channel, String json) {
        return 0;
    }

    public static int octSetPrecisePlayBackPos(int window, String time) {
        return 0;
    }

    public static int octPreciseDisPlayBack(int window) {
        return 0;
    }

    public static int octSetPrecisePlayBackSpeed(int window, int speed) {
        return 0;
    }

    public static int octStreamOpen(int window, int channel, int stream, int onlyKeyFrame) {
        return 0;
    }

    public static int octStreamClose(int window) {
        return 0;
    }

    public static int mtsChangeStream(int window, int stream) {
        return 0;
    }

    public static int octRemoteConfig(int window, int type, int channel, String json, int length) {
        return 0;
    }

    public static int octSetStreamMode(int window, int mode) {
        return 0;
    }

    public static int octSearchDevice(int type, int timeout) {
        return 0;
    }

    public static int octChatOpen(int window) {
        return 0;
    }

    public static int octChatOpen(int window, int mode) {
        return 0;
    }

    public static int octChatClose(int window) {
        return 0;
    }

    public static boolean screenShot(int window, String path, int quality) {
        return true;
    }

    public static boolean startRecord(int window, String path, boolean video, boolean audio,
            int type) {
        return true;
    }

    public static boolean stopRecord(int window) {
        return true;
    }

    public static boolean playAudio(int window, boolean play) {
        return true;
    }

    public static boolean resumeAudio(int window) {
        return true;
    }

    public static boolean pauseAudio(int window) {
        return true;
    }

    public static void setAecDenoise(int index, boolean echo, boolean denoise) {
    }

    public static boolean recordAndsendAudioData(int window) {
        return true;
    }

    public static boolean recordAndsendAudioDataByCodec(int window, int codec) {
        return true;
    }

    public static boolean stopRecordAudioData(int window) {
        return true;
    }

    public static boolean resumeSurface(int window, Object surface) {
        return true;
    }

    public static boolean pauseSurface(int window) {
        return true;
    }

    public static boolean setViewPort(int window, int x, int y, int width, int height) {
        return true;
    }

    public static int setNewIP(String ip) {
        return 0;
    }

    public static boolean setLinkHelper(String serverIp, int mode) {
        return true;
    }

    public static String getHelperYSTNO() {
        return "";
    }

    public static void searchAllLanDevice(String group, int start, int end, int type, String ip,
            int timeout, int port) {
    }

    public static void searchLocalLanDevice(int timeout) {
    }

    public static void sovSearchLocalLanDevice() {
    }

    public static boolean sovEnableRealTimeData(int window, boolean enable) {
        return true;
    }
}
