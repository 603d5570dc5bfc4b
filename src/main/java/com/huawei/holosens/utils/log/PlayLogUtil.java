/*
 * Lookup tables from numeric player codes to Chinese display labels, filled once in a static
 * initializer: event types, connection states, recording states, talk states and play states.
 * Callers read them with get, which returns null for any code not listed.
 */
package com.huawei.holosens.utils.log;

import java.util.HashMap;
import java.util.Map;

public class PlayLogUtil {

    /**
     * Event type keys run from 0 to 6 without gaps.
     */
    public static final Map<Integer, String> eventNames = new HashMap<>();
    public static final Map<Integer, String> connectStates = new HashMap<>();
    public static final Map<Integer, String> recordStates = new HashMap<>();
    public static final Map<Integer, String> talkStates = new HashMap<>();
    public static final Map<Integer, String> playStates = new HashMap<>();

    static {
        eventNames.put(0, "播放事件");
        eventNames.put(1, "录像日期列表查询");
        eventNames.put(2, "录像查询");
        eventNames.put(3, "播放时间点");
        eventNames.put(4, "播放文件位置");
        eventNames.put(5, "录像事件");
        eventNames.put(6, "语音对讲事件");

        // Connection states use keys 0 to 9; the recording and talk states below also start at 0.
        connectStates.put(0, "无状态");
        connectStates.put(1, "已连接");
        connectStates.put(2, "连接失败");
        connectStates.put(3, "连接限制（p2p连接时，设备连接达到上线了）");
        connectStates.put(4, "连接中断（网络异常或服务中断）");
        connectStates.put(5, "正在缓冲");
        connectStates.put(6, "解码失败");
        connectStates.put(7, "解码成功");
        connectStates.put(8, "回放结束");
        connectStates.put(9, "连接断开（连接正常结束）");

        //存储开启录像
        recordStates.put(0, "无状态");
        recordStates.put(1, "开始录像");
        recordStates.put(2, "创建录像文件成功");
        recordStates.put(3, "创建录像文件失败");
        recordStates.put(4, "关闭录像文件成功");
        recordStates.put(5, "关闭录像文件失败");
        recordStates.put(6, "写入失败");
        recordStates.put(7, "存储空间不足");
        recordStates.put(8, "关闭录像");

        talkStates.put(0, "无状态");
        talkStates.put(1, "开始对讲成功");
        talkStates.put(2, "开始对讲失败");
        talkStates.put(3, "对讲中断");
        talkStates.put(4, "对讲结束");

        // Play state keys are sparse: 1, 16, 32 to 37 and 39, so get(0) or get(38) returns null.
        playStates.put(1, "默认静止状态");
        playStates.put(16, " (16)准备连接");
        playStates.put(32, "连接中 ： 开始连接");
        playStates.put(33, "缓冲中 ： 连接成功");
        playStates.put(34, "缓冲中... ");
        playStates.put(35, "已连接 ： I帧过来了");
        playStates.put(36, "连接失败 : 连接失败");
        playStates.put(37, "断开连接 : 主动断开连接");
        playStates.put(39, "回放结束");

    }

}
