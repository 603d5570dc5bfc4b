package com.huawei.holosens.live.play.util;

import com.huawei.holosens.bean.Channel;

/**
 * Opens and closes a channel's stream without video in a player window, for screens that only
 * need the connection (the people-count statistics are asked of the connected channel).
 */
public final class StreamController {
    private StreamController() {
    }

    /**
     * @return the player's connect result: above OCT_CONNECT_RESULT_4095 (255) when connected
     */
    public static int connect(int window, String deviceId, Channel channel) {
        return OctUtil.connectC2Device(window, deviceId, channel);
    }

    public static boolean disconnect(int window) {
        return FunctionUtil.disconnect(window);
    }
}
