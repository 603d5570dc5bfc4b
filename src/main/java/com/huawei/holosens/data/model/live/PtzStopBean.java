package com.huawei.holosens.data.model.live;

import com.huawei.holosens.ui.devices.list.data.model.ChannelIdBean;

/**
 * Stops a channel camera's pan, tilt and zoom move.
 */
public class PtzStopBean extends ChannelIdBean {
    public PtzStopBean(int channel_id) {
        super(channel_id);
    }
}
