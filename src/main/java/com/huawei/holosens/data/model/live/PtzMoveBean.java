package com.huawei.holosens.data.model.live;

import com.huawei.holosens.ui.devices.list.data.model.ChannelIdBean;

/**
 * A pan, tilt and zoom move sent to a channel's camera; each speed is signed by its direction.
 */
public class PtzMoveBean extends ChannelIdBean {
    private int pan_left;
    private int tilt_up;
    private int zoom_in;

    public PtzMoveBean(int channel_id, int pan_left, int tilt_up, int zoom_in) {
        super(channel_id);
        this.pan_left = pan_left;
        this.tilt_up = tilt_up;
        this.zoom_in = zoom_in;
    }

    public int getPan_left() {
        return pan_left;
    }

    public int getTilt_up() {
        return tilt_up;
    }

    public int getZoom_in() {
        return zoom_in;
    }
}
