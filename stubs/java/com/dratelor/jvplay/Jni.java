package com.dratelor.jvplay;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the player SDK's native layer (com.dratelor.jvplay.Jni): a plain device and
 * renderer that draws nothing. It hands out player, downloader and intercom ids and reports events
 * back through the OnEvent(int, int, int, String) method of the object given to
 * holosensPlayerInit, as the native layer does: after the call that caused them has returned,
 * on the main thread. Its "camera" is a grey picture: a snapshot writes it as a JPEG file, a
 * recording and a download write a file of its frames; its storage card holds the records that
 * a test puts in CARD_RECORDS, which a record query lists.
 */
public final class Jni {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static volatile Object eventReceiver;
    private static final Map<Integer, File> RECORDINGS = new ConcurrentHashMap<>();
    /**
     * The records on the camera's storage card: begin_time and end_time ("yyyy-MM-dd HH:mm:ss"),
     * file_name, type (normal, alarm, move) and file_size.
     */
    public static final List<JSONObject> CARD_RECORDS = new CopyOnWriteArrayList<>();

    private Jni() {
    }

    /** Connected (state 1), then the first frame (state 7), as a camera that answers does. */
    private static int open(int eventType, int eventState) {
        int id = NEXT_ID.getAndIncrement();
        report(id, eventType, eventState, "{}");
        report(id, eventType, 7, "{}");
        return id;
    }

    private static void report(int id, int eventType, int eventState, String data) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(id, eventType, eventState, data));
    }

    private static void deliver(int id, int eventType, int eventState, String data) {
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

    /**
     * The camera's storage card answers with the records that begin on the queried day (the date
     * of its begin time), as error code 0 and the record list.
     */
    public static int holosensPlayerQueryRecords(String deviceId, int channelNo, int realTime,
            String day, String live) {
        int id = NEXT_ID.getAndIncrement();
        JSONArray records = new JSONArray();
        for (JSONObject record : CARD_RECORDS) {
            if (record.optString("begin_time").startsWith(day.substring(0, 10))) {
                records.put(record);
            }
        }
        report(id, 0, 0, "{\"error\":{\"errorcode\":0},\"result\":{\"records\":" + records + "}}");
        return id;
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
        File file = new File(dirPath, name + ".mp4");
        if (write(file, frame(Bitmap.CompressFormat.JPEG))) {
            RECORDINGS.put(playerId, file);
        }
    }

    public static void holosensPlayerRecordStop(int playerId) {
        File file = RECORDINGS.remove(playerId);
        if (file != null) {
            append(file, frame(Bitmap.CompressFormat.JPEG));
        }
    }

    public static void holosensPlayerSnapshot(int playerId, int type, String path) {
        write(new File(path), frame(Bitmap.CompressFormat.JPEG));
    }

    /** One grey 64x36 frame of the stand-in camera, encoded. */
    private static byte[] frame(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(format, 80, out);
        return out.toByteArray();
    }

    private static boolean write(File file, byte[] data) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void append(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            // The recording stays as far as it got.
        }
    }

    public static void holosensPlayerTlvOverlayEnable(int playerId, boolean enable) {
    }

    /** The device takes the call: intercom event (type 6) state 1. */
    public static int holosensPlayerIntercomStart(String p2pInfo, int channel) {
        int id = NEXT_ID.getAndIncrement();
        report(id, 6, 1, "{}");
        return id;
    }

    public static void holosensPlayerIntercomStop(int intercomId) {
    }

    public static void holosensPlayerIntercomMute(int intercomId, boolean mute) {
    }

    public static int holosensDownloaderSetRecordPath(String path) {
        return 0;
    }

    /**
     * Records the asked-for piece (devType: the request's JSON) into the folder fileName, as
     * video_<start>_<end>.mp4 with the piece's times (yyyy-MM-dd-HH-mm-ss), the name the app's
     * record lookups read: record opened (5/1) and writing (5/2), progress 100 (8/0), then the end
     * of the stream (0/8).
     */
    public static int holosensDownloaderStart(String devId, String devType, int channel,
            String fileName, String p2pParams, int estimatedRecords) {
        int id = NEXT_ID.getAndIncrement();
        String name;
        try {
            JSONObject request = new JSONObject(devType);
            name = "video_" + request.getString("start_time").replaceAll("[ :]", "-") + "_"
                    + request.getString("end_time").replaceAll("[ :]", "-") + ".mp4";
        } catch (JSONException e) {
            report(id, 5, 3, "{}");
            return id;
        }
        if (!write(new File(fileName, name), frame(Bitmap.CompressFormat.JPEG))) {
            report(id, 5, 3, "{}");
            return id;
        }
        report(id, 5, 1, "{}");
        report(id, 5, 2, "{}");
        report(id, 8, 0, "{\"result\":{\"progress\":\"100\"}}");
        report(id, 0, 8, "{}");
        return id;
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
