package com.dratelor.jvplay;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the player SDK's native layer (com.dratelor.jvplay.Jni): a plain device and
 * renderer that draws nothing. It hands out player, downloader and intercom ids and reports events
 * back through the OnEvent(int, int, int, String) method of the object given to
 * holosensPlayerInit, as the native layer does.
 */
public final class Jni {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static volatile Object eventReceiver;

    private Jni() {
    }

    /**
     * The new player's event comes after the call returns, as the native layer's does, so that the
     * caller has registered the player id by then.
     */
    private static int open(int eventType, int eventState) {
        int id = NEXT_ID.getAndIncrement();
        new Handler(Looper.getMainLooper()).post(() -> report(id, eventType, eventState, "{}"));
        return id;
    }

    private static void report(int id, int eventType, int eventState, String data) {
        Object receiver = eventReceiver;
        if (receiver == null) {
            return;
        }
        try {
            Method onEvent = receiver.getClass().getMethod("OnEvent", int.class, int.class, int.class,
                    String.class);
            onEvent.invoke(receiver, id, eventType, eventState, data);
        } catch (ReflectiveOperationException e) {
            // No receiver method: the event is dropped, as the native layer does.
        }
    }

    public static int holosensPlayerInit(Object context) {
        eventReceiver = context;
        return 0;
    }

    public static void holosensPlayerLogConfig(String path, int level) {
    }

    public static void holosensPlayerSetOctcAttr(String setting) {
    }

    public static void holosensPlayerSetAppResult(int playerId, String result) {
    }

    public static int holosensPlayerSetParam(int paramType, int playerId, String param) {
        return 0;
    }

    public static int holosensPlayerSetStreamParam(int playerId, String setting) {
        return 0;
    }

    /** Connection state 1 (connected) is reported for the new player. */
    public static int holosensPlayerConnect(String info, int gisStatus, int flow) {
        return open(0, 1);
    }

    public static int holosensPlayerPlayRecord(String info, int gisStatus, int flow, String handle) {
        return open(0, 1);
    }

    public static int holosensPlayerQueryRecordDates(String handle, int enterCode, int recordType,
            String day, String streamType) {
        return NEXT_ID.getAndIncrement();
    }

    public static int holosensPlayerQueryRecords(String deviceId, int channelNo, int realTime,
            String day, String live) {
        return NEXT_ID.getAndIncrement();
    }

    public static void holosensPlayerDisconnect(int playerId) {
    }

    public static void holosensPlayerShow(int playerId, Object surface, int x, int y, int width,
            int height) {
    }

    public static void holosensPlayerHide(int playerId) {
    }

    public static void holosensPlayerRatio(int playerId, int ratio) {
    }

    public static void holosensPlayerPause(int playerId) {
    }

    public static void holosensPlayerResume(int playerId) {
    }

    public static void holosensPlayerSkip(int playerId, String time) {
    }

    public static void holosensPlayerSetSpeed(int playerId, int speed) {
    }

    public static void holosensPlayerGetAvStream(int playerId, int periodInSec, boolean saveToFile) {
    }

    public static int holosensPlayerGetDevResolutionInfo(int playerId) {
        return 0;
    }

    public static void holosensPlayerMute(int playerId, int mute) {
    }

    public static void holosensPlayerAdjustAudioVolume(int playerId, float gain) {
    }

    public static void holosensPlayerAdjustVoiceVolume(int playerId, float gain) {
    }

    public static void holosensPlayerRecordStart(int playerId, int type, String dirPath, String name) {
    }

    public static void holosensPlayerRecordStop(int playerId) {
    }

    public static void holosensPlayerSnapshot(int playerId, int type, String path) {
    }

    public static void holosensPlayerTlvOverlayEnable(int playerId, boolean enable) {
    }

    public static int holosensPlayerIntercomStart(String p2pInfo, int channel) {
        return NEXT_ID.getAndIncrement();
    }

    public static void holosensPlayerIntercomStop(int intercomId) {
    }

    public static void holosensPlayerIntercomMute(int intercomId, boolean mute) {
    }

    public static int holosensDownloaderSetRecordPath(String path) {
        return 0;
    }

    public static int holosensDownloaderStart(String devId, String devType, int channel,
            String fileName, String p2pParams, int estimatedRecords) {
        return NEXT_ID.getAndIncrement();
    }

    public static void holosensDownloaderPause(int downloaderId) {
    }

    public static void holosensDownloaderResume(int downloaderId) {
    }

    public static void holosensDownloaderStop(int downloaderId) {
    }

    public static void holosensDownloaderCancel(int downloaderId) {
    }
}
