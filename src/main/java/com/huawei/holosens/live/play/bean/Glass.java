package com.huawei.holosens.live.play.bean;

import com.huawei.holosens.bean.Channel;
import com.huawei.holosens.bean.Device;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;

/**
 * One window of the multi-play grid: a playing channel (type 17), an add button (-2) or an empty
 * cell (-1).
 */
public class Glass {
    public static final int TYPE_PLAY = 17;
    public static final int TYPE_EMPTY = -1;
    public static final int TYPE_ADD = -2;

    private final int no;
    private final int type;
    private final PlayBean playBean;

    public Glass(int no, int type, PlayBean playBean) {
        this.no = no;
        this.type = type;
        this.playBean = playBean;
    }

    public int getNo() {
        return no;
    }

    public int getType() {
        return type;
    }

    public PlayBean getPlayBean() {
        return playBean;
    }

    /**
     * The cell's channel as the player connects it (OctUtil), or null for a cell without one.
     */
    public Channel getChannel() {
        if (playBean == null) {
            return null;
        }
        Channel channel = new Channel();
        channel.setChannel(playBean.getChannelId());
        channel.setMts(playBean.getMts());
        channel.setToken(playBean.getToken());
        channel.setParent(new Device(playBean.getDeviceId()));
        return channel;
    }

    /**
     * A cell's size in pixels.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
