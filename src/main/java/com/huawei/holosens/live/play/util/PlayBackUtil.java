/*
 * Wraps the native playback library's remote-recording controls (pause, resume, seek, download,
 * cancel, list query) behind one static API that switches on a vendor code. Vendor 3 uses the
 * library's oct* calls, vendor 0 sends single-byte commands through sendBytes or sendInteger, and
 * any other vendor value does nothing. Every call is keyed by the same device handle, and results
 * are only logged, never returned by the public dispatchers. The list bytes a device returns are
 * parsed into RemoteRecord entries, and getPlayFileString turns one entry back into that device's
 * file path for playback or download.
 */
package com.huawei.holosens.live.play.util;

import android.util.Log;

import com.huawei.holosens.live.playback.bean.RemoteRecord;
import com.dratelor.Jni;

import java.util.ArrayList;

/**
 * Holds no instance state; the only shared state is the static scratch buffer, which every decode
 * call writes into.
 */
public class PlayBackUtil {
    private static final String TAG = "PlayBackUtil";

    /**
     * Receives the disk and kind byte of each 10-byte entry parsed for types 1, 4 and 5; the write
     * index starts at 0 on each decode call, so each call overwrites the buffer from the
     * beginning.
     */
    private static byte[] acFLBuffer = new byte[2048];

    /**
     * 启用或关闭远程回放
     */
    public static boolean enableRemotePlay(int cHandle, boolean enable) {
        // Passes the result back to the caller, unlike the vendor dispatchers below, which drop
        // their results.
        boolean enableRes = Jni.enablePlayback(cHandle, enable);
        Log.e(TAG, "function=enableRemotePlay:index=" + cHandle + ";enable=" + enable + ";enableRes=" + enableRes);
        return enableRes;
    }

    /**
     * 设置下载文件名
     */
    public static boolean setDownloadFilePath(int cHandle, String fileFullPath) {
        boolean res = Jni.setDownloadFileName(cHandle, fileFullPath);
        Log.e(TAG, "function=setDownloadFileName:index=" + cHandle + ";fileFullPath=" + fileFullPath + ";res=" + res);
        return res;
    }

    /**
     * 暂停远程回放
     */
    public static void pauseRemotePlay(int cHandle, int vendor) {
        // Only vendor codes 3 and 0 are handled; any other value makes this, and every dispatcher
        // below, a silent no-op.
        if (vendor == 3) {
            octPausePlayBack(cHandle);
        } else if (vendor == 0) {
            pausePlay(cHandle);
        }
    }

    /**
     * 暂停远程回放
     */
    private static boolean pausePlay(int cHandle) {
        // Sends command byte 55 with an empty payload and a length of 0; the resume path uses 56
        // the same way.
        boolean res = Jni.sendBytes(cHandle, (byte) 55, new byte[0], 0);
        Log.v(TAG, "function=1.0pauseRemotePlay:index=" + cHandle + ";res=" + res);
        return res;
    }

    private static int octPausePlayBack(int cHandle) {
        // 速度为0即暂停
        int res = Jni.octSetPlayBackSpeed(cHandle, 0);
        Log.v(TAG, "function=2.0pauseRemotePlay:index=" + cHandle + ";res=" + res);
        return res;
    }

    /**
     * 继续远程播放
     */
    public static void goonRemotePlay(int cHandle, int speed, int vendor) {
        // For vendor 0 the speed argument is not used; the device simply gets the resume command.
        if (vendor == 3) {
            octGoonPlayBack(cHandle, speed);
        } else if (vendor == 0) {
            goonPlay(cHandle);
        }
    }

    /**
     * 继续远程播放
     */
    private static boolean goonPlay(int cHandle) {
        boolean res = Jni.sendBytes(cHandle, (byte) 56, new byte[0], 0);
        Log.v(TAG, "function=1.0goonRemotePlay:index=" + cHandle + ";res=" + res);
        return res;
    }

    /**
     * 设置远程播放速度
     *
     * @param speed 播放速度
     */
    private static int octGoonPlayBack(int cHandle, int speed) {
        // Pause and resume share this native call: pause sends speed 0, and resume restores the
        // caller's speed.
        int res = Jni.octSetPlayBackSpeed(cHandle, speed);
        Log.v(TAG, "function=2.0goonRemotePlay:index=" + cHandle + ";speed=" + speed + ";res=" + res);
        return res;
    }

    /**
     * 设置远程播放点
     *
     * @param seekProgress 指定的播放进度
     */
    public static void seekToPosition(int cHandle, int seekProgress, int vendor) {
        if (vendor == 3) {
            octSeekToTime(cHandle, seekProgress);
        } else if (vendor == 0) {
            seekTo(cHandle, seekProgress);
        }
    }

    /**
     * 设置远程播放点
     *
     * @param seekProgress 指定的播放进度
     */
    private static boolean seekTo(int cHandle, int seekProgress) {
        // Sends the progress value as an integer payload under command byte 68, with no range
        // check on this side.
        boolean res = Jni.sendInteger(cHandle, (byte) 68, seekProgress);
        Log.v(TAG, "function=1.0seekToPosition:index=" + cHandle + ";seekProgress=" + seekProgress + ";res=" + res);
        return res;
    }

    private static int octSeekToTime(int cHandle, int seekProgress) {
        // Passes the progress value unchanged to the native seek, so its unit must match what the
        // library expects.
        int res = Jni.octSetPlayBackPos(cHandle, seekProgress);
        Log.v(TAG, "function=2.0seekToPosition:index=" + cHandle + ";seekProgress=" + seekProgress + ";res=" + res);
        return res;
    }

    /**
     * 开始下载远程录像
     *
     * @param recordFullPath 远程录像文件路径
     * @param fileFullPath   指定的本地文件名
     * @param vendor         制造商
     */
    public static void startDownloadFile(int cHandle, String recordFullPath, String fileFullPath, int vendor) {
        if (vendor == 3) {
            octDownloadFile(cHandle, recordFullPath, fileFullPath);
        } else if (vendor == 0) {
            startRemoteDownload(cHandle, recordFullPath, fileFullPath);
        }
    }


    /**
     * 开始下载远程录像
     */
    private static boolean startRemoteDownload(int cHandle, String recordFullPath, String fileFullPath) {
        // getBytes uses the platform default charset, and the length sent below is the byte count,
        // not the character count.
        byte[] acUrlPtr = recordFullPath.getBytes();

        // Sets the local target name before the download request goes out, so the file name is
        // already in place when data starts to arrive; its result is ignored here.
        setDownloadFilePath(cHandle, fileFullPath);

        // Sends the same command byte 36 that cancelRemoteDownload sends before it cancels.
        Jni.sendBytes(cHandle, (byte) 36, new byte[0], 8);

        boolean res = Jni.sendBytes(cHandle, (byte) 32, acUrlPtr, acUrlPtr.length);
        Log.v(TAG, "function=1.0startDownloadFile:index=" + cHandle + ";filePath=" + recordFullPath + ";savePath=" + fileFullPath + ";res=" + res);
        return res;
    }

    /**
     * 下载远程录像
     */
    private static int octDownloadFile(int cHandle, String recordFullPath, String fileFullPath) {
        // Sets the target file the same way as the vendor 0 path, before the native download is
        // opened.
        setDownloadFilePath(cHandle, fileFullPath);
        int res = Jni.octOpenDown(cHandle, recordFullPath, 0);
        Log.v(TAG, "function=2.0startDownloadFile:index=" + cHandle + ";filePath=" + recordFullPath + ";savePath=" + fileFullPath + ";res=" + res);
        return res;
    }


    /**
     * 取消下载远程录像
     */
    public static void cancelDownloadFile(int cHandle, int vendor) {
        if (vendor == 3) {
            octCancelDownloadFile(cHandle);
        } else if (vendor == 0) {
            cancelRemoteDownload(cHandle);
        }
    }


    /**
     * 取消下载远程录像
     */
    private static boolean cancelRemoteDownload(int cHandle) {
        Jni.sendBytes(cHandle, (byte) 36, new byte[0], 8);
        boolean res = Jni.cancelDownload(cHandle);
        Log.v(TAG, "function=1.0cancelDownloadFile:index=" + cHandle + ";res=" + res);
        return res;
    }

    /**
     * 关闭远程录像下载
     */
    private static int octCancelDownloadFile(int cHandle) {
        // Returns the close result; the cancelDownload result on the next line is ignored.
        int res = Jni.octCloseDown(cHandle);
        //将下载状态重置
        Jni.cancelDownload(cHandle);
        // Logs only the close result, not the cancelDownload result.
        Log.v(TAG, "function=Stream.cancelDownloadFile:index=" + cHandle + ";res=" + res);
        return res;
    }

    /**
     * 识别录像服务器文件列表
     *
     * @param CloudStorageChannel 通道号
     * @param vendor              制造商
     */
    public static void checkRemoteFileList(int cHandle, int CloudStorageChannel, int year, int month, int day, int vendor) {
        if (vendor == 3) {
            octCheckRemoteData(cHandle, CloudStorageChannel, year, month, day);
        } else if (vendor == 0) {
            checkRemoteData(cHandle, year, month, day);
        }
    }

    /**
     * 识别录像服务器文件列表
     */
    private static boolean checkRemoteData(int cHandle, int year, int month, int day) {
        // 查询时间段：当天起止
        String acTimeStr = String.format("%04d%02d%02d000000%04d%02d%02d000000", year, month, day, year, month, day);
        // The string is two 14-digit timestamps (start and end), each with time 000000 for the
        // same day, so 28 ASCII digits; for ASCII text the string length equals the byte count
        // passed below.
        byte[] acTime = acTimeStr.getBytes();
        // Sends command byte 16; a true result means the command was sent, not that any list was
        // returned.
        boolean res = Jni.sendBytes(cHandle, (byte) 16, acTime, acTimeStr.length());
        Log.v(TAG, "function=1.0checkRemoteFileList:index=" + cHandle + ";date=" + acTimeStr + ";res=" + res);
        return res;
    }

    /**
     * 识别录像服务器文件列表
     *
     * @param cHandle  设备句柄
     * @param nChannel 通道号
     */
    private static void octCheckRemoteData(int cHandle, int nChannel, int year, int month, int day) {
        // Builds the query window as the whole day, 00:00:00 through 23:59:59.
        String timeJson = "{"
                + "\"startYear\":" + year + ","
                + "\"startMonth\":" + month + ","
                + "\"startDay\":" + day + ","
                + "\"startHour\":0,"
                + "\"startMin\":0,"
                + "\"startSec\":0,"
                + "\"endYear\":" + year + ","
                + "\"endMonth\":" + month + ","
                + "\"endDay\":" + day + ","
                + "\"endHour\":23,"
                + "\"endMin\":59,"
                + "\"endSec\":59"
                + "}";
        // Runs the native query on a new thread so the caller is not blocked; its result is only
        // logged.
        new Thread() {
            @Override
            public void run() {
                //在子线程中发起查询，返回值为接口调用结果
                int res = Jni.octRecFileList(cHandle, nChannel, timeJson, 10);
                Log.v(TAG, "function=2.0checkRemoteFileList:index=" + cHandle + ";channel=" + nChannel + ";timeJson=" + timeJson + ";res=" + res);
            }
        }.start();
    }

    /**
     * 解析服务器录像列表
     *
     * @param result   网络数据
     * @param iType    设备类型
     * @param nChannel 通道号
     */
    public static ArrayList<RemoteRecord> decodeCallBackCloudRemoteList(byte[] result, int iType, int nChannel) {
        // Returns an empty list on empty input, an unknown iType, or an exception; after an
        // exception, entries parsed before it are kept.
        ArrayList<RemoteRecord> arrayList = new ArrayList<>();
        try {
            int iArrayLen = result.length;
            if (iArrayLen == 0) {
                return arrayList;
            }
            // Types 0, 2 and 3 use 7-byte entries; types 1, 4 and 5 use 10-byte entries. A
            // trailing partial entry is ignored because each loop needs a full entry's bytes.
            if (iType == 0) {
                int i;
                for (i = 0; i <= iArrayLen - 7; i += 7) {
                    RemoteRecord record = new RemoteRecord();
                    record.setChannel(String.format("%02d", nChannel));

                    // Bytes 1 to 6 hold the time as ASCII digits, for example
                    // '0','8','3','0','1','5' gives "08:30:15"; a negative byte makes %c throw,
                    // which ends parsing at the catch.
                    String strTime = String.format("%c%c:%c%c:%c%c", result[i + 1], result[i + 2], result[i + 3], result[i + 4], result[i + 5], result[i + 6]);
                    record.setFileDate(strTime);
                    // Byte 0 must be one ASCII digit, for example '1' gives disk 1; anything else
                    // throws NumberFormatException and parsing stops with the entries so far.
                    record.setFileDisk(Integer.parseInt(String.format("%c", result[i])));
                    arrayList.add(record);
                }
            } else if ((iType == 1) || (iType == 4) || (iType == 5)) {
                int i = 0, j = 0;
                // Each 10-byte entry holds the disk at 0, the time at 1 to 6, the kind at 7 and
                // the two channel characters at 8 and 9; here the channel comes from the data, not
                // from nChannel.
                while (i <= iArrayLen - 10) {
                    // Two bytes are stored per entry; past 1024 entries the index wraps to the
                    // start of the 2048-byte buffer.
                    acFLBuffer[j++ % acFLBuffer.length] = result[i];
                    acFLBuffer[j++ % acFLBuffer.length] = result[i + 7];
                    RemoteRecord record = new RemoteRecord();
                    record.disk = result[i];
                    record.kind = result[i + 7];

                    record.setChannel(String.format("%c%c", result[i + 8], result[i + 9]));
                    String strTime = String.format("%c%c:%c%c:%c%c", result[i + 1], result[i + 2], result[i + 3], result[i + 4], result[i + 5], result[i + 6]);
                    record.setFileDate(strTime);
                    // A single character goes through stringToAscii, so recordType holds its
                    // character code, for example 'N' gives 78.
                    record.setRecordType(PlayBackUtil.stringToAscii(String.format("%c", result[i + 7])));

                    String zone = "";
                    // With zone empty the string is just the disk number: (byte - 67) / 10 + 1 in
                    // integer division, so 67 ('C') gives 1 and 77 gives 2.
                    record.setFileDisk(Integer.parseInt(String.format("%s%d", zone, (result[i] - 67) / 10 + 1)));
                    arrayList.add(record);
                    i += 10;
                }
            } else if ((iType == 2) || (iType == 3)) {
                int i;
                for (i = 0; i <= iArrayLen - 7; i += 7) {
                    RemoteRecord record = new RemoteRecord();

                    record.setChannel(String.format("%02d", nChannel));
                    String strTime = String.format("%c%c:%c%c:%c%c", result[i + 1], result[i + 2], result[i + 3], result[i + 4], result[i + 5], result[i + 6]);
                    record.setFileDate(strTime);
                    record.setFileDisk(Integer.parseInt(String.format("%c", result[i])));
                    arrayList.add(record);
                }
            }
        } catch (Exception e) {
            // Any parse failure lands here, so callers get the entries parsed before the bad one
            // and no error.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Joins the character codes with commas; only a one-character string yields a parseable
     * number, for example "N" gives "78" and then 78.
     */
    public static int stringToAscii(String value) {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        // An empty string or one with more than one character gives text that parseInt rejects, so
        // it throws NumberFormatException.
        return Integer.parseInt(sbu.toString());
    }

    /**
     * 返回路径
     *
     * @param isNative 是否是本地录像
     * @param recod    RemoteRecord实体
     * @param isJFH    是否是JFH设备
     * @param iType    设备类型
     * @param Y        年
     * @param M        月
     * @param D        日
     * @param nDiv     窗口位置
     */
    public static String getPlayFileString(boolean isNative, RemoteRecord recod, boolean isJFH, int iType, int Y, int M, int D, int nDiv) {
        String channelStr = "";
        String acTimeStr;
        String url = "";
        // The fixed buffers bound the inputs: arraycopy throws if the channel text is longer than
        // 3 bytes, the date text longer than 10, or the disk text longer than 2.
        byte[] channelBytes = new byte[3];
        byte[] acTimeBytes = new byte[10];
        byte[] fileBytes = new byte[2];
        // A null record gives an empty path instead of an exception.
        if (recod == null) {
            return url;
        }
        if (isNative) {
            channelStr = String.format("%s", recod.getChannel());
            System.arraycopy(channelStr.getBytes(), 0, channelBytes, 0, channelStr.length());
            acTimeStr = String.format("%s", recod.getFileDate());
            System.arraycopy(acTimeStr.getBytes(), 0, acTimeBytes, 0, acTimeStr.length());
            // fileDate is "HH:MM:SS", so indices 0,1,3,4,6,7 skip the colons; recordType 78,
            // channel "01" and "08:30:15" give the name N01083015.mp4 under the dated folder.
            url = String.format("/mnt/misc/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.mp4", Y, M, D, recod.getRecordType(), channelBytes[0], channelBytes[1], acTimeBytes[0], acTimeBytes[1], acTimeBytes[3], acTimeBytes[4], acTimeBytes[6], acTimeBytes[7]);
            Log.v("acBuffStr:", url);
            return url;
        } else {
            Log.v("远程回放单个文件", "deviceType=" + iType + ";isJFH=" + isJFH);
            // Both branches build paths with the same layout per device type; JFH devices use
            // .mp4, the others .sv4, .sv5 or .sv6 by type.
            if (isJFH) {
                if (iType == 0) {
                    channelStr = String.format("%s", recod.getChannel());
                    Log.e("channelStr", channelStr);
                    System.arraycopy(channelStr.getBytes(), 0, channelBytes, 0, channelStr.length());
                    acTimeStr = String.format("%s", recod.getFileDate());
                    System.arraycopy(acTimeStr.getBytes(), 0, acTimeBytes, 0, acTimeStr.length());
                    String strFiledisk = String.format("%s", recod.getFileDisk());
                    System.arraycopy(strFiledisk.getBytes(), 0, fileBytes, 0, strFiledisk.length());
                    // Only the first character of the disk number is used as the drive letter, so
                    // disk 12 gives a path starting with 1.
                    url = String.format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.mp4", fileBytes[0], Y, M, D, channelBytes[0], channelBytes[1], acTimeBytes[0], acTimeBytes[1], acTimeBytes[3], acTimeBytes[4], acTimeBytes[6], acTimeBytes[7]);
                } else if ((iType == 1) || (iType == 4) || (iType == 5)) {
                    channelStr = String.format("%s", recod.getChannel());
                    System.arraycopy(channelStr.getBytes(), 0, channelBytes, 0, channelStr.length());
                    acTimeStr = String.format("%s", recod.getFileDate());
                    System.arraycopy(acTimeStr.getBytes(), 0, acTimeBytes, 0, acTimeStr.length());
                    // The folder is disk minus 67 in two digits, for example disk byte 67 gives
                    // "00"; unlike the type 0 name, the file name starts with the record type
                    // character.
                    url = String.format("./rec/%02d/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.mp4", recod.disk - 67, Y, M, D, recod.getRecordType(), channelBytes[0], channelBytes[1], acTimeBytes[0], acTimeBytes[1], acTimeBytes[3], acTimeBytes[4], acTimeBytes[6], acTimeBytes[7]);
                }
                // JFH devices have no type 2 or 3 branch, so for those types, as for any unmatched
                // type, the empty path is logged and returned.
                Log.v("url: ", url);
            } else {
                if (iType == 0) {
                    channelStr = String.format("%s", recod.getChannel());

                    System.arraycopy(channelStr.getBytes(), 0, channelBytes, 0, channelStr.length());
                    acTimeStr = String.format("%s", recod.getFileDate());
                    System.arraycopy(acTimeStr.getBytes(), 0, acTimeBytes, 0, acTimeStr.length());
                    String strFiledisk = String.format("%s", recod.getFileDisk());
                    System.arraycopy(strFiledisk.getBytes(), 0, fileBytes, 0, strFiledisk.length());
                    // Same layout as the JFH type 0 path except for the .sv4 extension.
                    url = String.format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.sv4", fileBytes[0], Y, M, D, channelBytes[0], channelBytes[1], acTimeBytes[0], acTimeBytes[1], acTimeBytes[3], acTimeBytes[4], acTimeBytes[6], acTimeBytes[7]);
                } else if ((iType == 1) || (iType == 4) || (iType == 5)) {
                    channelStr = String.format("%s", recod.getChannel());
                    System.arraycopy(channelStr.getBytes(), 0, channelBytes, 0, channelStr.length());
                    Log.v("channelStr:", channelStr);
                    acTimeStr = String.format("%s", recod.getFileDate());
                    Log.v("acTimeStr:", acTimeStr);
                    System.arraycopy(acTimeStr.getBytes(), 0, acTimeBytes, 0, acTimeStr.length());
                    // Same layout as the JFH type 1, 4 and 5 path except for the .sv5 extension.
                    url = String.format("./rec/%02d/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.sv5", recod.disk - 67, Y, M, D, recod.getRecordType(), channelBytes[0], channelBytes[1], acTimeBytes[0], acTimeBytes[1], acTimeBytes[3], acTimeBytes[4], acTimeBytes[6], acTimeBytes[7]);
                    Log.v("acBuffStr:", url);
                } else if ((iType == 2) || (iType == 3)) {
                    channelStr = String.format("%s", recod.getChannel());
                    System.arraycopy(channelStr.getBytes(), 0, channelBytes, 0, channelStr.length());
                    acTimeStr = String.format("%s", recod.getFileDate());
                    System.arraycopy(acTimeStr.getBytes(), 0, acTimeBytes, 0, acTimeStr.length());
                    String strFiledisk = String.format("%s", recod.getFileDisk());
                    System.arraycopy(strFiledisk.getBytes(), 0, fileBytes, 0, strFiledisk.length());
                    // Types 2 and 3 use the drive-letter layout with the .sv6 extension and no
                    // record type prefix.
                    url = String.format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.sv6", fileBytes[0], Y, M, D, channelBytes[0], channelBytes[1], acTimeBytes[0], acTimeBytes[1], acTimeBytes[3], acTimeBytes[4], acTimeBytes[6], acTimeBytes[7]);
                    Log.v("url: ", url);
                }
            }
            // The logged byte size uses the default charset, so it matches the length of the path
            // as the device receives it only when that same charset is used.
            Log.v("tags", "bytesize: " + url.getBytes().length + ", url:" + url);
            return url;
        }
    }


}
